/*
 * Holds a vocabulary entry with its source book, explanation, example sentence and a strange-word
 * flag.
 */
package com.gallelio.model;

import java.util.Objects;

public class Word {
    public String bookName = "";
    public String word = "";
    public String explain = "";
    public boolean isStrange = false;
    public String pronounceUrl = "";
    public String addDate = "";
    public String sentence = "";

    public Word() {
    }

    public Word(String bookName, String word, String explain) {
        // Delegates with an empty sentence and isStrange set to false.
        this(bookName, word, explain, "", false);
    }

    public Word(String bookName, String word, String explain, String sentence, boolean isStrange) {
        this.bookName = bookName;
        this.word = word;
        this.explain = explain;
        this.isStrange = isStrange;
        this.sentence = sentence;
    }

    /**
     * Equality and hashing use only the word text, so entries for the same word from different
     * books are equal and collapse to one entry in a hash set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Word.class != o.getClass()) return false;
        Word other = (Word) o;
        return Objects.equals(word, other.word);
    }

    @Override
    public int hashCode() {
        return Objects.hash(word);
    }

    /**
     * pronounceUrl, addDate and sentence are left out of this text.
     */
    @Override
    public String toString() {
        return "Word{" +
                "bookName='" + bookName + '\'' +
                ", word='" + word + '\'' +
                ", explain='" + explain + '\'' +
                ", isStrange=" + isStrange +
                '}';
    }
}
