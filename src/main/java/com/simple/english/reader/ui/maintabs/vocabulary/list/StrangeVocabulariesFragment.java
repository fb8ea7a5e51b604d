/*
 * Lists vocabulary words in a recycler view, each row showing the word, its HTML explanation in a
 * WebView and a button that speaks it. initWidgets turns off pull-to-refresh and load-more, then
 * gets a presenter from createPresenter, which subclasses override. It attaches this fragment as
 * the presenter's view and asks it to load words. The presenter answers through
 * onQueriedVocabularies, which hands the words to the adapter.
 */
package com.simple.english.reader.ui.maintabs.vocabulary.list;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.common.adapter.BaseRecyclerAdapter;
import app.recycler.holder.BaseViewHolder;

import com.gallelio.model.Word;
import com.gallelio.ui.translator.utils.ViewAnimators;
import com.gallelio.ui.translator.utils.WordSpeaker;
import com.brivotec.ui.fragments.RefreshFragment;
import com.brivotec.ui.widgets.recycler.DividerItemDecoration;
import com.simple.english.reader.R;
import com.simple.english.reader.ui.maintabs.vocabulary.learning.LearnVocabularyMvpView;
import com.simple.english.reader.ui.maintabs.vocabulary.learning.LearningPresenter;

import java.util.List;

public class StrangeVocabulariesFragment extends RefreshFragment implements LearnVocabularyMvpView {

    protected BaseRecyclerAdapter<Word, ?> adapter = new BaseRecyclerAdapter<>();

    protected LearningPresenter presenter;

    @Override
    protected void initContentViews() {
        // View type 0 is the only registered type, so every Word row is bound by WordViewHolder.
        adapter.registerViewType(0, R.layout.vocabulaty_list_item, WordViewHolder.class);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        super.initWidgets(savedInstanceState);

        swipeRefreshLayout.setEnabled(false);
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(getContext(), 0)
        );

        // The presenter is attached before loadStrangeWords, because the presenter replies through
        // the attached view.
        presenter = createPresenter();
        presenter.attach(getContext(), this);
        presenter.loadStrangeWords();
    }

    protected LearningPresenter createPresenter() {
        return new LearningPresenter();
    }

    /**
     * Left empty because refresh and load-more are switched off in initWidgets.
     */
    @Override
    protected void refresh() {

    }

    @Override
    protected void loadMore() {

    }

    @Override
    public void onQueriedVocabularies(List<Word> words) {
        adapter.addItems(words);
    }

    public static class WordViewHolder extends BaseViewHolder<Word> {

        protected TextView wordTv;

        protected WebView explainsWeb;

        public WordViewHolder(View itemView) {
            super(itemView);
            wordTv = findViewById(R.id.word_tv);
            explainsWeb = findViewById(R.id.explains_tv);
        }

        @Override
        public void attachItem(Word item, int position) {
            super.attachItem(item, position);
            wordTv.setText(item.word);
            loadExplain(item.word, item.explain);
            findViewById(R.id.read_word_btn).setOnClickListener(view -> {
                // Speaks the word with its pronounceUrl and plays a scale animation on the pressed
                // button.
                WordSpeaker.get().speak(item.word, item.pronounceUrl);
                ViewAnimators.clickScale(view);
            });
        }

        protected void loadExplain(String word, String explain) {
            // The word is used as the base URL and the explanation is loaded as UTF-8 HTML;
            // subclasses can override this method to change how explanations load.
            explainsWeb.loadDataWithBaseURL(word, explain, "text/html", "utf-8", null);
        }
    }
}
