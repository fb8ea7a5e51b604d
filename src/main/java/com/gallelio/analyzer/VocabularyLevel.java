/*
 * Holds one vocabulary level name and the level words assigned to it. Equality and hashing use
 * only the level name, so two instances with the same name are equal whatever their word lists
 * hold.
 */
package com.gallelio.analyzer;

import lib.reader.words.level.model.LevelWord;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class VocabularyLevel {
    public final String level;
    public final List<LevelWord> levelWords;

    public VocabularyLevel(String level) {
        levelWords = new LinkedList<>();
        this.level = level;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || VocabularyLevel.class != obj.getClass()) return false;
        VocabularyLevel that = (VocabularyLevel) obj;
        return Objects.equals(level, that.level);
    }

    @Override
    public int hashCode() {
        return Objects.hash(level);
    }
}
