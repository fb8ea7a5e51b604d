/*
 * A word lookup that reports its result to a translate listener.
 */
package com.gallelio.ui.translator;

public interface DictionaryApi {
    void query(String word, Translator.OnTranslateListener listener);
}
