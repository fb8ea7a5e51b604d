/*
 * Wraps one EBook in a final field set at construction.
 */
package com.simple.english.reader.event;

import com.gallelio.model.EBook;

public class BookWrapper {
    public final EBook book;

    public BookWrapper(EBook book) {
        this.book = book;
    }
}
