package com.simple.english.reader.ui.pro.api;

import lib.app.net.RestfulClient;

public class VipApiClient extends RestfulClient<VipApi> {

    public VipApiClient() {
        super("https://api.sample.example/");
    }

    @Override
    public VipApi getRestfulApi() {
        return super.getRestfulApi();
    }
}
