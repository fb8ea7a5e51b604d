/*
 * Counts the words in an EPUB book and sorts its distinct words into vocabulary levels. start
 * stores the listener and runs analysisEpubFile on the calling thread. That method unzips each
 * markup entry, strips the tags and passes the text to wordCountInChapter, which counts tokens and
 * collects distinct lower-cased words in mVocabularies. After the zip is closed, the listener gets
 * the totals. divideWithLevel then takes words out of mVocabularies level by level, reports each
 * level, and finally reports an Others group for the words no level matched.
 */
package com.gallelio.analyzer;

import android.text.TextUtils;
import android.util.Log;

import app.file.IoUtils;
import lib.reader.words.level.LevelWordsDatabase;
import lib.reader.words.level.model.LevelWord;

import com.gallelio.AppContext;
import com.gallelio.ui.translator.utils.HtmlTagsUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class WordsAnalyzer {
    /**
     * Matches a run of at least two ASCII letters or apostrophes. Only the first run in each token
     * is used, so "Hello," gives "hello" and "x-ray" gives "ray".
     */
    static final Pattern WORD_REX = Pattern.compile("[a-zA-Z']{2,}", Pattern.CASE_INSENSITIVE);

    private OnAnalyzerListener mAnalyzerListener;
    private final String mEpubFilePath;
    /**
     * mTotalWords only ever grows; mUniqueWordCount is the size of mVocabularies, taken before
     * divideWithLevel empties the set.
     */
    private int mTotalWords = 0, mUniqueWordCount;
    /**
     * Distinct lower-cased words. divideWithLevel removes each word once it matches a level and
     * clears whatever is left.
     */
    private Set<String> mVocabularies = new HashSet<>();
    private LevelWordsDatabase mLevelWordDatabaseHelper;

    public WordsAnalyzer(String epubFilePath) {
        mEpubFilePath = epubFilePath;
    }

    private void analysisEpubFile(File bookFile) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(bookFile)));
        try {
            byte[] buffer = new byte[100 * 1024];
            StringBuilder chapterContent;
            ZipEntry entry;
            int readCount;
            String chapterText;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                String entryName = entry.getName();
                // Cover, feedbooks and metadata documents and the container manifest are skipped,
                // so their text is not counted.
                if (entryName.endsWith("cover.xml") || entryName.endsWith("feedbooks.xml")
                        || entryName.endsWith("metadata.xml")
                        || entryName.equalsIgnoreCase("META-INF/container.xml")) {
                    continue;
                }

                if (entryName.toLowerCase().endsWith(".xml")
                        || entryName.toLowerCase().endsWith(".htm")
                        || entryName.toLowerCase().endsWith(".html")
                        || entryName.toLowerCase().endsWith(".xhtml")) {
                    chapterContent = new StringBuilder();
                    try {
                        // read returns -1 at the end of the current entry, so this loop reads
                        // exactly one entry.
                        while ((readCount = zipInputStream.read(buffer)) != -1) {
                            chapterContent.append(new String(buffer, 0, readCount));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even if reading fails partway, so any text read before the error is
                        // still counted.
                        chapterText = HtmlTagsUtil.plainHtmlText(chapterContent.toString());
                        mTotalWords += wordCountInChapter(chapterText);
                    }
                }
            }
        } finally {
            // Runs even if walking the zip throws, so the listener still gets counts for the
            // entries already processed and level division still happens.
            IoUtils.close(zipInputStream);
            mUniqueWordCount = mVocabularies.size();
            if (mAnalyzerListener!=null) {
                mAnalyzerListener.onCalcWords(mTotalWords, mUniqueWordCount);
            }
            Log.e("", String.format("### 全书字数: %d, 词汇量 : %d", mTotalWords, mUniqueWordCount));
            divideWithLevel();
        }
    }

    /**
     * Also true for any word ending in a single s, such as "bus" or "this".
     */
    private boolean hasInflectionSuffix(String word) {
        return word.endsWith("ing") || word.endsWith("s") || word.endsWith("ed");
    }

    private Map<String, LevelWord> loadLevelWordsMap(String level) {
        List<LevelWord> words = mLevelWordDatabaseHelper.queryByLevel(level);
        Map<String, LevelWord> map = new HashMap<>(words.size());
        for (LevelWord word : words) {
            map.put(word.word, word);
        }
        return map;
    }

    /**
     * Looks the word up, and if it is not found, looks up one stripped stem. Only words longer
     * than three letters are stripped: "walked" looks up "walk", "cats" looks up "cat", "running"
     * looks up "runn", and "has" is not stripped. If nothing was removed, the second lookup is
     * skipped.
     */
    private LevelWord queryLevelWord(Map<String, LevelWord> map, String word) {
        LevelWord levelWord = map.get(word);
        if (levelWord == null && hasInflectionSuffix(word)) {
            // strip an inflection suffix and look up the stem instead
            String newWord = word;
            if (word.length() > 3 && word.endsWith("ing")) {
                newWord = word.substring(0, word.length() - 3);
            }
            if (word.length() > 3 && word.endsWith("s")) {
                newWord = word.substring(0, word.length() - 1);
            }
            if (word.length() > 3 && word.endsWith("ed")) {
                newWord = word.substring(0, word.length() - 2);
            }
            if (!word.equalsIgnoreCase(newWord)) {
                levelWord = map.get(newWord);
            }
        }
        return levelWord;
    }

    /**
     * Splits on whitespace, keeps the first WORD_REX match of each token, lower-cases it into
     * mVocabularies, and counts every matching token, repeats included. "Hi, a dog" counts 2,
     * because "a" is too short to match.
     */
    private int wordCountInChapter(String chapterText) {
        String[] words = chapterText.split("\\s+");
        int count = 0;
        if (words != null) {
            for (String word : words) {
                try {
                    word = word.trim();
                    if (!TextUtils.isEmpty(word)) {
                        Matcher matcher = WORD_REX.matcher(word);
                        if (matcher.find()) {
                            word = matcher.group().toLowerCase();
                            if (!mVocabularies.contains(word)) {
                                mVocabularies.add(word);
                            }
                            count++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }

    /**
     * Levels are handled in the order getLevels returns them. A word is removed once it matches,
     * so it is reported only under the first level that contains it.
     */
    protected void divideWithLevel() {
        if (mLevelWordDatabaseHelper==null) {
            mLevelWordDatabaseHelper = new LevelWordsDatabase(AppContext.get());
        }

        long st = System.currentTimeMillis();
        for (String level : LevelWordsDatabase.getLevels()) {
            VocabularyLevel vocabularyLevel = null;
            try {
                vocabularyLevel = new VocabularyLevel(level);
                Iterator<String> iterator = mVocabularies.iterator();
                // Each level's words are loaded once into a map keyed by word, so every check
                // below is a hash lookup.
                Map<String, LevelWord> levelWordsMap = loadLevelWordsMap(level);
                while (iterator.hasNext()) {
                    String word = iterator.next().toLowerCase();
                    LevelWord levelWord = queryLevelWord(levelWordsMap, word);
                    if (levelWord != null) {
                        iterator.remove();
                        vocabularyLevel.levelWords.add(levelWord);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Reported for every level reached, even when no word matched it.
                if (mAnalyzerListener != null)
                    mAnalyzerListener.onDialysisWords(vocabularyLevel);
            }
            // Stops once every word has been placed; any later levels are then not reported at
            // all.
            if (mVocabularies.size() == 0) break;
        }
        Log.e("", "### level : " + (System.currentTimeMillis() - st));

        st = System.currentTimeMillis();
        // Words that no level matched go into an Others group with an empty third LevelWord
        // argument. This group is reported even when it is empty.
        VocabularyLevel vocabularyLevel = new VocabularyLevel("Others");
        if (mVocabularies.size() > 0) {
            try {
                for (String word : mVocabularies) {
                    vocabularyLevel.levelWords.add(new LevelWord(word, vocabularyLevel.level, ""));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (mAnalyzerListener != null) mAnalyzerListener.onDialysisWords(vocabularyLevel);
        Log.e("", "### other level : " + (System.currentTimeMillis() - st));
        mVocabularies.clear();
    }


    /**
     * Runs the whole analysis synchronously, and all listener calls happen before start returns.
     * If the file cannot be opened, the exception is printed here before any listener call is
     * made.
     */
    public void start(OnAnalyzerListener listener) {
        mAnalyzerListener = listener;
        try {
            analysisEpubFile(new File(mEpubFilePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
