/*
 * Applies the same item mapping as BaseJsonParser, but first filters items by source and never
 * reorders the list. The download URL is built from the encoded name and primary format under a
 * fixed library address, with download_url used only if encoding throws. The size comes from
 * file_size_mb when it is positive, and otherwise from file_size in bytes.
 */
package com.simple.english.reader.ui.maintabs.store.publicbooks.parser;

import android.text.TextUtils;

import base.common.rest.converter.json.JsonArrayParser;
import base.common.util.IdUtils;

import com.gallelio.model.EBook;

import java.net.URLEncoder;

import org.json.JSONObject;

public class PublicBookJsonParser extends JsonArrayParser<EBook> {
    /**
     * A case-insensitive list of allowed sources joined in one string. An empty or null filter
     * keeps every item.
     */
    private final String sourceFilter;
    public PublicBookJsonParser(String sourceFilter){
        this.sourceFilter = sourceFilter;
    }

    @Override
    protected EBook parseItem(int index, JSONObject jsonObject) {
        String bookSource = jsonObject.optString("source", "");
        // An item is kept when the filter contains its source ignoring case. For example, with the
        // filter "Alpha,Beta", source "beta" is kept and "gamma" gets null.
        if (!TextUtils.isEmpty(sourceFilter) && !sourceFilter.toLowerCase().contains(bookSource.toLowerCase())) {
            return null;
        }

        String title = jsonObject.optString("title", "");
        EBook book = new EBook(IdUtils.fromText(title), title);
        book.cover = jsonObject.optString("cover", "");
        book.addFormat(jsonObject.optString("format", ""));
        book.setAuthor(jsonObject.optString("author", ""));
        book.source = bookSource;

        String downloadUrl;
        try {
            // spaces are encoded as '%20' instead of '+'
            downloadUrl = "http://library.example/"
                    + URLEncoder.encode(book.name, "utf-8").replace("+", "%20") + "."
                    + book.getPrimaryFormat();
        } catch (Exception e) {
            e.printStackTrace();
            downloadUrl = jsonObject.optString("download_url", "");
        }
        book.downloadUrl = downloadUrl;

        // A missing file_size_mb gives NaN, which fails the > 0 test, so the byte count decides
        // the size.
        float fileSize = (float) jsonObject.optDouble("file_size_mb");
        if (fileSize > 0){
            book.fileSize = fileSize;
        } else {
            // bytes to megabytes, rounded to two decimals
            book.fileSize = Math.round(jsonObject.optLong("file_size", 0) / 1024f / 1024f * 100) / 100f;
        }

        return book;
    }
}
