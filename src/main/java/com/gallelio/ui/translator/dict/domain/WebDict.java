/*
 * Web dictionaries, each with a display-name string resource and a base URL that takes the word.
 */
package com.gallelio.ui.translator.dict.domain;

import com.gallelio.R;

public enum WebDict {

    YouDao(R.string.youdao_dict, "https://m.youdao.com/dict?le=eng&q="),
    Collins(R.string.collins_dict, "https://www.collinsdictionary.com/dictionary/english/"),
    Longman(R.string.longman_dict, "https://www.ldoceonline.com/dictionary/");

    public final int titleRes;
    private final String baseUrl;

    WebDict(int titleRes, String baseUrl){
        this.titleRes = titleRes;
        this.baseUrl = baseUrl;
    }

    /**
     * Appends the word as given, with no URL encoding.
     */
    public String buildQueryUrl(String word){
        return baseUrl + word;
    }
}
