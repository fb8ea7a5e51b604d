/*
 * Holds a catalogue book's metadata and its available file formats, and builds a local file name
 * from the title and the primary format. Two books are equal when both bookId and downloadUrl
 * match.
 */
package com.gallelio.model;

import android.text.TextUtils;

import app.recycler.type.DataViewTypeProvider;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class EBook implements DataViewTypeProvider {
    public long lastReadTimestamp;
    public final List<String> formats;
    public String bookId;
    public String name;
    public String downloadUrl;
    public String cover = "";
    public String authors = "";
    public String tags;
    public float fileSize = 0f;
    public String source = "";

    public EBook() {
        this.formats = new LinkedList<>();
    }

    public EBook(String bookId, String name) {
        this();

        this.bookId = bookId;
        this.name = name;
    }

    public EBook(String bookId, String downloadUrl, String cover) {
        this();

        this.bookId = bookId;
        this.downloadUrl = downloadUrl;
        this.cover = cover;
    }

    /**
     * The check ignores case, so "Book.PDF" counts as a PDF.
     */
    public static boolean isPdf(String fileName) {
        return fileName.toLowerCase().endsWith(".pdf");
    }

    public void addFormat(String format) {
        formats.add(format);
    }

    public void addFormats(List<String> formats) {
        this.formats.addAll(formats);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || EBook.class != obj.getClass()) return false;
        EBook eBook = (EBook) obj;
        return Objects.equals(bookId, eBook.bookId) &&
                Objects.equals(downloadUrl, eBook.downloadUrl);
    }

    public String getAuthor() {
        return authors;
    }

    public void setAuthor(String authors) {
        this.authors = authors;
    }

    public String getCoverUrl() {
        return cover;
    }

    /**
     * Every book reports view type 0.
     */
    @Override
    public int getDataViewType() {
        return 0;
    }

    /**
     * Spaces become hyphens first, then a greedy pattern removes everything from the first "[" to
     * the last "]". With no formats set, "War and Peace [Illustrated]" gives
     * "War-and-Peace-.epub".
     */
    public String getLocalFileName() {
        Collections.sort(formats);
        return String.format("%s.%s", name.replace(' ', '-').replaceAll("\\[.+\\]", ""), getPrimaryFormat());
    }

    /**
     * Sorts formats in place, so the alphabetically first entry wins: ["pdf", "epub"] becomes
     * ["epub", "pdf"] and returns "epub". An empty list, or a blank first entry, falls back to
     * "epub".
     */
    public String getPrimaryFormat() {
        Collections.sort(formats);
        return formats.size() > 0 && !TextUtils.isEmpty(formats.get(0).trim()) ?
                formats.get(0) : "epub";
    }

    @Override
    public int hashCode() {
        return Objects.hash(bookId, downloadUrl);
    }

    public void setTag(String tag) {
    }

    public void setTitle(String title) {
        this.name = title;
    }
}
