/*
 * Prepares the app for popup tests: StandIns.start(), the bundled dictionary and its stylesheet
 * copied into the reader's dictionary folder, and a MainActivity to host the popup. build()
 * inflates the selection layout, hides both highlight controls, sizes the dialog and its WebView
 * from the decor view's height, and returns an outside-touchable popup. show() opens a popup at a
 * fixed point for a word, and page() reads back the HTML its WebView was given. page() and button
 * lookups use the dialogView that build() sets, so build() must come first.
 */
package com.gallelio.ui.translator;

import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.gallelio.R;
import com.gallelio.preference.ReaderPreference;
import com.gallelio.ui.web.MDictWebHeightCalculator;
import com.gallelio.util.AssetsUtils;
import com.simple.english.reader.StandIns;
import com.simple.english.reader.ui.MainActivity;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The app started with the stand-ins and the bundled dictionary copied as the library's first run
 * does; popups built the way PDFViewActivity.showTextPopup builds them.
 */
public class PopupFixture {
    public final MainActivity activity;
    /**
     * Replaced on every build(), so page() and button clicks always refer to the most recently
     * built popup.
     */
    public View dialogView;

    public PopupFixture() {
        StandIns.start();
        AssetsUtils.copyAssets("dict/WEBS.mdx", new File(ReaderPreference.get().getDictDir(), "WEBS.mdx"));
        AssetsUtils.copyAssets("dict/WEBS.css", new File(ReaderPreference.get().getDictDir(), "WEBS.css"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public TranslatePopupWindow build() {
        dialogView = LayoutInflater.from(activity).inflate(R.layout.text_selection, null);
        // measure(0, 0) is an UNSPECIFIED measure pass, which gives the inflated views sizes
        // before the height calculation reads them.
        dialogView.measure(0, 0);
        dialogView.findViewById(R.id.underlineHighlight).setVisibility(View.GONE);
        dialogView.findViewById(R.id.highlight_btn).setVisibility(View.GONE);
        View rootView = activity.getWindow().getDecorView();
        // The popup height comes from the dictionary area and the decor view's measured height;
        // the WebView is then sized to fit within that height.
        int windowHeight = MDictWebHeightCalculator.calcDialogHeight(
                dialogView.findViewById(R.id.web_mdict_layout), rootView.getMeasuredHeight());
        MDictWebHeightCalculator.calcWebHeight(dialogView.findViewById(R.id.explains_tv), windowHeight);
        TranslatePopupWindow popup = new TranslatePopupWindow(
                activity, dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, windowHeight, "Sample.pdf");
        popup.setOutsideTouchable(true);
        return popup;
    }

    public void show(TranslatePopupWindow popup, String word) {
        // Shows the popup over the decor view at 200, 300 for the given word; the tests then wait
        // on page() for its result.
        popup.showDictWindow((ViewGroup) activity.getWindow().getDecorView(), 200, 300, word);
    }

    /** The HTML the popup's WebView was last given. */
    public String page() {
        WebView web = dialogView.findViewById(R.id.explains_tv);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

}
