/*
 * Checks that removing one name from a two-name dictionary selection, stored as a string set in
 * the reader's preferences file, leaves only the other name selected.
 */
package com.gallelio.preference;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaderPreferenceTest {

    @Test
    public void deselectingOneOfTwoDictionariesKeepsTheOther() {
        // commit() writes synchronously, so the set is already stored before ReaderPreference
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("reader.pref", Context.MODE_PRIVATE).edit()
                .putStringSet("dict_select_set_key", new HashSet<>(Arrays.asList("A.mdx", "B.mdx"))).commit();
        // The list order comes from the preference rather than from the set written above, so the
        // test removes whichever name comes second instead of assuming one.
        List<String> selected = ReaderPreference.get().getSelectedDictFileNames();
        ReaderPreference.get().saveDictFileName(selected.get(1), false);
        assertEquals(Collections.singletonList(selected.get(0)), ReaderPreference.get().getSelectedDictFileNames());
    }
}
