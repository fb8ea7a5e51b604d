/*
 * Popup that shows dictionary definitions for a word selected in the reader and offers actions on
 * it. showDictWindow places the popup near the tap, resets it to the primary dictionary and calls
 * translateWord. translateWord clears the WebView, records the word, sentence and level, and asks
 * Translator for a definition. Results come back through SimpleTranslateListener to
 * onTranslateSuccess or onTranslateFailed, which load HTML into the WebView; a success also stores
 * a Word record. Dictionary tabs and links inside a definition re-run translateWord, and the
 * action buttons pass the current word, sentence and level to the OnTranslateActionListener.
 */
package com.gallelio.ui.translator;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.common.util.ActivityUtils;
import app.util.DeviceUtils;
import app.util.ToastUtils;
import app.ref.WeakHolder;
import app.data.db.batch.DbBatch;
import app.data.db.DbManager;

import com.gallelio.R;
import com.gallelio.model.Word;
import com.gallelio.model.db.WordsDAO;
import com.gallelio.preference.ReaderPreference;
import com.gallelio.ui.translator.actions.OnTranslateActionListener;
import com.gallelio.ui.translator.actions.TranslateActionAdapter;
import com.gallelio.ui.translator.dict.HCTranslateRepo;
import com.gallelio.ui.translator.pronounce.yd.YouDaoPronounceRepo;
import com.gallelio.ui.translator.utils.ViewAnimators;
import com.gallelio.ui.translator.utils.WordSpeaker;
import com.gallelio.ui.translator.web.WebTranslatorDialogFragment;
import com.gallelio.ui.view.DictionaryTabLayout;
import com.gallelio.ui.web.MDictWebViewClient;
import com.gallelio.util.ScreenUtils;

import java.util.List;

public class TranslatePopupWindow extends PopupWindow {
    /**
     * Looks in local dictionaries first; HCTranslateRepo is the fallback when they fail, and
     * YouDaoPronounceRepo supplies pronunciation URLs.
     */
    private Translator mTranslator;
    private OnTranslateActionListener mOnTranslateActionListener;
    private DictionaryTabLayout mDictTabLayout;
    /**
     * State of the current lookup, set only in translateWord and read by the action buttons, tab
     * switches and link redirects.
     */
    private String selectedWord;
    private String selectedSentence;
    private WebView dictWebView;
    private View loadingView;
    /**
     * Filled asynchronously by onObtainPronounceUrl; the read button reads it at click time, so a
     * URL that arrives after the definition is still used.
     */
    private String wordPronounceUrl = "";
    private View readBtn;
    private Context mContext;
    private TextView addToStrangeWordBtn;
    /**
     * The popup starts on the primary dictionary; a tab click switches it until the popup is
     * shown again.
     */
    private String selectedDictFileName = ReaderPreference.get().getPrimarySelectedDictFileName();
    private TextView wordLevelTv;
    private String wordLevel;
    private final String bookTitle;

    public TranslatePopupWindow(Context context, View contentView, int width, int height, String bookTitle) {
        super(contentView, width, height);
        this.mContext = context;
        this.bookTitle = bookTitle;
        // Lets the popup extend past the screen edges.
        setClippingEnabled(false);
        mTranslator = new Translator(new HCTranslateRepo(), new YouDaoPronounceRepo());
        // Looks up the views, including the add button that initActions wires, before the default
        // action listener is set; the click handlers check the listener only when tapped.
        initViewTextSelection();
        mOnTranslateActionListener = new TranslateActionAdapter(context);
    }

    private void initViewTextSelection() {
        Log.v("TranslatePopupWindow", "-> initViewTextSelection");
        mDictTabLayout = getContentView().findViewById(R.id.dict_tab_layout);
        loadingView = getContentView().findViewById(R.id.loading_progressview);
        readBtn = getContentView().findViewById(R.id.tts_icon);
        wordLevelTv = getContentView().findViewById(R.id.level_tv);
        addToStrangeWordBtn = getContentView().findViewById(R.id.add_to_btn);
        initActions();
        initDictWebView();
    }

    private void onObtainPronounceUrl(String word, String pronounceUrl) {
        wordPronounceUrl = pronounceUrl;
        WordsDAO.addPronounceUrl(word, pronounceUrl);
    }

    private void onRedirectQueryWord(String word) {
        // A link inside a definition queries the new word with the same dictionary, sentence and
        // level as the current one.
        translateWord(selectedDictFileName, word, selectedSentence, wordLevel);
    }

    private void onTranslateFailed(String word, String message) {
        Log.e("", "### onTranslateFailed " + message);
        loadingView.setVisibility(View.GONE);
        // The word is HTML-escaped before it goes into the page; the add button is revealed only
        // on success, not on this path.
        dictWebView.loadDataWithBaseURL(word, "<html><head><meta name=\"viewport\""
                + " content=\"width=device-width,"
                + " initial-scale=1.0, shrink-to-fit=no\">"
                + "</head><body>"
                + "<h2>" + TextUtils.htmlEncode(word) + " 未找到释义~" + "</h2>"
                + "</body></html>", "text/html", "utf-8", null);
    }

    private void onTranslateSuccess(String word, String translation) {
        loadingView.setVisibility(View.GONE);
        addToStrangeWordBtn.setVisibility(View.VISIBLE);
        dictWebView.loadDataWithBaseURL(word, translation,
                "text/html", "utf-8", null);

        // Each successful lookup is saved as a Word with the book title and the sentence, in a
        // batch that holds this single entry.
        DbBatch batch = DbManager.batchFor(WordsDAO.class);
        batch.add(new Word(bookTitle, word, translation, selectedSentence, false));
        batch.execute();
    }

    private void translateWord(String dictFileName, String word, String sentence, String wordLevel) {
        this.selectedDictFileName = dictFileName;
        this.selectedWord = word;
        this.selectedSentence = sentence;
        this.wordLevel = wordLevel;
        // Clearing history and cache and loading an empty page removes the previous definition
        // before the new lookup answers.
        dictWebView.clearHistory();
        dictWebView.clearCache(true);
        dictWebView.loadDataWithBaseURL(word, "",
                "text/html", "utf-8", null);

        Log.e("", String.format("### dictFileName : %s, word: %s, wordLevel : %s", dictFileName, word, wordLevel));

        // Only a level of two or more characters is shown; null, an empty string or a single
        // character hides the label.
        if (wordLevel != null && wordLevel.length() >= 2) {
            wordLevelTv.setText(wordLevel);
            wordLevelTv.setVisibility(View.VISIBLE);
        } else {
            wordLevelTv.setVisibility(View.GONE);
        }
        // The previous word's URL is not played for this one.
        wordPronounceUrl = "";
        mTranslator.translate(dictFileName, word, new SimpleTranslateListener(this));
        // The listener is replaced for each lookup and captures this word, while the URL is read
        // from the field at the moment of the tap.
        readBtn.setOnClickListener(view -> {
            WordSpeaker.get().speak(word, wordPronounceUrl);
            ViewAnimators.clickScale(readBtn);
        });
    }

    /**
     * Copy and share close the popup after forwarding; underline, note and add-to-words leave it
     * open. Each handler tolerates a null listener, since setOnTranslateActionListener can replace
     * the default with null.
     */
    protected void initActions() {
        getContentView().findViewById(R.id.underlineHighlight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("TranslatePopupWindow", "-> onClick -> underlineHighlight");
                if (mOnTranslateActionListener != null) {
                    mOnTranslateActionListener.onUnderlineHighlight(selectedWord, selectedSentence, wordLevel);
                }
            }
        });
        getContentView().findViewById(R.id.highlight_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnTranslateActionListener != null) {
                    mOnTranslateActionListener.onOpenNoteFragment(selectedWord, selectedSentence, wordLevel);
                }
            }
        });
        getContentView().findViewById(R.id.copySelection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnTranslateActionListener != null) {
                    mOnTranslateActionListener.onCopySelectedText(selectedWord, selectedSentence, wordLevel);
                }
                dismiss();
            }
        });
        getContentView().findViewById(R.id.shareSelection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnTranslateActionListener != null) {
                    mOnTranslateActionListener.onShareSelectedText(selectedWord, selectedSentence, wordLevel);
                }
                dismiss();
            }
        });
        addToStrangeWordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnTranslateActionListener != null) {
                    mOnTranslateActionListener.onAddToStrangeWords(view, selectedWord, selectedSentence, wordLevel);
                }
            }
        });
    }

    protected void initDictWebView() {
        List<String> dictFileNames = ReaderPreference.get().getSelectedDictFileNames();
        // The online-dictionary label is appended after the configured dictionary names, so it
        // comes last in the tab list.
        dictFileNames.add("在线词典");
        mDictTabLayout.initialize(dictFileNames);
        mDictTabLayout.setDictSelectListener(new MdxDictSelectListener());

        dictWebView = getContentView().findViewById(R.id.explains_tv);
        dictWebView.getSettings().setSupportZoom(false);
        dictWebView.getSettings().setBuiltInZoomControls(false);
        dictWebView.getSettings().setDisplayZoomControls(false);
        // A wide viewport with overview mode fits the definition page to the view width, and zoom
        // is disabled.
        dictWebView.getSettings().setUseWideViewPort(true);
        dictWebView.getSettings().setLoadWithOverviewMode(true);
        // support link Redirect
        dictWebView.setWebViewClient(new MDictWebViewClient(new RedirectMDictCallback(this)));
    }

    public void setOnTranslateActionListener(OnTranslateActionListener onTranslateActionListener) {
        mOnTranslateActionListener = onTranslateActionListener;
    }

    public void showDictWindow(ViewGroup rootView, int centerX, int centerY, String word) {
        // Passes an empty sentence and level, so the level label is hidden.
        showDictWindow(rootView, centerX, centerY, word, "", "");
    }

    /**
     * @param rootView  the view the popup window is shown in
     * @param centerX   popupRect center x position
     * @param centerY   popupRect center y position
     * @param word      queryWord
     * @param sentence  the sentence which had the queryWord
     * @param wordLevel the level(weight) of word in current sentence
     */
    public void showDictWindow(ViewGroup rootView, final int centerX, final int centerY, String word, String sentence, String wordLevel) {
        // Each showing starts from the first tab and the primary dictionary, which discards any
        // tab chosen during the previous showing.
        if (mDictTabLayout != null) {
            mDictTabLayout.selectDictAtIndex(0);
            selectedDictFileName = ReaderPreference.get().getPrimarySelectedDictFileName();
        }
        int rootHeight = rootView.getMeasuredHeight();
        // When centerX or centerY is 5 or less, or the root is at most 100 tall, the point is used
        // as given, e.g. centerX 3 shows at (3, centerY). Otherwise ScreenUtils computes the
        // position with a 20 dp offset.
        if (centerX <= 5 || centerY <= 5 || rootHeight <= 100) {
            showAtLocation(rootView, Gravity.NO_GRAVITY, centerX, centerY);
            Log.e("", "### show dict  window, popupRect:  ${popupRect.left}, ${popupRect.top}");
        } else {
            int offset = DeviceUtils.dp2px(20.0F);
            int[] popupPos = ScreenUtils.calculatePopWindowPos(rootHeight, centerX, centerY, offset, getContentView());
            int popupLeft = popupPos[0];
            int popupTop = popupPos[1];
            showAtLocation(rootView, Gravity.NO_GRAVITY, popupLeft, popupTop);
        }
        // The query is lowercased, so "Apple" is looked up as "apple".
        translateWord(selectedDictFileName, word.toLowerCase(), sentence, wordLevel);
    }

    private class MdxDictSelectListener implements DictionaryTabLayout.OnDictSelectListener {

        @Override
        public void onSelectDict(int dictPosition, String dictFileName) {
            // Switching tabs re-queries the current word; translateWord also records the new
            // dictionary as selected.
            translateWord(dictFileName, selectedWord, selectedSentence, wordLevel);
        }

        @Override
        public void onSelectWebDict(int position, String title) {
            // The web dictionary opens as a dialog fragment, which needs an AppCompatActivity
            // behind the context; otherwise a failure toast is shown.
            Activity activity = ActivityUtils.getActivity(mContext);
            if (activity instanceof AppCompatActivity) {
                WebTranslatorDialogFragment translatorDialogFragment = new WebTranslatorDialogFragment();
                translatorDialogFragment.setWord(selectedWord);
                translatorDialogFragment.show(((AppCompatActivity) activity).getSupportFragmentManager(), "trans");
            } else {
                ToastUtils.showShortToast(mContext, "打开在线词典失败~");
            }
        }
    }

    /**
     * Static, so it holds no implicit reference to the popup. It reaches the popup only through
     * the holder and forwards each callback only while isRefAlive() is true; otherwise the result
     * is dropped.
     */
    private static class SimpleTranslateListener extends WeakHolder<TranslatePopupWindow> implements Translator.OnTranslateListener {
        public SimpleTranslateListener(TranslatePopupWindow ref) {
            super(ref);
        }

        @Override
        public void onObtainPronounceUrl(String word, String pronounceUrl) {
            if (isRefAlive()) {
                getReference().onObtainPronounceUrl(word, pronounceUrl);
            }
        }

        @Override
        public void onTranslateFailed(String word, String message) {
            if (isRefAlive()) {
                getReference().onTranslateFailed(word, message);
            }
        }

        @Override
        public void onTranslated(String word, String translation) {
            if (isRefAlive()) {
                getReference().onTranslateSuccess(word, translation);
            }
        }
    }

    /**
     * Uses the same holder pattern for link redirects reported by MDictWebViewClient.
     */
    private static class RedirectMDictCallback extends WeakHolder<TranslatePopupWindow> implements MDictWebViewClient.OnQueryWordCallback {
        public RedirectMDictCallback(TranslatePopupWindow ref) {
            super(ref);
        }

        @Override
        public void onRedirectQueryWord(String word) {
            if (isRefAlive()) {
                getReference().onRedirectQueryWord(word);
            }
        }
    }

}
