/*
 * Builds a pronunciation audio URL for a word and hands it straight to the listener. No network
 * call is made here.
 */
package com.gallelio.ui.translator.pronounce.yd;

import android.net.Uri;
import android.util.Log;

import com.gallelio.ui.translator.Translator;
import com.gallelio.ui.translator.pronounce.PronounceRepo;

public class YouDaoPronounceRepo extends PronounceRepo<Object> {

    public YouDaoPronounceRepo() {
        // query never uses the REST API from the base class, so the base URL passed here has no
        // effect on it.
        super("");
    }

    @Override
    public void query(String word, Translator.OnTranslateListener listener) {
        // Only builds the audio URL with the word URL-encoded. It reports the URL synchronously.
        final String url = String.format("https://dict.youdao.com/dictvoice?audio=%s&type=2", Uri.encode(word));
        Log.e("", "### youdao Pronounce " + url);
        if (listener != null){
            listener.onObtainPronounceUrl(word, url);
        }
    }
}
