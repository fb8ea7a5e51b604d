/*
 * Writes a one-paragraph EPUB to a temporary file and opens BookDialysisFragment for it over
 * MainActivity, then waits for the counts to appear. It checks the total and distinct word counts
 * and the per-level rows. It also checks that a level's highlight switch is stored only for this
 * book, and that tapping a row starts the card activity for that level with the level's word and
 * its explanation. Finally, it checks that rebinding a row holder to another level leaves the
 * stored setting as it was.
 */
package com.gallelio.ui.dialysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivotec.ui.activity.TitleBarFragmentActivity;
import com.gallelio.analyzer.TestEpub;
import com.gallelio.model.EBook;
import com.gallelio.ui.dialysis.highlight.LevelWordsHighlightStore;
import com.simple.english.reader.R;
import com.simple.english.reader.StandIns;
import com.simple.english.reader.ui.MainActivity;
import com.simple.english.reader.ui.maintabs.vocabulary.list.LevelVocabulariesFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A book's word analysis from the main screen, as the library's book menu opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class WordAnalysisTest {
    /**
     * A fresh folder for the generated EPUB on each run, deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void countsPerLevelSwitchPerBookLevelTapOpensCards() throws Exception {
        StandIns.start();
        // The second argument is the name under which highlight levels are stored, as the later
        // asserts for "Rain-Words" show.
        EBook book = new EBook("1", "Rain-Words");
        book.downloadUrl = TestEpub.write(tmp.newFile("rain.epub"), "<html><body><p>The brave girl felt the"
                + " abundant rain, and the girl felt brave.</p></body></html>").getAbsolutePath();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A static setting that chooses which fragment a level row opens; the card assertions rely
        // on LevelVocabulariesFragment being the one used.
        BookDialysisFragment.setLevelFragmentClass(LevelVocabulariesFragment.class);
        BookDialysisFragment dialog = new BookDialysisFragment().setBook(book);
        dialog.show(main.getSupportFragmentManager(), "BookDialysisFragment");
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        RecyclerView levels = root.findViewById(R.id.level_recycler_view);
        // Up to 3000 rounds of 10 ms, about 30 seconds, until the bottom progress bar is GONE and
        // the level list has rows; the loop requires both.
        for (int i = 0; i < 3000 && (root.findViewById(R.id.bottom_progressBar).getVisibility() != View.GONE
                || levels.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 12 is every word of the paragraph counted with repeats; 7 is its distinct words: the,
        // brave, girl, felt, abundant, rain and.
        assertEquals("12", text(root, R.id.total_word_count_tv));
        assertEquals("7", text(root, R.id.word_count_tv));
        StringBuilder rows = new StringBuilder();
        // Rows are read by child index, so every level row must be laid out on screen; the
        // class-level h1000dp qualifier gives a tall enough screen.
        for (int i = 0; i < levels.getChildCount(); i++) {
            rows.append(text(levels.getChildAt(i), R.id.level_tv)).append('=')
                    .append(text(levels.getChildAt(i), R.id.count_tv)).append(' ');
        }
        // 1 + 1 + 0 + 0 + 5 = 7, so the rows together account for every distinct word.
        assertEquals("CET4=1 CET6=1 KaoYan=0 TOEFL=0 Others=5 ", rows.toString());

        // The switch stores CET4 under this book's name only; the next line checks that another
        // book has no levels.
        levels.getChildAt(0).findViewById(R.id.level_highlight_switch).performClick();
        assertEquals(Collections.singleton("CET4"), LevelWordsHighlightStore.get().obtainHighlightLevels("Rain-Words"));
        assertEquals(0, LevelWordsHighlightStore.get().obtainHighlightLevels("Other-Book").size());

        // Tapping the row starts an activity, which Robolectric records on the hosting activity as
        // its next started intent.
        levels.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity cards = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CET4", ((TextView) cards.findViewById(R.id.title_textview)).getText().toString());
        // brave is the book's only CET4 word, so it is the card shown.
        assertEquals("brave", text(cards.getWindow().getDecorView(), R.id.word_tv));
        cards.findViewById(R.id.question_button).performClick();
        // The question button puts the explanation into the explains WebView as HTML, read back
        // here from its shadow.
        String explain = shadowOf((WebView) cards.findViewById(R.id.explains_tv)).getLastLoadDataWithBaseURL().data;
        assertTrue(explain, explain.contains("adj. ready to face danger"));

        // The CET4 row's holder taken for CET6 (off) leaves CET4's setting as it is.
        levels.getAdapter().bindViewHolder(levels.getChildViewHolder(levels.getChildAt(0)), 1);
        assertEquals(Collections.singleton("CET4"), LevelWordsHighlightStore.get().obtainHighlightLevels("Rain-Words"));
    }
}
