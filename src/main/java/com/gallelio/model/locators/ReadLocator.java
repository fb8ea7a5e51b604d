package com.gallelio.model.locators;

/**
 * A reading position: the book and the spine item (chapter href) shown.
 */
public class ReadLocator {
    private final String bookId;
    private final String href;

    public ReadLocator(String bookId, String href) {
        this.bookId = bookId;
        this.href = href;
    }

    public String getBookId() {
        return bookId;
    }

    public String getHref() {
        return href;
    }
}
