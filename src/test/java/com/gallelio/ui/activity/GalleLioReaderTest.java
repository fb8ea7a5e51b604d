/*
 * Drives the reader activity end to end under Robolectric on the bundled sample EPUB, copied into
 * app storage before each test. open() sets listeners, a read locator and a horizontal-only config
 * on the GalleLio object, then builds the activity from the intent that openBook records. page()
 * polls the main looper until the ChapterFragment for a spine href has loaded its HTML, and html()
 * reads that HTML back, so tests check chapter markup rather than drawn pixels. The listener
 * fields record highlight actions and closing. tap() calls the page's word-tap callback directly,
 * which leads to the translate popup, the note dialog, the highlight list and the note export.
 */
package com.gallelio.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gallelio.Config;
import com.gallelio.GalleLio;
import com.gallelio.R;
import com.gallelio.model.HighLight;
import com.gallelio.model.locators.ReadLocator;
import com.gallelio.preference.ReaderPreference;
import com.gallelio.ui.translator.TranslatePopupWindow;
import com.gallelio.ui.dialysis.highlight.LevelWordsHighlightStore;
import com.gallelio.ui.fragment.ChapterFragment;
import com.gallelio.util.locator.DefaultLocatorListener;
import com.simple.english.reader.StandIns;
import com.simple.english.reader.db.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The EPUB reader opened as BaseBookOpenerFragment opens it, on the bundled sample book.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleLioReaderTest {
    /**
     * Absolute path of the copied EPUB, given both to openBook and to the locator listener; the
     * reopen test relies on both calls using the same path.
     */
    private String bookPath;
    /**
     * Filled by the highlight listener registered in open(), in the order actions arrive; the
     * highlight test reads entry 0.
     */
    private final List<HighLight.HighLightAction> highlightActions = new ArrayList<>();
    /**
     * Set by the close listener; the reopen test asserts it right after destroying the activity.
     */
    private boolean closed;

    @Before
    public void copyBook() throws Exception {
        // Runs before anything touches app storage, so each test starts with an emptied books
        // folder, the shelf table re-pointed, the bus reset and the manifest's permissions
        // granted.
        StandIns.start();
        File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "The-Great-Gatsby.epub");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("books/The-Great-Gatsby.epub")) {
            // REPLACE_EXISTING lets the copy succeed when an earlier test in the same JVM already
            // left the file there.
            Files.copy(in, book.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        bookPath = book.getAbsolutePath();
    }

    private ActivityController<GalleLioActivity> open() {
        // The setters chain on the object that get() returns, and each open() call registers fresh
        // listeners; the reopen test calls open() twice.
        GalleLio galleLio = GalleLio.get()
                .setOnHighlightListener((highlight, action) -> highlightActions.add(action))
                .setOnClosedListener(() -> closed = true);
        DefaultLocatorListener locatorListener = new DefaultLocatorListener(bookPath);
        galleLio.setReadLocatorListener(locatorListener);
        // The reopen test depends on this lookup returning the position left when the previous
        // activity was destroyed.
        ReadLocator readLocator = locatorListener.getReadLocator(bookPath);
        galleLio.setReadLocator(readLocator);
        // Under Robolectric, openBook's startActivity only records an intent. The next line takes
        // that intent and setup() runs the activity through create, start and resume.
        galleLio.setConfig(new Config().setAllowedDirection(Config.AllowedDirection.ONLY_HORIZONTAL), true).openBook(bookPath);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(GalleLioActivity.class, intent).setup();
    }

    /** The page of the given spine item once its chapter has arrived from the local server. */
    static ChapterFragment page(GalleLioActivity activity, String href) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds, because chapter HTML arrives
        // asynchronously and only reaches the WebView once main-looper tasks have run.
        for (int i = 0; i < 100; i++) {
            // Runs queued main-thread work, which is where fragments attach and chapter HTML is
            // handed to the WebView.
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // The pager keeps neighbouring pages attached, so the href must match. A matching
                // page whose WebView shadow has not yet recorded a loadDataWithBaseURL call is
                // skipped until a later round.
                if (fragment instanceof ChapterFragment && ((ChapterFragment) fragment).getHref().equals(href)
                        && shadowOf((WebView) fragment.getView()).getLastLoadDataWithBaseURL() != null) {
                    return (ChapterFragment) fragment;
                }
            }
            // Sleeping gives background work time to post its results before the next idle().
            Thread.sleep(50);
        }
        // Reached when no matching page has loaded after about five seconds.
        throw new AssertionError("no page " + href);
    }

    static String html(ChapterFragment page) {
        // data is the HTML string passed to loadDataWithBaseURL; the last load is null until one
        // happens, so call this only after page() has returned.
        return shadowOf((WebView) page.getView()).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void opensAtFirstChapterWithItsText() throws Exception {
        GalleLioActivity activity = open().get();
        // Index 0 is the first spine item, chapter1.xhtml.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.reader_pager)).getCurrentItem());
        assertTrue(html(page(activity, "OEBPS/chapter1.xhtml")).contains("Nick Carraway rented a small house"));
    }

    @Test
    public void pagingMovesThroughTheSpine() throws Exception {
        GalleLioActivity activity = open().get();
        ViewPager pager = activity.findViewById(R.id.reader_pager);
        pager.setCurrentItem(1);
        assertTrue(html(page(activity, "OEBPS/chapter2.xhtml")).contains("Every weekend Gatsby gave extravagant parties"));
        pager.setCurrentItem(2);
        page(activity, "OEBPS/chapter3.xhtml");
        // The adapter holds one page per spine item, three in the sample book.
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void switchedOnLevelWordIsWrapped() throws Exception {
        // CET4 highlighting is switched on under the book's name key before the reader opens, so
        // the chapter HTML is built with CET4 words wrapped. KaoYan is never switched on, so no
        // span should carry that level.
        LevelWordsHighlightStore.get().enableLevelWordsHighlight("The-Great-Gatsby", "CET4", true);
        String html = html(page(open().get(), "OEBPS/chapter1.xhtml"));
        // Passing html as the message prints the whole chapter markup when the span is missing.
        assertTrue(html, html.contains("onclick=\"clickLevelWordSpan(this);\" data-level=\"CET4\"> careful </span>"));
        assertTrue(!html.contains("data-level=\"KaoYan\""));
    }

    @Test
    public void closeAndReopenReturnsToSamePlace() throws Exception {
        ActivityController<GalleLioActivity> controller = open();
        ((ViewPager) controller.get().findViewById(R.id.reader_pager)).setCurrentItem(2);
        // The reopen assertion expects page 2 to survive this full teardown; destroy is also what
        // fires the close listener.
        controller.pause().stop().destroy();
        assertTrue(closed);

        GalleLioActivity reopened = open().get();
        assertEquals(2, ((ViewPager) reopened.findViewById(R.id.reader_pager)).getCurrentItem());
        // Waiting for chapter3 shows that the restored page actually loads, not only that the
        // pager index is 2.
        page(reopened, "OEBPS/chapter3.xhtml");
    }

    /** Taps word in the text of chapter 1's second paragraph, as the page's script reports it. */
    private PopupWindow tap(ChapterFragment page, String word) throws Exception {
        // The bundled dictionary, as the app's first run puts it in the dictionary folder.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("dict/WEBS.mdx")) {
            // REPLACE_EXISTING makes the copy repeatable when tap() is called more than once in a
            // JVM.
            Files.copy(in, new File(ReaderPreference.get().getDictDir(), "WEBS.mdx").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The paragraph handed to the bridge; tapping "light" is expected to yield its second
        // sentence, the one the later asserts check.
        String text = "Nick was careful and quiet, and he liked to watch. One evening he saw Gatsby standing alone"
                + " on his lawn, reaching his arms toward a small green light on the far shore. Nick did not yet know"
                + " what the light meant.";
        // Fetches the object the fragment registered with the WebView under the name "GalleLio"
        // and calls it directly, as the page's script would.
        ChapterFragment.JsBridge bridge = (ChapterFragment.JsBridge) shadowOf((WebView) page.getView()).getJavascriptInterface("GalleLio");
        // indexOf gives the first occurrence, so a word that also appears earlier in the paragraph
        // would get the earlier offset; 40, 60 and an empty string fill the remaining arguments.
        bridge.onTapWord(word, text, text.indexOf(word), 40, 60, "");
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records every PopupWindow shown; the latest one is the popup this tap
        // opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void tapOnWordOpensPopupWithItsSentence() throws Exception {
        PopupWindow popup = tap(page(open().get(), "OEBPS/chapter1.xhtml"), "light");
        // The popup must be the app's translate popup and still showing after the looper has run.
        assertTrue(popup instanceof TranslatePopupWindow && popup.isShowing());
        // The popup stores each looked-up word with the sentence it was given.
        String sentence = null;
        // The word row is written asynchronously, so the query is repeated, with the looper idled
        // each round, for up to about five seconds.
        for (int i = 0; i < 100 && sentence == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor cursor = AppDatabase.get().getReadableDatabase().rawQuery(
                    "select sentence from words where word=?", new String[]{"light"})) {
                // moveToNext is false while no row for the word exists, which leaves sentence null
                // and keeps the loop going.
                sentence = cursor.moveToNext() ? cursor.getString(0) : null;
            }
            Thread.sleep(50);
        }
        // Of the three sentences passed in, only the one containing "light" is stored, with its
        // final period kept.
        assertEquals("One evening he saw Gatsby standing alone on his lawn, reaching his arms toward a small green"
                + " light on the far shore.", sentence);
    }

    @Test
    public void highlightWithNoteIsSavedListedAndExported() throws Exception {
        GalleLioActivity activity = open().get();
        ChapterFragment page = page(activity, "OEBPS/chapter1.xhtml");
        // The popup's highlight button opens the note dialog that is looked up by tag below.
        tap(page, "light").getContentView().findViewById(R.id.highlight_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment note = activity.getSupportFragmentManager().findFragmentByTag("NoteDialogFragment");
        ((EditText) note.requireView().findViewById(R.id.note_edit)).setText("the green light");
        note.requireView().findViewById(R.id.saveHighlight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // NEW is the first action the listener records for this fresh highlight.
        assertEquals(HighLight.HighLightAction.NEW, highlightActions.get(0));
        // Finding the span in the last loaded HTML means the chapter was reloaded with the tapped
        // word wrapped.
        assertTrue(html(page).contains("\">light</span>"));

        activity.findViewById(R.id.reader_highlights_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = activity.getSupportFragmentManager().findFragmentByTag("HighlightListFragment");
        // Exactly one row, for the highlight just saved.
        assertEquals(1, ((RecyclerView) list.requireView().findViewById(R.id.highlight_recycler_view)).getAdapter().getItemCount());
        list.requireView().findViewById(R.id.export_notes_btn).performClick();
        // The export is named after the book with "_notes.txt" appended, inside ReaderPreference's
        // export folder.
        File notes = new File(ReaderPreference.get().getExportNoteDir(), "The-Great-Gatsby_notes.txt");
        // Expected entry layout: the word, then a labelled line with the sentence, then a labelled
        // line with the note, then a blank line ending the entry.
        assertEquals("light\n原文句子: One evening he saw Gatsby standing alone on his lawn, reaching his arms toward"
                + " a small green light on the far shore.\n笔记:the green light\n\n",
                new String(Files.readAllBytes(notes.toPath()), StandardCharsets.UTF_8));
    }
}
