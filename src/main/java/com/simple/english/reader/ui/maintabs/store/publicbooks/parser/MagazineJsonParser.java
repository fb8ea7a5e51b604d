/*
 * Builds on the base item mapping for magazine entries. It adds the formats listed in "formats",
 * builds the download URL from download_url plus the primary format as extension, and uses
 * mag_name as the author. Lists longer than 50 are still interleaved through the inherited
 * parseArray.
 */
package com.simple.english.reader.ui.maintabs.store.publicbooks.parser;

import com.gallelio.model.EBook;
import com.simple.english.reader.ui.maintabs.parser.BookListParser;

import java.util.List;

import org.json.JSONObject;

public class MagazineJsonParser extends BaseJsonParser{

    @Override
    protected EBook parseItem(int index, JSONObject jsonObject) {
        EBook book = super.parseItem(index, jsonObject);
        if (null == book){ return null;}
        List<String> downloadFormats = BookListParser.parseFormats(jsonObject.optJSONArray("formats"));
        book.addFormats(downloadFormats);
        // Example: a download_url of ".../issue" with a primary format of pdf gives
        // ".../issue.pdf".
        book.downloadUrl = jsonObject.optString("download_url", "") + "." + book.getPrimaryFormat();
        book.setAuthor(jsonObject.optString("mag_name", ""));
        return book;
    }
}
