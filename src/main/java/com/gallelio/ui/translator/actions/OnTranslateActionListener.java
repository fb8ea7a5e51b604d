package com.gallelio.ui.translator.actions;

import android.view.View;

/**
 * Actions on a text selection; each also gets the sentence that holds the selection and its level.
 */
public interface OnTranslateActionListener {
    void onCopySelectedText(String selection, String sentence, String level);

    void onAddToStrangeWords(View option, String selection, String sentence, String level);

    void onUnderlineHighlight(String selection, String sentence, String level);

    void onShareSelectedText(String selection, String sentence, String level);

    void onOpenNoteFragment(String selection, String sentence, String level);
}
