/*
 * Base for pronunciation sources, which report an audio URL through the translate listener.
 */
package com.gallelio.ui.translator.pronounce;

import base.common.rest.RestRepository;

import com.gallelio.ui.translator.Translator;

public abstract class PronounceRepo<T> extends RestRepository<T> {

    public PronounceRepo(String baseUrl) {
        super(baseUrl);
    }

    public abstract void query(String word, Translator.OnTranslateListener listener);
}
