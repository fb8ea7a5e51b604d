/*
 * Runs a WordsAnalyzer over a book path on a new thread and relays both analyzer callbacks to the
 * attached view through a Handler. As a result, the view is updated on the thread that created the
 * presenter, not on the worker thread.
 */
package com.gallelio.ui.dialysis;

import android.os.Handler;

import com.gallelio.analyzer.OnAnalyzerListener;
import com.gallelio.analyzer.VocabularyLevel;
import com.gallelio.analyzer.WordsAnalyzer;
import com.simple.mvp.LifecyclePresenter;

public class BookDialysisPresenter extends LifecyclePresenter<LevelWordsMvpView> {

    /**
     * new Handler() binds to the creating thread's looper; the fragment creates this presenter in
     * a field initializer, so posts run on the main thread.
     */
    private Handler mHandler = new Handler();

    void dialysis(String bookPath) {
        new Thread() {
            @Override
            public void run() {
                WordsAnalyzer analyzer = new WordsAnalyzer(bookPath);
                analyzer.start(new OnAnalyzerListener() {
                    @Override
                    public void onCalcWords(int totalWordsCount, int wordsCount) {
                        mHandler.post(() -> getView().onCalcWords(totalWordsCount, wordsCount));
                    }

                    @Override
                    public void onDialysisWords(VocabularyLevel vocabularyLevel) {
                        mHandler.post(() -> getView().onDialysisWords(vocabularyLevel));
                    }
                });
            }
        }.start();
    }

}
