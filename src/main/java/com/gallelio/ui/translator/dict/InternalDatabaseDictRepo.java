/*
 * Looks words up in a local dictionary file through DictReader. Each lookup runs on a single
 * background thread, and the result is posted to the main thread. Matching entries are recolored
 * by string replacement before delivery.
 */
package com.gallelio.ui.translator.dict;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.mdict.model.TextEntry;

import lib.dict.reader.DictReader;

import com.gallelio.ui.translator.DictionaryApi;
import com.gallelio.ui.translator.Translator;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class InternalDatabaseDictRepo implements DictionaryApi {

    private final DictReader mDictionary;

    /**
     * Static, so every instance shares one worker thread and lookups run one at a time in
     * submission order.
     */
    private static final Executor DB_EXECUTOR = Executors.newSingleThreadExecutor();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public InternalDatabaseDictRepo(String filepath) {
        this.mDictionary = new DictReader(filepath);
    }

    @Override
    public void query(String word, final Translator.OnTranslateListener listener) {
        DB_EXECUTOR.execute(() -> {
            String explain = queryExplain(word);
            if (listener != null) {
                mHandler.post(() -> {
                    if (!TextUtils.isEmpty(explain)) {
                        Log.e("", "### query from " + mDictionary.getName());
                        listener.onTranslated(word, replaceNavyColor(explain));
                    } else {
                        // No entry, or an entry with empty text, is reported as a failure with an
                        // empty message.
                        listener.onTranslateFailed(word, "");
                    }
                });
            }
        });
    }


    public String queryExplain(String word) {
        TextEntry textEntry = mDictionary.lookup(word, true);
        if (textEntry != null && !TextUtils.isEmpty(textEntry.text)) {
            return replaceNavyColor(textEntry.text);
        }
        return "";
    }

    /**
     * Plain text replacements on the entry HTML. Navy and blue font colors are remapped to fixed
     * hex colors. Backtick-wrapped runs of two or more digits are removed, so "a`12`b" becomes
     * "ab".
     */
    private static String replaceNavyColor(String html) {
        return html.replaceAll("color=\"navy\"", "color=\"#D64F28\"")
                .replaceAll("`\\d{2,}`", "")
                .replaceAll("#0044FF", "#888888")
                .replaceAll("color=\"blue\"", "color=\"#888888\"")
                ;
    }
}
