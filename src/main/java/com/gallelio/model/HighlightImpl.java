/*
 * Plain mutable holder for one highlight row. HighLightTable.highlightFromCursor fills it through
 * the all-fields constructor and writes it back through its getters. With the no-argument
 * constructor, id stays 0 until insertHighlight sets it to the new row id. HighlightStyle.type()
 * builds the type string for a style.
 */
package com.gallelio.model;

/**
 * A saved highlight: a word of a chapter (pageId) with its sentence, style and note. rangy is
 * the highlight id "&lt;uuid&gt;$highlight_&lt;style&gt;$" that NoteMgrPresenter reads the colour from.
 */
public class HighlightImpl implements HighLight {

    /**
     * Named as the colour tags of the note dialog's swatches.
     */
    public enum HighlightStyle {
        Yellow, Green, Blue, Pink, Underline;

        public String type() {
            // For example, Underline gives "highlight_underline".
            return "highlight_" + name().toLowerCase();
        }
    }

    private int id;
    private String bookId;
    private String content;
    private String sentence;
    /**
     * Defaults to empty so that a highlight built with the no-argument constructor has a non-null
     * note. The full constructor stores whatever it is given, null included.
     */
    private String note = "";
    private String type;
    private String pageId;
    private String rangy;
    /**
     * Stored as-is in the date column.
     */
    private long date;

    public HighlightImpl() {
    }

    public HighlightImpl(int id, String bookId, String content, String sentence, String note,
                         String type, String pageId, String rangy, long date) {
        this.id = id;
        this.bookId = bookId;
        this.content = content;
        this.sentence = sentence;
        this.note = note;
        this.type = type;
        this.pageId = pageId;
        this.rangy = rangy;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    @Override
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getRangy() {
        return rangy;
    }

    public void setRangy(String rangy) {
        this.rangy = rangy;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // Leaves out bookId, sentence, rangy and date.
        return "HighlightImpl{id=" + id + ", content=" + content + ", type=" + type
                + ", pageId=" + pageId + ", note=" + note + "}";
    }
}
