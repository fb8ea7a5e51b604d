/*
 * Keeps a singleton map in the default MMKV store from a book name, used directly as the key, to
 * the set of level names whose words should be highlighted. Each change reads the current set,
 * adds or removes one level and writes the whole set back.
 */
package com.gallelio.ui.dialysis.highlight;

import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.util.HashSet;
import java.util.Set;

public class LevelWordsHighlightStore {
    private static final LevelWordsHighlightStore INSTANCE = new LevelWordsHighlightStore();

    public static LevelWordsHighlightStore get() {
        return INSTANCE;
    }

    private LevelWordsHighlightStore() {
    }

    public void enableLevelWordsHighlight(String bookName, String level, Boolean enable) {
        Set<String> highlightLevels = obtainHighlightLevels(bookName);
        if (enable) {
            highlightLevels.add(level);
        } else {
            highlightLevels.remove(level);
        }
        Log.e("", "### enableLevelWordsHighlight : " + highlightLevels);
        MMKV.defaultMMKV().encode(bookName, highlightLevels);
    }

    public Set<String> obtainHighlightLevels(String bookName) {
        // When the book has no stored entry, a new empty HashSet is returned, so callers never
        // have to handle a missing set.
        return MMKV.defaultMMKV().decodeStringSet(bookName, new HashSet<>());
    }

}
