/*
 * Splits chapter HTML into pieces, marks level words in each piece on its own thread, and joins
 * the pieces back in their original order. mapReduce waits up to thirty seconds in total and uses
 * the original text for any piece that has not finished. processWordsInHtml takes the words found
 * in a piece, removes the stop words, keeps those that match a level word, and calls
 * replaceHighlightWord once per match. The "KaoYan" label is shown as 考研.
 */
package com.gallelio.ui.base.task;

import lib.reader.words.level.model.LevelWord;

import com.gallelio.ui.translator.utils.HtmlTagsUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class HtmlMapReduce {

    /**
     * Keyed by piece index so results that finish out of order can be joined back in sequence.
     */
    private Map<Integer, String> processedParts = new ConcurrentHashMap<>();

    private final Set<LevelWord> mLevelWords;
    private final Set<String> mStopWords;
    private ExecutorService mExecutorService;

    public HtmlMapReduce(Set<LevelWord> levelWords, Set<String> stopWords) {
        // A new cached pool is made for each instance, so every piece can get its own thread.
        this.mExecutorService = Executors.newCachedThreadPool();
        this.mLevelWords = levelWords;
        this.mStopWords = stopWords;
    }

    String mapReduce(String html) {
        if (mLevelWords == null || mLevelWords.size() == 0) {
            return html;
        }

        List<String> htmlParts = HtmlTagsUtil.splitText(html, 10000);
        // Counted once per piece, so await returns as soon as every piece has finished, or when it
        // times out.
        CountDownLatch downLatch = new CountDownLatch(htmlParts.size());
        for (int i = 0; i < htmlParts.size(); i++) {
            final int taskNum = i;
            mExecutorService.execute(() -> {
                System.out.println("Task " + taskNum);
                processedParts.put(taskNum, processWordsInHtml(htmlParts.get(taskNum)));
                // countDown comes after put, so a piece that is counted down is already stored. If
                // processing throws, the count never drops and await waits the full timeout.
                downLatch.countDown();
            });
        }

        try {
            // The timeout result is ignored, and an interrupt also moves straight on to joining
            // whatever has finished.
            downLatch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < htmlParts.size(); i++) {
            // A piece that did not finish stays as it was; an entry is taken once, so none is reused.
            String piece = processedParts.remove(i);
            buffer.append(piece != null ? piece : htmlParts.get(i));
        }

        return buffer.toString();
    }

    protected String processWordsInHtml(String html) {
        // 提取单词
        Set<String> words = HtmlTagsUtil.splitWords(html);
        // 去掉停用词
        words.removeAll(mStopWords);

        // Only the word field is filled, so the retainAll below depends on LevelWord's own equals
        // to match the level words.
        Set<LevelWord> levelWords = new HashSet<>(words.size());
        for (final String word : words) {
            levelWords.add(new LevelWord(word, "", ""));
        }

        Set<LevelWord> associationSet = new HashSet<>();
        associationSet.addAll(mLevelWords);
        associationSet.retainAll(levelWords);

        // Each replacement is applied to the output of the previous one, so every matched word is
        // marked in the same piece.
        for (LevelWord levelWord : associationSet) {
            html = HtmlTagsUtil.replaceHighlightWord(
                    html,
                    levelWord.word,
                    "KaoYan".equalsIgnoreCase(levelWord.label) ? "考研" : levelWord.label
            );
        }

       return html;
    }
}
