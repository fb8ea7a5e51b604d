/*
 * Turns a JSON array from the book library into EBook items with download and cover URLs built
 * from LibraryPrefs. Formats are read, filtered and sorted first, and the alphabetically first one
 * picks the download path. Entries with no usable format are skipped. A JSON error is only
 * printed, and the books parsed so far are returned.
 */
package com.simple.english.reader.ui.maintabs.parser;

import android.text.TextUtils;

import com.gallelio.model.EBook;
import com.simple.english.reader.util.LibraryPrefs;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListParser {
    public static List<EBook> parseBooks(String json) {
        List<EBook> mainBooks = new LinkedList<>();
        String bookLibraryName = LibraryPrefs.getInstance().getBookLibraryName();
        try {
            JSONArray bookArray = new JSONArray(json);
            int length = bookArray.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    JSONObject jsonBook = bookArray.optJSONObject(i);
                    int bookId = jsonBook.optInt("id");
                    JSONArray jsonFormats = jsonBook.optJSONArray("format");
                    List<String> formats = parseFormats(jsonFormats);
                    if (formats.size() == 0) {
                        continue;
                    }
                    String primaryFormat = formats.get(0).trim();
                    // Example: id 42 with formats ["pdf", "epub"] sorts to "epub" first, giving
                    // "42/epub/42.epub" and the URL libraryUrl + "/download/42/epub/42.epub".
                    String bookPath = bookId + "/" + primaryFormat + "/" + bookId + "." + primaryFormat;
                    String bookLibraryUrl = LibraryPrefs.getInstance().getBookLibraryUrl();
                    String bookUrl = bookLibraryUrl + "/download/" + bookPath;
                    String bookCover = jsonBook.optString("cover", "");
                    // An explicit cover wins. Otherwise a cover URL is built only when has_cover
                    // is true, and the cover is "" when it is not.
                    if (TextUtils.isEmpty(bookCover)) {
                        boolean hasCover = jsonBook.optBoolean("has_cover", false);
                        bookCover = (hasCover) ? (bookLibraryUrl + "/cover/" + bookId) : ("");
                    }
                    EBook bookItem = new EBook(String.valueOf(bookId), bookUrl, bookCover);
                    bookItem.setTitle(jsonBook.optString("title"));
                    JSONArray jsonAuthors = jsonBook.optJSONArray("authors");
                    if (jsonAuthors != null) {
                        // join quotes string elements, so the quotes are stripped. ["A", "B"]
                        // becomes A,B.
                        String author = jsonAuthors.join(",");
                        author = author.replace("\"", "");
                        bookItem.setAuthor(author);
                    }
                    JSONArray tags = jsonBook.optJSONArray("tags");
                    if (tags != null) {
                        // Without quotes, as for authors.
                        bookItem.setTag(tags.join(",").replace("\"", ""));
                    }

                    bookItem.addFormats(formats);
                    // A missing source falls back to the configured library name.
                    bookItem.source = jsonBook.optString("source", bookLibraryName);
                    mainBooks.add(bookItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainBooks;
    }

    /**
     * Drops empty entries and "mobi" in any case, then lowercases, trims and sorts. ["PDF",
     * "mobi", "EPUB"] becomes ["epub", "pdf"], and a null array gives an empty list.
     */
    public static List<String> parseFormats(JSONArray jsonFormats) {
        List<String> formats = new LinkedList<>();
        if (jsonFormats != null) {
            for (int j = 0; j < jsonFormats.length(); j++) {
                String format = jsonFormats.optString(j);
                if (!TextUtils.isEmpty(format) && !format.toLowerCase().equalsIgnoreCase("mobi")) {
                    formats.add(format.toLowerCase().trim());
                }
            }
        }
        Collections.sort(formats);
        return formats;
    }
}
