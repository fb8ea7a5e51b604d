/*
 * View callback that receives the number of words marked strange.
 */
package com.simple.english.reader.ui.maintabs.vocabulary;

import com.simple.mvp.MvpView;

public interface VocabularyMvpView extends MvpView {

    void onQueriedVocabulary(int count);
}
