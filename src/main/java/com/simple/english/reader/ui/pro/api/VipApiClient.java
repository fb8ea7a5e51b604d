/*
 * Builds the VipApi Retrofit interface against one fixed base URL through the shared
 * RestRepository.
 */
package com.simple.english.reader.ui.pro.api;

import base.common.rest.RestRepository;

public class VipApiClient extends RestRepository<VipApi> {

    public VipApiClient() {
        super("https://api.sample.example/");
    }

    @Override
    public VipApi getRestfulApi() {
        return super.getRestfulApi();
    }
}
