/*
 * Checks that LearningPresenter hands loaded words to its view only while attached: after detach,
 * or once the lifecycle owner it was attached with is destroyed, no result may reach the test's
 * view. The view stores the last list it gets in received, and afterPendingQueries waits out
 * earlier database work by queueing a query of its own and waiting for that.
 */
package com.simple.mvp;

import base.store.core.task.TestDb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.activity.ComponentActivity;

import app.data.db.DbManager;

import com.brivotec.utils.app.AppContextHolder;
import com.gallelio.model.Word;
import com.gallelio.model.db.WordsDAO;
import com.simple.english.reader.ui.maintabs.vocabulary.learning.LearnVocabularyMvpView;
import com.simple.english.reader.ui.maintabs.vocabulary.learning.LearningPresenter;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import lib.db.core.table.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PresenterDetachTest {

    private final AtomicReference<List<Word>> received = new AtomicReference<>();
    /**
     * A lambda that stores each delivered list, so null means nothing arrived.
     */
    private final LearnVocabularyMvpView view = received::set;

    @Before
    public void setUp() {
        // The application context is set before the database is used; one word is stored for the
        // presenter to load.
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        DbManager.batchFor(WordsDAO.class).add(new Word("Emma", "apple", "a fruit", "", true)).execute();
    }

    @Test
    public void attachedViewGetsTheWords() throws Exception {
        LearningPresenter presenter = new LearningPresenter();
        presenter.attach(RuntimeEnvironment.getApplication(), view);
        presenter.loadStrangeWords();
        // TestDb.await waits for the reference to be filled and returns its list; the stored word
        // is its first entry.
        assertEquals("apple", TestDb.await(received).get(0).word);
    }

    @Test
    public void resultAfterDetachGoesToTheNoOpView() throws Exception {
        LearningPresenter presenter = new LearningPresenter();
        presenter.attach(RuntimeEnvironment.getApplication(), view);
        presenter.loadStrangeWords();
        // Detach comes right after the load is queued and before its result is delivered, so that
        // result can only reach the no-op view.
        presenter.detach();
        assertNull(afterPendingQueries());
    }

    /** The words the view got once every query queued so far has delivered (and not thrown). */
    private List<Word> afterPendingQueries() throws Exception {
        AtomicReference<List<Word>> done = new AtomicReference<>();
        // The callback form of query; its result is taken as the sign that queries queued before
        // it have delivered.
        Dao.create(WordsDAO.class).query(null, null, null, null, done::set);
        TestDb.await(done);
        return received.get();
    }

    @Test
    public void lifecycleOwnerDestroyDetaches() throws Exception {
        org.robolectric.android.controller.ActivityController<ComponentActivity> activity =
                Robolectric.buildActivity(ComponentActivity.class).create();
        LearningPresenter presenter = new LearningPresenter();
        presenter.attachWithLifeCycleOwner(activity.get(), view);
        // Destroying the activity detaches the presenter before loadStrangeWords is called.
        activity.destroy();
        presenter.loadStrangeWords();
        assertNull(afterPendingQueries());
    }
}
