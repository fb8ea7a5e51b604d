/*
 * Shows the number of strange words and opens either the learning cards or the word list, but only
 * while that number is above zero. The count comes first from the presenter's database query, and
 * EventBus events then keep it in step: each added word raises it by one and each removed word
 * lowers it by one, never below zero. The fragment registers with EventBus in initWidgets and
 * unregisters in onDestroyView.
 */
package com.simple.english.reader.ui.maintabs.vocabulary;

import android.os.Bundle;
import android.widget.TextView;

import app.util.ToastUtils;

import com.gallelio.model.event.AddStrangeWordEvent;
import com.gallelio.ui.activity.base.TitleFragmentActivity;
import com.brivotec.ui.fragments.BaseFragment;
import com.simple.english.reader.R;
import com.simple.english.reader.event.RemoveStrangeWordEvent;
import com.simple.english.reader.ui.maintabs.vocabulary.learning.LearningVocabularyFragment;
import com.simple.english.reader.ui.maintabs.vocabulary.list.StrangeVocabulariesFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VocabularyTabFragment extends BaseFragment implements VocabularyMvpView {

    private VocabularyPresenter presenter;
    private TextView startLearnButton;
    /**
     * Checked by both click handlers; set by onQueriedVocabulary, which the query result and both
     * event handlers go through.
     */
    private int wordCount = 0;
    private TextView wordCountView;

    public VocabularyTabFragment() {
        this.presenter = new VocabularyPresenter();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.vocabulary_fragment_layout;
    }

    @Override
    protected void initWidgets(Bundle bundle) {
        wordCountView = findViewById(R.id.word_count_tv);

        startLearnButton = findViewById(R.id.start_learn_btn);
        // With no words, the learning button shows a short toast instead of opening the cards.
        startLearnButton.setOnClickListener(view -> {
            if (wordCount > 0) {
                TitleFragmentActivity.start(getActivity(), LearningVocabularyFragment.class, getString(R.string.strange_words_title));

            } else {
                ToastUtils.showShortToast(getActivity(), "您没有需要学习的生词!");
            }
        });

        // With no words, tapping the info area does nothing.
        findViewById(R.id.word_info_layout).setOnClickListener(view -> {
            if (wordCount > 0) {
                TitleFragmentActivity.start(getActivity(), StrangeVocabulariesFragment.class, getString(R.string.strange_words_title));
            }
        });

        // The view is attached before the count starts, so the result has a view to go to.
        this.presenter.attach(getActivity().getApplicationContext(), this);
        this.presenter.countStrangeWords();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddStrangeWordEvent(AddStrangeWordEvent event) {
        // The pre-increment passes the new value, which onQueriedVocabulary then stores and shows.
        this.onQueriedVocabulary(++wordCount);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onQueriedVocabulary(int count) {
        // Clamps at zero: a remove event at 0 passes -1, which is stored and shown as 0.
        this.wordCount = Math.max(0, count);
        this.wordCountView.setText(String.valueOf(this.wordCount));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveStrangeWordEvent(RemoveStrangeWordEvent event) {
        // Pre-decrement, so a count that is already 0 stays 0 once clamped.
        this.onQueriedVocabulary(--wordCount);
    }
}
