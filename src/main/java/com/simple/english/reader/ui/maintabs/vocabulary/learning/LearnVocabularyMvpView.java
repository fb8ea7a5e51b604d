/*
 * View callback that receives the strange words loaded for the learning cards.
 */
package com.simple.english.reader.ui.maintabs.vocabulary.learning;

import com.gallelio.model.Word;
import com.simple.mvp.MvpView;

import java.util.List;

public interface LearnVocabularyMvpView extends MvpView {

    void onQueriedVocabularies(List<Word> words);
}
