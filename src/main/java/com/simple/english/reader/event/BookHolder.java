/*
 * Holds one EBook in a public field so it can travel as one object.
 */
package com.simple.english.reader.event;

import com.gallelio.model.EBook;

public class BookHolder {
    public EBook book;

    public BookHolder(EBook book, String path) {
        this.book = book;
    }
}
