/*
 * Pairs an EBook with a path string in two public, mutable fields.
 */
package com.simple.english.reader.event;

import com.gallelio.model.EBook;

public class BookWithPath {
    public EBook book;
    public String path;

    public BookWithPath(EBook book, String path) {
        this.book = book;
        this.path = path;
    }
}
