/*
 * Callbacks that receive a book's word totals and then the words of each vocabulary level.
 */
package com.gallelio.analyzer;

public interface OnAnalyzerListener {

    void onCalcWords(int totalWords, int uniqueWords);

    void onDialysisWords(VocabularyLevel vocabularyLevel);
}
