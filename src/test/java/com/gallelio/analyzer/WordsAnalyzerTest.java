/*
 * Runs WordsAnalyzer on a one-chapter EPUB built by TestEpub and checks the totals and per-level
 * word sets its listener reports. In the sample, text inside tag attributes is not counted,
 * inflected forms are matched under their stem, and a word listed in two levels is reported only
 * under the first.
 */
package com.gallelio.analyzer;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import lib.reader.words.level.model.LevelWord;

/** The counting rules of the word analysis, on a small EPUB and the bundled level words. */
@RunWith(RobolectricTestRunner.class)
public class WordsAnalyzerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void tagsStrippedStemsMatchedFirstLevelWins() throws Exception {
        // "abolish" (KaoYan) only stands in an attribute; "abundant" is in CET6 and in KaoYan.
        String html = "<html><body><p class=\"abolish\">He accepted,</p><p>she borrows;"
                + " attending abundant</p></body></html>";
        // TemporaryFolder removes the file after the test.
        String path = TestEpub.write(tmp.newFile("rules.epub"), html).getAbsolutePath();
        // counts[0] takes the total and counts[1] the unique count; an array lets the anonymous
        // listener write them.
        int[] counts = new int[2];
        // LinkedHashMap keeps the order in which levels are reported, which the string comparison
        // below relies on.
        Map<String, Set<String>> levels = new LinkedHashMap<>();
        new WordsAnalyzer(path).start(new OnAnalyzerListener() {
            @Override
            public void onCalcWords(int totalWords, int uniqueWords) {
                counts[0] = totalWords;
                counts[1] = uniqueWords;
            }

            @Override
            public void onDialysisWords(VocabularyLevel level) {
                // TreeSet sorts each level's words, so the expected string does not depend on
                // report order.
                Set<String> words = new TreeSet<>();
                for (LevelWord word : level.levelWords) {
                    words.add(word.word);
                }
                levels.put(level.level, words);
            }
        });

        // The six words are He, accepted, she, borrows, attending and abundant; none repeats, so
        // the unique count is also six.
        assertEquals(6, counts[0]);
        assertEquals(6, counts[1]);
        assertEquals("{CET4=[accept, attend, borrow], CET6=[abundant], KaoYan=[], TOEFL=[], Others=[he, she]}",
                levels.toString());
    }
}
