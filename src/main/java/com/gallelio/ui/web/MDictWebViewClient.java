package com.gallelio.ui.web;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallelio.ui.translator.utils.WordSpeaker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MDictWebViewClient extends WebViewClient {
    private final OnQueryWordCallback mQueryWordCallback;

    public interface OnQueryWordCallback {
        void onRedirectQueryWord(String word);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public MDictWebViewClient(OnQueryWordCallback queryWordCallback) {
        this.mQueryWordCallback = queryWordCallback;
    }

    public static String extractWordFromEntryUrl(String urlString) {
        return extractWordFromUrl("entry", urlString);
    }

    public static String extractWordFromSoundUrl(String urlString) {
        return extractWordFromUrl("sound", urlString);
    }


    private static String extractWordFromUrl(String scheme, String urlString) {
        String ret = "";
        if (urlString != null && urlString.length() != 0) {
            Pattern pattern = Pattern.compile(String.format("(%s://)([a-zA-Z]{3,})", scheme), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(urlString);
            if (matcher.find() && matcher.groupCount() >= 2) {
                ret = matcher.group(2);
            }
        }

        return ret;
    }


    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);

        // Posted to the main looper, so the scroll runs after the current callback returns rather
        // than during it.
        mHandler.post(() -> webView.scrollTo(0, 0));
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();

        Log.e("", "### shouldOverrideUrlLoading " + url);

        String soundWord = extractWordFromSoundUrl(url);
        if (soundWord != null && soundWord.length() > 0) {
            // The extracted word is put into a voice URL, and both the word and the URL go to
            // WordSpeaker.
            String voiceURL = String.format("https://dict.youdao.com/dictvoice?audio=%s&type=2", soundWord);
            WordSpeaker.get().speak(soundWord, voiceURL);
        }

        if (mQueryWordCallback != null) {
            String word = extractWordFromEntryUrl(url);
            if (word != null && word.length() > 0) {
                mQueryWordCallback.onRedirectQueryWord(word);
            }
        }

        // Returning true cancels the navigation for every URL, including ones that match neither
        // scheme.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e("", "### shouldOverrideUrlLoading 22 " + url);
        // This older string overload also blocks every navigation, but without speaking or
        // querying.
        return true;
    }
}
