/*
 * Callback for a view that receives a word's explanation once it has been looked up online.
 */
package com.simple.english.reader.ui.maintabs.vocabulary.list.query;

import com.simple.mvp.MvpView;

public interface InternetQueryView extends MvpView {
    void onQueriedFromNet(String word, String explain);
}
