package com.gallelio.ui.translator.utils;

import com.gallelio.ui.translator.Translator;

/**
 * Gives onObtainPronounceUrl an empty body so subclasses need not implement it.
 */
public abstract class TranslateListenerAdapter implements Translator.OnTranslateListener {
    @Override
    public void onObtainPronounceUrl(String word, String url) {

    }
}
