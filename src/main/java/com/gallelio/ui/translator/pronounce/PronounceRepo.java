package com.gallelio.ui.translator.pronounce;

import lib.common.net.RestfulRepo;

import com.gallelio.ui.translator.Translator;

/**
 * Base for pronunciation lookups that use a REST repo with the given base URL.
 */
public abstract class PronounceRepo<T> extends RestfulRepo<T> {

    public PronounceRepo(String baseUrl) {
        super(baseUrl);
    }

    public abstract void query(String word, Translator.OnTranslateListener listener);
}
