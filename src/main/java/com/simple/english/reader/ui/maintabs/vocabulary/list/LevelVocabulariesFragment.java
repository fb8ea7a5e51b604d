/*
 * Shows the words of one vocabulary level as learning cards. The presenter gets the level from the
 * sticky EventBus event when the fragment creates it. It turns each level word into a Word whose
 * explanation is an HTML list of synonyms and hands the list to the view. When a card with such a
 * synonym explanation appears, a one-thread executor looks the word up in the primary selected
 * dictionary and replaces the explanation if a long enough one comes back. The executor is shut
 * down in onDestroy.
 */
package com.simple.english.reader.ui.maintabs.vocabulary.list;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.util.CollectionUtils;
import lib.reader.words.level.model.LevelWord;

import com.gallelio.analyzer.VocabularyLevel;
import com.gallelio.model.Word;
import com.gallelio.preference.ReaderPreference;
import com.gallelio.ui.translator.dict.InternalDatabaseDictRepo;
import com.simple.english.reader.ui.maintabs.vocabulary.learning.LearningPresenter;
import com.simple.english.reader.ui.maintabs.vocabulary.learning.LearningVocabularyFragment;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class LevelVocabulariesFragment extends LearningVocabularyFragment {
    /**
     * A single worker thread, so dictionary lookups run one after another in the order cards
     * appear.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    private InternalDatabaseDictRepo dictRepo;

    {
        // Built in the instance initializer from the dictionary path held in preferences, so it
        // exists before any card can appear.
        dictRepo = new InternalDatabaseDictRepo(ReaderPreference.get().getPrimarySelectedDictFullFilePath());
    }

    /**
     * Returns the dictionary explanation, or an empty string when there is no repo or the query
     * gives null or empty text, so callers can test length without a null check.
     */
    private String lookupExplain(String word) {
        if (dictRepo != null) {
            String explain = dictRepo.queryExplain(word);
            if (!TextUtils.isEmpty(explain)) {
                return explain;
            }
        }
        return "";
    }

    @Override
    protected LearningPresenter createPresenter() {
        // The level comes from a sticky event posted elsewhere; it may be null, which the
        // presenter treats as an empty level.
        VocabularyLevel level = EventBus.getDefault().getStickyEvent(VocabularyLevel.class);
        return new LevelWordsPresenter(level);
    }

    @Override
    public void onCardAppeared(View holderView, int index) {
        super.onCardAppeared(holderView, index);
        // Swap the synonym list for a fuller dictionary explanation when one is found
        if (currentHolder != null && currentHolder.getWord().explain.contains("level_word_synos_explain")) {
            // The word is taken now, so a lookup still running when the next card appears keeps to it.
            final Word word = currentHolder.getWord();
            executor.execute(() -> {
                String detailExplain = lookupExplain(word.word);
                // Only explanations longer than 20 characters replace the synonym HTML; an empty
                // lookup result has length 0 and leaves the card unchanged.
                if (detailExplain.length() > 20) {
                    Log.e("", "### " + word.word + ", detailExplain : " + detailExplain);
                    word.explain = detailExplain;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    private static class LevelWordsPresenter extends LearningPresenter {
        private VocabularyLevel vocabularyLevel;

        public LevelWordsPresenter(VocabularyLevel level) {
            this.vocabularyLevel = level;
        }

        private String buildExplainHtml(List<LevelWord.Synonym> synos) {
            StringBuilder explainHtml = new StringBuilder();
            // The class name level_word_synos_explain marks the page as synonym-built, and
            // onCardAppeared searches for it to decide whether to look the word up.
            explainHtml.append("<html class=\"level_word_synos_explain\">" +
                    "<head>" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, shrink-to-fit=no\">" +
                    "</head>" +
                    "<body style=\"margin-bottom: 15px;\">");

            // With null or empty synonyms the page is just an empty body, which still carries the
            // marker class.
            if (synos != null && synos.size() > 0) {
                explainHtml.append("<ul>");

                for (LevelWord.Synonym syno : synos) {
                    // Each synonym becomes one list item made of its label, a period and its text;
                    // for example, label n and text car give "n. car".
                    explainHtml
                            .append("<li><span style=\"font-size: 14px;\">")
                            .append(syno.label).append(". ").append(syno.text)
                            .append("</span></li>");
                }

                explainHtml.append("</ul>");

            }

            explainHtml.append("</body></html>");

            return explainHtml.toString();

        }

        @Override
        public void loadStrangeWords() {
            if (vocabularyLevel != null && CollectionUtils.isNotEmpty(vocabularyLevel.levelWords)) {
                List<Word> words = new LinkedList<>();
                for (LevelWord levelWord : vocabularyLevel.levelWords) {
                    // The first argument is left empty, and the synonym HTML becomes the word's
                    // explanation.
                    words.add(new Word("", levelWord.word, buildExplainHtml(levelWord.synonyms)));
                }

                getView().onQueriedVocabularies(words);
            } else {
                // A missing level or empty word list still reaches the view, as an empty list.
                getView().onQueriedVocabularies(Collections.emptyList());
            }
        }
    }
}
