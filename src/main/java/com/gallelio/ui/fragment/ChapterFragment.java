/*
 * onCreateView makes a JavaScript-enabled WebView, registers a JsBridge under the name GalleLio,
 * and asks HtmlChapterLoader for the chapter. onReceiveHtml keeps the raw HTML, and render builds
 * the shown page from it. The reader also calls render after each highlight change: it wraps saved
 * words in spans, injects HEAD and reloads. The HEAD script calls JsBridge.onTapWord, which cuts
 * out the sentence and posts showWordPopup to the UI thread.
 */
package com.gallelio.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gallelio.model.HighlightImpl;
import com.gallelio.model.sqlite.DbAdapter;
import com.gallelio.ui.activity.GalleLioActivity;
import com.gallelio.ui.base.task.HtmlChapterLoader;
import com.gallelio.ui.base.task.HtmlTaskCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One spine item of the book in a WebView: loaded from the book's local server through
 * HtmlChapterLoader (level words wrapped), with the page's saved highlights marked and a script
 * that hands a tapped word, its text and level to the reader.
 */
public class ChapterFragment extends Fragment implements HtmlTaskCallback {
    /**
     * A level span's click handler stores its data-level, and the next document click uses it once
     * and clears it. The script widens the tapped text node over letters, apostrophes and hyphens,
     * then passes the word, its enclosing block's text, the word's offset in that text and the tap
     * point in device pixels.
     */
    private static final String HEAD = "<style>.highlight-level-word-gray{border-bottom:1px dashed #888}"
            + ".highlight_yellow{background:#fff176}.highlight_green{background:#aed581}"
            + ".highlight_blue{background:#81d4fa}.highlight_pink{background:#f48fb1}"
            + ".highlight_underline{text-decoration:underline}</style><script>var lvl='';"
            + "function clickLevelWordSpan(el){lvl=el.getAttribute('data-level');}"
            + "document.addEventListener('click',function(e){"
            + "var r=document.caretRangeFromPoint(e.clientX,e.clientY),l=lvl;lvl='';"
            + "if(!r||r.startContainer.nodeType!=3)return;"
            + "var n=r.startContainer,s=n.textContent,a=r.startOffset,b=a;"
            + "while(a>0&&/[A-Za-z'-]/.test(s[a-1]))a--;while(b<s.length&&/[A-Za-z'-]/.test(s[b]))b++;"
            + "if(a==b)return;var p=n.parentNode.closest('p,li,td,div,h1,h2,h3,h4,h5,h6,body'),"
            + "g=document.createRange();g.setStart(p,0);g.setEnd(n,a);"
            + "GalleLio.onTapWord(s.substring(a,b),p.textContent,g.toString().length,"
            + "e.clientX*devicePixelRatio,e.clientY*devicePixelRatio,l);});</script>";

    private WebView mWebView;
    /**
     * Chapter as received, without spans or HEAD; render always starts from it, so repeated
     * renders do not stack markup.
     */
    private String mHtml;

    /**
     * Values go into the arguments so the pager can recreate the page after destroying it.
     */
    public static ChapterFragment newInstance(String bookName, String href, String url) {
        Bundle args = new Bundle();
        args.putString("book", bookName);
        args.putString("href", href);
        args.putString("url", url);
        ChapterFragment fragment = new ChapterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public String getHref() {
        return getArguments().getString("href");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JsBridge(), "GalleLio");
        // Loading is asynchronous; until onReceiveHtml sets mHtml, render does nothing.
        HtmlChapterLoader.submitLoadChapter(getArguments().getString("book"), getArguments().getString("url"), this);
        return mWebView;
    }

    @Override
    public void onReceiveHtml(String html) {
        mHtml = html;
        render();
    }

    @Override
    public void onError() {
        // The callback can arrive after the fragment has left its activity.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "章节加载失败!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the chapter again with the page's highlights as they are saved now.
     */
    public void render() {
        // A render requested before the chapter arrives or before the view exists has no effect.
        if (mHtml == null || mWebView == null) {
            return;
        }
        String html = mHtml;
        // Each highlight wraps only the first case-insensitive whole-word match whose lookahead
        // finds no '>' before the next '<', i.e. a match outside a tag; its type becomes the span
        // class.
        for (HighlightImpl highlight : DbAdapter.getHighlightsForPage(getArguments().getString("book"), getHref())) {
            // The first occurrence of the word outside a tag.
            html = html.replaceFirst("(?i)\\b(" + Pattern.quote(highlight.getContent()) + ")\\b(?![^<]*>)",
                    Matcher.quoteReplacement("<span class=\"" + highlight.getType() + "\" data-id=\""
                            + highlight.getRangy() + "\">") + "$1</span>");
        }
        // HEAD goes just before </head> when the page has one, otherwise in front of everything.
        html = html.contains("</head>") ? html.replace("</head>", HEAD + "</head>") : HEAD + html;
        // With the server URL as base, relative images and styles load from the book.
        mWebView.loadDataWithBaseURL(getArguments().getString("url"), html, "text/html", "utf-8", null);
    }

    /**
     * The sentence of text around offset, ended by . ! or ?.
     */
    static String sentenceAt(String text, int offset) {
        // Walks left to just after the previous . ! or ?, and right to the next one, which is
        // kept; "Hi. He ran! Go" at offset 4 gives "He ran!".
        int start = offset;
        while (start > 0 && ".!?".indexOf(text.charAt(start - 1)) == -1) {
            start--;
        }
        int end = offset;
        while (end < text.length() && ".!?".indexOf(text.charAt(end)) == -1) {
            end++;
        }
        // Without a closing mark, end equals the text length and min keeps the substring in range.
        return text.substring(start, Math.min(end + 1, text.length())).trim();
    }

    public class JsBridge {
        @JavascriptInterface
        public void onTapWord(String word, String text, int offset, float x, float y, String level) {
            String sentence = sentenceAt(text, offset);
            // JavaScript-interface calls arrive off the UI thread, so the popup is posted to the
            // WebView's thread.
            mWebView.post(() -> {
                if (getActivity() != null) {
                    ((GalleLioActivity) getActivity()).showWordPopup(ChapterFragment.this, word, sentence, level, (int) x, (int) y);
                }
            });
        }
    }
}
