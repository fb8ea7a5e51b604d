/*
 * Maps each JSON object to an EBook from its title, cover, format, author and source, and takes
 * the id from IdUtils.fromText of the title. The download URL is built from the book name and
 * primary format under a fixed library address, and download_url is used only if encoding throws.
 * The size comes from file_size_mb or, failing that, from file_size in bytes. parseArray then
 * thins and reorders lists longer than 50.
 */
package com.simple.english.reader.ui.maintabs.store.publicbooks.parser;

import base.common.rest.converter.json.JsonArrayParser;
import base.common.util.IdUtils;

import com.gallelio.model.EBook;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseJsonParser extends JsonArrayParser<EBook> {

    @Override
    protected EBook parseItem(int index, JSONObject jsonObject) {
        String title = jsonObject.optString("title", "");
        EBook book = new EBook(IdUtils.fromText(title), title);
        book.cover = jsonObject.optString("cover", "");
        book.addFormat(jsonObject.optString("format", ""));
        book.setAuthor(jsonObject.optString("author", ""));
        book.source = jsonObject.optString("source", "");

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

        // optDouble gives NaN when the key is missing, and NaN > 0 is false, so the byte field is
        // used. For example, a file_size of 2621440 gives 2.5.
        float fileSize = (float) jsonObject.optDouble("file_size_mb");
        if (fileSize > 0){
            book.fileSize = fileSize;
        } else {
            // bytes to megabytes, rounded to two decimals
            book.fileSize = Math.round(jsonObject.optLong("file_size", 0) / 1024f / 1024f * 100) / 100f;
        }

        return book;
    }

    @Override
    public List<EBook> parseArray(JSONArray jsonArray) {
        return interleaveHalves(super.parseArray(jsonArray));
    }

    // for lists over 50 items, takes every second item of the first half, each followed by its counterpart in the second half
    private static List<EBook> interleaveHalves(List<EBook> books) {
        if (null == books || books.size() <= 50) {
            return books;
        }
        List<EBook> interleaved = new LinkedList<>();
        int halfSize = books.size() / 2;
        for (int i = 0; i < halfSize; i = i + 2) {
            interleaved.add(books.get(i));
            interleaved.add(books.get(i + halfSize));
        }
        return interleaved;
    }
}
