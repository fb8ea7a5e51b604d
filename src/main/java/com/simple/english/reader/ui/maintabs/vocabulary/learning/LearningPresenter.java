/*
 * Reads and updates strange words through a DAO for the learning screen: it loads at most 100
 * flagged words, newest rowid first, and clears the flag on a word the user marks as known.
 */
package com.simple.english.reader.ui.maintabs.vocabulary.learning;

import lib.db.core.callback.ResultCallback;
import lib.db.core.table.dao.Dao;

import com.gallelio.model.Word;
import com.gallelio.model.db.WordsDAO;
import com.simple.mvp.LifecyclePresenter;

import java.util.List;

public class LearningPresenter extends LifecyclePresenter<LearnVocabularyMvpView> {

    private Dao<Word> wordDao = Dao.create(WordsDAO.class);

    public void loadStrangeWords() {
        // "0,100" is an offset and a row limit, so only the first 100 rows are returned, with the
        // highest rowid first.
        this.wordDao.query("is_strange=?", new String[]{"1"}, "rowid DESC", "0,100", new ResultCallback<List<Word>>() {

            @Override
            public void onResult(List<Word> entities) {
                LearningPresenter.this.getView().onQueriedVocabularies(entities);
            }
        });
    }

    void markWordKnown(Word word) {
        word.isStrange = false;
        // Rows are matched by the word text, not by row id.
        this.wordDao.update(word, "word=?", new String[]{word.word});
    }
}
