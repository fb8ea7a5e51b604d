/*
 * Callbacks for a book analysis: the word totals and each vocabulary level as it is produced.
 */
package com.gallelio.ui.dialysis;

import com.gallelio.analyzer.VocabularyLevel;
import com.simple.mvp.MvpView;

public interface LevelWordsMvpView extends MvpView {

    void onCalcWords(int totalWordsCount, int wordsCount);

    void onDialysisWords(VocabularyLevel vocabularyLevel);
}
