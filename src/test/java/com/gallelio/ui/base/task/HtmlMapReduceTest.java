/*
 * Runs HtmlMapReduce over a one-paragraph HTML string, using the words of two levels from the
 * bundled level database plus one stopword. It checks that only the level word is wrapped in a
 * span.
 */
package com.gallelio.ui.base.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import lib.reader.words.level.LevelWordsDatabase;

/** Highlighting a book's level words: stopwords are left alone, each word carries its level. */
@RunWith(RobolectricTestRunner.class)
public class HtmlMapReduceTest {

    @Test
    public void levelWordsMarkedStopwordsSkipped() {
        LevelWordsDatabase database = new LevelWordsDatabase(RuntimeEnvironment.getApplication());
        database.open();
        // The second argument is the stopword set; "brave" is put there so it stays unwrapped
        // whether or not the level query returns it.
        HtmlMapReduce mapReduce = new HtmlMapReduce(
                new HashSet<>(database.queryLevelWords(new HashSet<>(Arrays.asList("CET4", "KaoYan")))),
                Collections.singleton("brave"));

        String html = mapReduce.mapReduce("<p> a brave plan to abolish the rule </p>");

        // The data-level value written into the span is the label asserted here, which differs
        // from the key passed to queryLevelWords.
        assertTrue(html.contains("data-level=\"考研\"> abolish </span>"));
        assertFalse(html.contains("> brave </span>"));
        // Splitting on "<span" yields one more piece than there are spans, so this asserts exactly
        // one wrapped word.
        assertEquals(1, html.split("<span").length - 1);
    }
}
