/*
 * Derives the book key from the file name, starts an EpubServer on the book file, and builds a
 * pager with one ChapterFragment per spine href, each given its server URL. If the server fails to
 * start, the activity finishes before any views or listeners are wired. A tapped word reaches
 * showWordPopup from a ChapterFragment; the popup's HighlightActions write HighLightTable rows,
 * tell the GalleLio highlight listener, and re-render that page. onDestroy stops the server and
 * tells the closed listener.
 */
package com.gallelio.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.common.util.IdUtils;

import com.gallelio.GalleLio;
import com.gallelio.R;
import com.gallelio.model.HighLight;
import com.gallelio.model.EBook;
import com.gallelio.model.HighlightImpl;
import com.gallelio.model.locators.ReadLocator;
import com.gallelio.model.sqlite.DbAdapter;
import com.gallelio.model.sqlite.HighLightTable;
import com.gallelio.server.EpubServer;
import com.gallelio.ui.dialysis.BookDialysisFragment;
import com.gallelio.ui.fragment.ChapterFragment;
import com.gallelio.ui.fragment.HighlightListFragment;
import com.gallelio.ui.fragment.note.NoteDialogFragment;
import com.gallelio.ui.fragment.note.OnNoteListener;
import com.gallelio.ui.translator.TranslatePopupWindow;
import com.gallelio.ui.translator.actions.TranslateActionAdapter;
import com.gallelio.ui.web.MDictWebHeightCalculator;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * The EPUB reader: serves the book on 127.0.0.1, shows one spine item per page of a horizontal
 * pager, starts at the saved position and saves it on each page change. A tapped word opens the
 * word popup, whose underline and note actions make highlights.
 */
public class GalleLioActivity extends AppCompatActivity {
    /**
     * Null if the EpubServer constructor threw; if only start() threw it is set, and onDestroy
     * still stops it.
     */
    private EpubServer mServer;
    /**
     * Hrefs in reading order; pager index i is mSpine.get(i), so this list fixes the page count
     * and maps a saved href back to a page.
     */
    private List<String> mSpine;
    /**
     * Taken from the intent extra and reused as the path in every ReadLocator saved on a page
     * change.
     */
    private String mBookPath;
    /**
     * Key for this book's highlights, note dialogs and list, and the source of the analysis book's
     * id.
     */
    private String mBookName;
    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallelio_reader_activity);
        mBookPath = getIntent().getStringExtra(GalleLio.EXTRA_BOOK_PATH);
        String fileName = new File(mBookPath).getName();
        // The book's key, as the library names a book: its file name without the extension.
        mBookName = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
        // Either step may throw; the toast is shown and onCreate returns after finish(), so
        // nothing below runs without a started server.
        try {
            mServer = new EpubServer(new File(mBookPath));
            mServer.start();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开: " + fileName, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Read only after start() succeeded.
        mSpine = mServer.getSpine();
        ((TextView) findViewById(R.id.reader_title_tv)).setText(mBookName.replace("-", " "));
        findViewById(R.id.reader_close_btn).setOnClickListener(view -> finish());
        // Each tap builds a new list dialog, so it reads the highlights saved so far.
        findViewById(R.id.reader_highlights_btn).setOnClickListener(view ->
                new HighlightListFragment().setBook(mBookName).show(getSupportFragmentManager(), "HighlightListFragment"));
        findViewById(R.id.reader_analysis_btn).setOnClickListener(view -> {
            // The analysis gets an EBook whose id comes from the book key and whose downloadUrl is
            // the local file path.
            EBook book = new EBook(IdUtils.fromText(mBookName), mBookName);
            book.downloadUrl = mBookPath;
            new BookDialysisFragment().setBook(book).setFromReader(true)
                    .show(getSupportFragmentManager(), "BookDialysisFragment");
        });

        mPager = findViewById(R.id.reader_pager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible chapter is resumed; the
        // state adapter may destroy off-screen pages and later rebuild them through getItem.
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Each page gets the book key, its spine href (used to look up its highlights) and
                // the server URL it loads from.
                return ChapterFragment.newInstance(mBookName, mSpine.get(position), mServer.urlOf(mSpine.get(position)));
            }

            @Override
            public int getCount() {
                return mSpine.size();
            }
        });
        // A locator is restored only if its href is in this book's spine, otherwise the pager
        // stays on page 0; e.g. href "ch3.xhtml" at spine index 2 opens page 2 without animation.
        ReadLocator readLocator = GalleLio.get().getReadLocator();
        if (readLocator != null && mSpine.contains(readLocator.getHref())) {
            mPager.setCurrentItem(mSpine.indexOf(readLocator.getHref()), false);
        }
        // Added after the restoring setCurrentItem, so restoring does not save the position again;
        // only later page changes do.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Without a listener the position is not saved.
                if (GalleLio.get().getReadLocatorListener() != null) {
                    GalleLio.get().getReadLocatorListener().saveReadLocator(new ReadLocator(mBookPath, mSpine.get(position)));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only when the EpubServer constructor threw in onCreate.
        if (mServer != null) {
            mServer.stop();
        }
        // Called whether or not the book opened.
        if (GalleLio.get().getOnClosedListener() != null) {
            GalleLio.get().getOnClosedListener().onGalleLioClosed();
        }
    }

    /**
     * x and y are in the page's pixels.
     */
    public void showWordPopup(ChapterFragment page, String word, String sentence, String level, int x, int y) {
        // Inflated without a parent and measured with zero specs (UNSPECIFIED), so the height
        // calculators start from its natural sizes.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.text_selection, null);
        dialogView.measure(0, 0);
        ViewGroup rootView = findViewById(android.R.id.content);
        // The content root's measured height bounds the popup; 100 px or less, e.g. 0 before
        // layout, falls back to a WRAP_CONTENT height.
        int windowHeight = rootView.getMeasuredHeight();
        TranslatePopupWindow popupWindow;
        if (windowHeight > 100) {
            // The root height becomes the popup height, and the explanation view is then sized
            // against that result.
            windowHeight = MDictWebHeightCalculator.calcDialogHeight(dialogView.findViewById(R.id.web_mdict_layout), windowHeight);
            MDictWebHeightCalculator.calcWebHeight(dialogView.findViewById(R.id.explains_tv), windowHeight);
            popupWindow = new TranslatePopupWindow(this, dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, windowHeight, mBookName);
        } else {
            popupWindow = new TranslatePopupWindow(this, dialogView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, mBookName);
        }
        popupWindow.setOutsideTouchable(true);
        // Each popup gets its own HighlightActions bound to the tapped page, so its saves
        // re-render that page.
        popupWindow.setOnTranslateActionListener(new HighlightActions(page, popupWindow));
        // x and y are page-relative, so the pager's window position is added; a pager at (0, 120)
        // and a tap at (300, 450) shows the popup at (300, 570).
        int[] location = new int[2];
        mPager.getLocationInWindow(location);
        popupWindow.showDictWindow(rootView, location[0] + x, location[1] + y, word, sentence, level);
    }

    /**
     * With no listener set, the change is only stored in the table.
     */
    private void notifyHighlight(HighLight highlight, HighLight.HighLightAction action) {
        if (GalleLio.get().getOnHighlightListener() != null) {
            GalleLio.get().getOnHighlightListener().onHighlight(highlight, action);
        }
    }

    /**
     * The popup's underline and note actions on the tapped page; copy, share and add to
     * vocabulary as the popup does them.
     */
    private class HighlightActions extends TranslateActionAdapter implements OnNoteListener {
        /**
         * The tapped page; its href becomes the highlight's page id, and it is re-rendered after
         * every change.
         */
        private final ChapterFragment mPage;
        private final TranslatePopupWindow mPopup;
        /**
         * These three are set by onOpenNoteFragment and read by the note callbacks that follow it;
         * mExisting is null when the word has no saved highlight on the page.
         */
        private String mWord;
        private String mSentence;
        private HighlightImpl mExisting;

        HighlightActions(ChapterFragment page, TranslatePopupWindow popup) {
            super(GalleLioActivity.this);
            mPage = page;
            mPopup = popup;
        }

        /**
         * Exact, case-sensitive match on content; when several match, the first in DbAdapter's
         * order is returned.
         */
        private HighlightImpl findOnPage(String word) {
            for (HighlightImpl highlight : DbAdapter.getHighlightsForPage(mBookName, mPage.getHref())) {
                if (highlight.getContent().equals(word)) {
                    return highlight;
                }
            }
            return null;
        }

        /**
         * Sets book, page, word, sentence, type, rangy and time, and leaves fields already set,
         * such as a note from the dialog, as they are; each call inserts a new row.
         */
        private void save(HighlightImpl highlight, String word, String sentence, HighlightImpl.HighlightStyle style) {
            highlight.setBookId(mBookName);
            highlight.setPageId(mPage.getHref());
            highlight.setContent(word);
            highlight.setSentence(sentence);
            highlight.setType(style.type());
            // rangy has the form "<uuid>$<type>$"; render writes it as the span's data-id.
            highlight.setRangy(UUID.randomUUID() + "$" + style.type() + "$");
            highlight.setDate(System.currentTimeMillis());
            HighLightTable.insertHighlight(highlight);
            notifyHighlight(highlight, HighLight.HighLightAction.NEW);
            // Re-rendering rebuilds the page from the stored chapter so the new span shows.
            mPage.render();
        }

        @Override
        public void onUnderlineHighlight(String selection, String sentence, String level) {
            mPopup.dismiss();
            // Underlining always adds a new row, even when the word already has a highlight on
            // this page.
            save(new HighlightImpl(), selection, sentence, HighlightImpl.HighlightStyle.Underline);
        }

        @Override
        public void onOpenNoteFragment(String selection, String sentence, String level) {
            mPopup.dismiss();
            mWord = selection;
            mSentence = sentence;
            // The dialog gets the existing highlight's rangy, or "" when the word has none on this
            // page.
            mExisting = findOnPage(selection);
            NoteDialogFragment fragment = new NoteDialogFragment();
            fragment.setBookId(mBookName);
            fragment.setPageId(mPage.getHref());
            fragment.setWord(selection);
            fragment.setHighlightId(mExisting != null ? mExisting.getRangy() : "");
            fragment.setOnNoteListener(this).show(getSupportFragmentManager(), "NoteDialogFragment");
        }

        @Override
        public void onDeleteNote() {
            // Acts on the highlight found when the dialog opened, so that highlight must have
            // existed.
            HighLightTable.deleteHighlight(mExisting.getId());
            notifyHighlight(mExisting, HighLight.HighLightAction.DELETE);
            mPage.render();
        }

        @Override
        public void onNote(HighLight highLightItem, HighLight.HighLightAction action,
                           HighlightImpl.HighlightStyle style, boolean isEditHighlight) {
            // The dialog is expected to hand back a HighlightImpl; any other HighLight makes this
            // cast throw.
            HighlightImpl highlight = (HighlightImpl) highLightItem;
            // A new highlight goes through save with the word and sentence kept from
            // onOpenNoteFragment.
            if (!isEditHighlight) {
                save(highlight, mWord, mSentence, style);
                return;
            }
            highlight.setType(style.type());
            // Keeps the part of rangy before "$highlight_" and appends the new type; e.g.
            // "u1$highlight_x$" with type T becomes "u1$T$", while a rangy without "$highlight_"
            // is kept whole before the new suffix.
            highlight.setRangy(highlight.getRangy().split("\\$highlight_")[0] + "$" + style.type() + "$");
            HighLightTable.updateHighlight(highlight);
            notifyHighlight(highlight, action);
            mPage.render();
        }
    }
}
