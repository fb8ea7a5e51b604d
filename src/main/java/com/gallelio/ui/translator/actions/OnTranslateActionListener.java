package com.gallelio.ui.translator.actions;

import android.view.View;

/**
 * Actions on a text selection; each also gets the text to the left and right of the selection.
 */
public interface OnTranslateActionListener {
    void onCopySelectedText(String selection, String leftCtx, String rightCtx);

    void onAddToStrangeWords(View option, String selection, String leftCtx, String rightCtx);

    void onUnderlineHighlight(String selection, String leftCtx, String rightCtx);

    void onShareSelectedText(String selection, String leftCtx, String rightCtx);

    void onOpenNoteFragment(String selection, String leftCtx, String rightCtx);
}
