/*
 * Drives the vocabulary tab of MainActivity under Robolectric, storing words the way the word
 * popup does and checking the tab's word count, the learning card screen and the word list screen.
 * Each test stores words with addFromPopup, opens the tab with openTab, and follows a click into
 * the next started TitleBarFragmentActivity with follow. Work handed to BackgroundTask posts its
 * results to the main looper, which runs them only when idled, so settle is called after each step
 * that queues such work and before any view is read. AddedWordReader records what a subscriber to
 * AddStrangeWordEvent sees in the table when the event arrives.
 */
package com.simple.english.reader.ui.maintabs.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.CommonIdRes;
import app.data.db.DbManager;
import app.data.db.batch.DbBatch;
import base.store.core.task.BackgroundTask;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.brivotec.ui.activity.TitleBarFragmentActivity;
import com.gallelio.model.Word;
import com.gallelio.model.db.WordsDAO;
import com.gallelio.model.event.AddStrangeWordEvent;
import com.gallelio.ui.translator.utils.WordSpeaker;
import com.simple.english.reader.R;
import com.simple.english.reader.StandIns;
import com.simple.english.reader.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/** The Vocabulary tab with words added as the word popup adds them. */
@RunWith(RobolectricTestRunner.class)
public class VocabularyTabTest {

    /** As the popup does: the looked-up word is stored, then "add" marks it strange. */
    private static void addFromPopup(String word, String explain, String sentence) {
        // The row is written through a DbBatch and executed before addStrangeWord runs, so the
        // word is already stored when it is marked, in the same order the popup uses.
        DbBatch batch = DbManager.batchFor(WordsDAO.class);
        batch.add(new Word("Gatsby", word, explain, sentence, false));
        batch.execute();
        WordsDAO.addStrangeWord(word, true);
    }

    /** Waits for the database thread's queued tasks and their results on the main thread. */
    private static void settle() throws InterruptedException {
        // Set by the marker task's onPostExecute, which runs only when the main looper is idled
        // below.
        AtomicBoolean done = new AtomicBoolean();
        // An empty marker task; its onPostExecute is taken as the sign that work handed to
        // BackgroundTask earlier, and the results it posted, have gone through.
        new BackgroundTask<Void>() {
            @Override
            protected Void doInBackground() {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done.set(true);
            }
        }.execute();
        // Polls at most 3000 times with 10 ms sleeps, about 30 s in all; each pass idles the main
        // looper so that posted results, the marker's included, actually run.
        for (int i = 0; i < 3000 && !done.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs anything posted during the pass that set done, or posted in turn by
        // those callbacks; a timeout fails nothing here, so the callers' assertions catch it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity openTab() throws InterruptedException {
        StandIns.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_nav_layout)).selectTab(2);
        // Tab index 2 is zero-based, so this is the third tab; settle lets its data load before
        // the count is read.
        settle();
        return main;
    }

    private static String count(Activity main) {
        return ((TextView) main.findViewById(R.id.word_count_tv)).getText().toString();
    }

    /**
     * Takes the activity that the click under test started, checks that it is a
     * TitleBarFragmentActivity and starts it with that same intent; settle lets its first load
     * deliver.
     */
    private static Activity follow(Activity from) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(TitleBarFragmentActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** The top card is the stack's last child. */
    private static String topWord(RecyclerView stack) {
        View top = stack.getChildAt(stack.getChildCount() - 1);
        return ((TextView) top.findViewById(R.id.word_tv)).getText().toString();
    }

    /**
     * Returns the HTML last passed to the WebView's loadDataWithBaseURL, which the Robolectric
     * shadow keeps instead of rendering; definitions reach explains_tv this way.
     */
    private static String webData(View web) {
        return shadowOf((WebView) web).getLastLoadDataWithBaseURL().data;
    }

    /** Reads the table when told of an added word, as a subscriber may. */
    public static class AddedWordReader {
        /**
         * One entry per event: how many rows for water were marked strange when the event arrived.
         */
        final List<Integer> strangeRows = new ArrayList<>();

        @Subscribe
        public void onAdded(AddStrangeWordEvent event) {
            // The list is returned from this call, so its size is the table's state at delivery; 1
            // means the word was already stored and marked, and 0 means the event came too early.
            strangeRows.add(new WordsDAO().query("is_strange=? and word=?", new String[]{"1", "water"}, null, null).size());
        }
    }

    @Test
    public void tabCountsStrangeWordsAndFollowsAdds() throws Exception {
        addFromPopup("house", "<b>house</b> a building", "");
        addFromPopup("light", "<b>light</b> brightness", "");
        settle();
        MainActivity main = openTab();
        // Both words from addFromPopup are counted, so the tab shows 2.
        assertEquals("2", count(main));

        AddedWordReader reader = new AddedWordReader();
        EventBus.getDefault().register(reader);
        // The latch holds a background task waiting, so work handed to BackgroundTask while water
        // is added can't run until the latch opens, provided it shares that thread.
        CountDownLatch busy = new CountDownLatch(1);
        new BackgroundTask<Void>() {
            @Override
            protected Void doInBackground() {
                try {
                    // Waits for countDown below; an interrupt ends the wait early and the task
                    // simply finishes.
                    busy.await();
                } catch (InterruptedException ignored) {
                }
                return null;
            }
        }.execute();
        addFromPopup("water", "<b>water</b> a clear liquid", "");
        // The latch opens only after the add, so the queued work runs while the reader is
        // registered.
        busy.countDown();
        settle();
        // Unregistered before the asserts, so a failure doesn't leave the reader on the default
        // bus.
        EventBus.getDefault().unregister(reader);
        assertEquals("3", count(main));
        // Exactly one event, and water already read as strange when it came; a list of [0] or one
        // with two entries fails.
        assertEquals(Collections.singletonList(1), reader.strangeRows);
    }

    @Test
    public void noWordsTheTabSaysSo() throws Exception {
        MainActivity main = openTab();
        assertEquals("0", count(main));
        main.findViewById(R.id.start_learn_btn).performClick();
        // The toast uses its own view, so its text is read from the toast_tv inside it.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(CommonIdRes.toast_tv);
        assertEquals("您没有需要学习的生词!", toast.getText().toString());
        // With nothing to learn, the click starts no activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void learnShowsCardsKnowSwipesDeleteUnmarks() throws Exception {
        addFromPopup("house", "<b>house</b> a building", "The house was white.");
        addFromPopup("water", "<b>water</b> a clear liquid", "He drank water.");
        settle();
        MainActivity main = openTab();
        main.findViewById(R.id.start_learn_btn).performClick();
        Activity learn = follow(main);

        // Newest first: water's card, its sentence, then its definition.
        RecyclerView stack = learn.findViewById(R.id.card_stack_view);
        assertEquals("water", topWord(stack));
        learn.findViewById(R.id.question_button).performClick();
        // The top card is read once and kept; the second press changes that same card in place.
        View top = stack.getChildAt(stack.getChildCount() - 1);
        assertEquals("He drank water.", ((TextView) top.findViewById(R.id.sentence_tv)).getText().toString());
        learn.findViewById(R.id.question_button).performClick();
        assertTrue(webData(top.findViewById(R.id.explains_tv)).contains("a clear liquid"));
        // Binding this holder at position 1 is what recycling it for house would do; both revealed
        // groups must be hidden again, so water's revealed state doesn't carry over. Binding back
        // to 0 restores the card for the steps below.
        RecyclerView.ViewHolder card = stack.getChildViewHolder(top);
        ((RecyclerView.Adapter) stack.getAdapter()).bindViewHolder(card, 1);   // the card taken for house
        assertEquals(View.GONE, top.findViewById(R.id.explain_group).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.sentence_group).getVisibility());
        ((RecyclerView.Adapter) stack.getAdapter()).bindViewHolder(card, 0);

        // know_button moves on to house, and the main looper is idled to run what the click
        // posted; the count stays 2, so knowing a word leaves it counted.
        learn.findViewById(R.id.know_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("house", topWord(stack));
        assertEquals("2", count(main));

        // delete_button drops the word from the count, 2 to 1, and with no card left the end card
        // shows.
        learn.findViewById(R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", count(main));
        assertEquals(View.VISIBLE, learn.findViewById(R.id.end_card_view).getVisibility());
        // A freshly opened tab reads the count again and still gets 1, so the removal was stored
        // and not only shown.
        assertEquals("1", count(openTab()));
    }

    @Test
    public void listShowsDefinitionsAndSpeaks() throws Exception {
        addFromPopup("light", "<b>light</b> brightness", "");
        settle();
        MainActivity main = openTab();
        main.findViewById(R.id.word_info_layout).performClick();
        Activity list = follow(main);

        RecyclerView rows = list.findViewById(com.simple.english.reader.R.id.recycler_view);
        // Only one word is stored, so the first child is its row.
        View row = rows.getChildAt(0);
        assertEquals("light", ((TextView) row.findViewById(R.id.word_tv)).getText().toString());
        assertTrue(webData(row.findViewById(R.id.explains_tv)).contains("brightness"));
        row.findViewById(R.id.read_word_btn).performClick();
        // WordSpeaker keeps its TextToSpeech in a private field named tts; reflection reads it
        // from the WordSpeaker.get() instance so the shadow can report the last text spoken.
        Field tts = WordSpeaker.class.getDeclaredField("tts");
        tts.setAccessible(true);
        assertEquals("light", shadowOf((TextToSpeech) tts.get(WordSpeaker.get())).getLastSpokenText());
    }
}

