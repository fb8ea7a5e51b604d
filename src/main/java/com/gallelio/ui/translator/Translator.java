/*
 * Looks a word up in a local dictionary file and, when that fails, falls back to an online
 * dictionary; it also fetches a pronunciation URL. Phrases of more than three space-separated
 * parts are not looked up but are echoed back HTML-escaped. Each local dictionary is created once
 * per file name and cached for the life of this object.
 */
package com.gallelio.ui.translator;

import android.text.TextUtils;
import android.util.Log;

import com.gallelio.preference.ReaderPreference;
import com.gallelio.ui.translator.dict.InternalDatabaseDictRepo;
import com.gallelio.ui.translator.pronounce.PronounceRepo;
import com.gallelio.ui.translator.utils.TranslateListenerAdapter;

import java.util.HashMap;
import java.util.Map;

public class Translator {
    protected final DictionaryApi mDictApi;
    protected final PronounceRepo mPronounceRepo;
    private final Map<String, DictionaryApi> mInternalDictMaps = new HashMap<>();

    public Translator(DictionaryApi dictRepo, PronounceRepo pronounceRepo) {
        mDictApi = dictRepo;
        mPronounceRepo = pronounceRepo;
    }

    public void translate(String dictFileName, String word, OnTranslateListener listener) {
        String[] array = word.split(" ");
        // "a b c d" splits into 4 parts and is returned as text, while "a b c" (3 parts) is looked
        // up. Repeated spaces add empty parts, so "a  b" counts as 3.
        if (array != null && array.length > 3) {
            if (listener != null) {
                listener.onTranslated(word, TextUtils.htmlEncode(word));
            }
            return;
        }
        translateInternal(dictFileName, word, listener);
    }

    protected void translateInternal(String dictFileName, String word, OnTranslateListener listener) {
        DictionaryApi dict;
        // query from internal database
        if (!mInternalDictMaps.containsKey(dictFileName)) {
            String dictFilePath =  ReaderPreference.get().getSelectedDictFullFilePath(dictFileName);
            dict = new InternalDatabaseDictRepo(dictFilePath);
            mInternalDictMaps.put(dictFileName, dict);
        } else {
            dict = mInternalDictMaps.get(dictFileName);
        }
        dict.query(word, new TranslateListenerAdapter() {
            @Override
            public void onTranslateFailed(String word, String message) {
                Log.e("", "### translate from internet : " + word);
                mDictApi.query(word, listener);
                mPronounceRepo.query(word, listener);
            }

            @Override
            public void onTranslated(String word, String translation) {
                Log.e("", "### translate from internal dict : " + word);
                if (listener != null) {
                    listener.onTranslated(word, translation);
                }
                // Pronunciation is queried after the translation is delivered, so
                // onObtainPronounceUrl can arrive later.
                mPronounceRepo.query(word, listener);
            }
        });
    }

    public interface OnTranslateListener {

        void onTranslated(String word, String translation);

        void onTranslateFailed(String word, String message);

        void onObtainPronounceUrl(String word, String pronounceUrl);
    }
}
