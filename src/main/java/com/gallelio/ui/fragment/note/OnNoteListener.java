/*
 * Receives the note dialog's result: a delete request, or a saved note with its action, style and
 * edit flag.
 */
package com.gallelio.ui.fragment.note;

import com.gallelio.model.HighLight;
import com.gallelio.model.HighlightImpl;

public interface OnNoteListener {
    void onDeleteNote();

    void onNote(HighLight highLightItem, HighLight.HighLightAction action, HighlightImpl.HighlightStyle style, boolean isEditHighlight);
}
