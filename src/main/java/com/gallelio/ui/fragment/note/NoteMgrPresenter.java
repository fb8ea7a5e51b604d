/*
 * Helpers for the note dialog: they recognise ids of stored highlights, derive a colour name from
 * such an id, and find the highlight being annotated in the database.
 */
package com.gallelio.ui.fragment.note;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.gallelio.model.HighlightImpl;
import com.gallelio.model.sqlite.DbAdapter;
import com.gallelio.model.sqlite.HighLightTable;
import com.gallelio.util.HighlightUtil;

class NoteMgrPresenter {

    private static String capitalName(String name) {
        char[] chars = name.toCharArray();
        // Subtracting 32 turns an ASCII lowercase first letter into uppercase, e.g. 'b' (98)
        // becomes 'B' (66); an empty name throws, and the caller catches that.
        chars[0] = (char) (chars[0] - 32);
        return String.valueOf(chars);
    }

    private String parseHighLightStyleColor(final String highlightId) {
        // "abc$highlight_blue" splits into "abc$" and "blue", which gives "Blue". An id with
        // nothing after the marker, or with the marker twice, gives another part count and falls
        // back to the saved colour.
        String[] parts = highlightId.split("highlight_");
        if (parts != null && parts.length == 2) {
            try {
                return capitalName(parts[1].replace("$", "").trim());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return HighlightUtil.getHighLightStyleColor();
    }

    boolean isValidHighlightId(final String highlightId) {
        return !TextUtils.isEmpty(highlightId) && highlightId.contains("$highlight_");
    }

    String parseSelectColorStyle(final String highlightId) {
        return (isValidHighlightId(highlightId) ? parseHighLightStyleColor(highlightId) : HighlightUtil.getHighLightStyleColor());
    }

    HighlightImpl queryExistHighlight(final String bookId, final String pageId, final String word, final String highlightId) {
        if (isValidHighlightId(highlightId)) {
            Log.e("", "### ==> queryExistHighlight with rangy : " + highlightId);
            // Only the first row is used; try-with-resources closes the cursor on every path.
            try (Cursor cursor = DbAdapter.getHighlightsForRangy(highlightId)) {
                if (cursor.moveToNext()) {
                    return HighLightTable.highlightFromCursor(cursor);
                }
            }
        } else {
            // Without a stored id, the first highlight on the page whose content equals the word
            // is taken.
            for (HighlightImpl highlight : DbAdapter.getHighlightsForPage(bookId, pageId)) {
                if (highlight.getContent().equals(word)) {
                    return highlight;
                }
            }
        }
        return null;
    }
}
