/*
 * Exercises the translate popup built by PopupFixture with the bundled dictionary. It covers a
 * found word's definition and its stored row, a word the dictionary lacks answered online, and the
 * add-to-vocabulary, copy and share buttons. It also covers the web-dictionary tab, the dictionary
 * a reshown popup uses, and entry links inside a definition. Lookups and row writes finish
 * asynchronously, so each check first waits through TabScreens.waitFor on the page HTML or the
 * stored row.
 */
package com.gallelio.ui.translator;

import static org.junit.Assert.assertEquals;
import com.simple.english.reader.TabScreens;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.gallelio.R;
import com.gallelio.model.Word;
import com.gallelio.model.db.WordsDAO;
import com.gallelio.preference.ReaderPreference;
import com.gallelio.ui.view.DictionaryTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TranslatePopupWindowTest {
    /**
     * A new fixture per test, so each test starts from StandIns.start() with freshly copied
     * dictionary files.
     */
    private PopupFixture app;

    @Before
    public void setUp() {
        app = new PopupFixture();
    }

    private static List<Word> rows(String word) {
        // Reads the stored rows for one word through WordsDAO; the tests look at the first row or
        // count the rows.
        return new WordsDAO().query("word=?", new String[]{word}, null, null);
    }

    @Test
    public void mdxWordShowsItsDefinitionAndIsStored() throws Exception {
        TranslatePopupWindow popup = app.build();
        // Shown with a capital letter, yet read back as "book", so the stored word is expected in
        // lower case.
        app.show(popup, "Book");
        TabScreens.waitFor(() -> app.page().contains("printed pages"));
        assertTrue(popup.isShowing());
        assertTrue(app.page().contains("printed pages"));
        // The pronunciation URL is awaited on its own before the row is checked.
        TabScreens.waitFor(() -> rows("book").get(0).pronounceUrl != null);
        Word row = rows("book").get(0);
        assertEquals("Sample.pdf", row.bookName);
        assertTrue(row.explain.contains("printed pages"));
        assertEquals("https://dict.youdao.com/dictvoice?audio=book&type=2", row.pronounceUrl);
    }

    @Test
    public void wordTheMdxLacksComesFromTheOnlineDictionary() throws Exception {
        TranslatePopupWindow popup = app.build();
        app.show(popup, "harbour");
        TabScreens.waitFor(() -> app.page().contains("sheltered"));
        assertTrue(app.page().contains("a sheltered area of water"));
        assertFalse(app.page().contains("查看详细解释"));
        // Exactly one stored row for the word looked up online.
        assertEquals(1, rows("harbour").size());
    }

    @Test
    public void copyShareAndAddToVocabulary() throws Exception {
        TranslatePopupWindow popup = app.build();
        app.show(popup, "house");
        TabScreens.waitFor(() -> app.page().contains("live"));
        // Adding to vocabulary sets isStrange on the stored row; the assert waits for it because
        // the write is asynchronous.
        app.dialogView.findViewById(R.id.add_to_btn).performClick();
        TabScreens.waitFor(() -> rows("house").get(0).isStrange);
        assertTrue(rows("house").get(0).isStrange);

        app.dialogView.findViewById(R.id.copySelection).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("house", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also dismisses the popup, which is why show() is called again before sharing.
        assertFalse(popup.isShowing());

        app.show(popup, "house");
        app.dialogView.findViewById(R.id.shareSelection).performClick();
        // Sharing goes through a chooser intent; the actual send intent is carried in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("house", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void lastTabOpensTheWebDictionaries() throws Exception {
        TranslatePopupWindow popup = app.build();
        app.show(popup, "light");
        DictionaryTabLayout tabs = app.dialogView.findViewById(R.id.dict_tab_layout);
        // With n child views in the tab layout, the one at index n - 2 is clicked.
        tabs.getChildAt(tabs.getChildCount() - 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The web dictionaries open in a DialogFragment tagged "trans", whose first child fragment
        // holds the WebView.
        DialogFragment dialog = (DialogFragment) app.activity.getSupportFragmentManager().findFragmentByTag("trans");
        Fragment page = dialog.getChildFragmentManager().getFragments().get(0);
        WebView web = (WebView) ((ViewGroup) page.getView().findViewById(R.id.fragment_container)).getChildAt(0);
        // The expected URL ends with the looked-up word as its query value.
        assertEquals("https://m.youdao.com/dict?le=eng&q=light", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void reshownPopupLooksUpInTheDictionaryItsTabBarShows() throws Exception {
        // Adds a second dictionary name, with no file behind it, to the selection before the popup
        // is built, so the tab bar has a child at index 1 to switch to.
        ReaderPreference.get().saveDictFileName("Missing.mdx", true);
        TranslatePopupWindow popup = app.build();
        app.show(popup, "book");
        TabScreens.waitFor(() -> app.page().length() > 0);
        String first = app.page();
        DictionaryTabLayout tabs = app.dialogView.findViewById(R.id.dict_tab_layout);
        tabs.getChildAt(1).performClick();
        // Waiting for HTML that differs from the first result shows that the tab switch took
        // effect.
        TabScreens.waitFor(() -> !app.page().equals(first) && app.page().length() > 0);
        app.show(popup, "book");
        TabScreens.waitFor(() -> app.page().length() > 0);
        // Reshowing must produce the same HTML as the first lookup, not the page loaded after the
        // tab switch.
        assertEquals(first, app.page());
    }

    @Test
    public void entryLinkInADefinitionLooksUpTheLinkedWord() throws Exception {
        TranslatePopupWindow popup = app.build();
        app.show(popup, "children");
        TabScreens.waitFor(() -> app.page().contains("entry://child"));
        WebView web = app.dialogView.findViewById(R.id.explains_tv);
        // Calls the WebView client's URL hook directly with an entry link; true means the client
        // handled the link itself instead of letting the WebView navigate.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("entry://child")));
        TabScreens.waitFor(() -> app.page().contains("young"));
        assertTrue(app.page().contains("a young boy or girl"));
    }

    /**
     * A main-frame, user-initiated GET with no headers, which is all shouldOverrideUrlLoading is
     * given here.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
