/*
 * Default handling for the text-selection actions, each driven by the Context given at
 * construction. Copy puts the selection on the clipboard and toasts it. Add-to-vocabulary toasts
 * first, then stores the word through WordsDAO, then shows a guide anchored at the tapped option
 * view. Share hands the selection to UiUtil. Underline and note only toast that the feature is not
 * supported.
 */
package com.gallelio.ui.translator.actions;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.common.util.ActivityUtils;

import com.gallelio.R;
import com.gallelio.guide.AppGuideManager;
import com.gallelio.model.db.WordsDAO;
import com.gallelio.util.UiUtil;

/**
 * Default handling for selection actions. None of these methods reads sentence or level.
 */
public class TranslateActionAdapter implements OnTranslateActionListener {

    /**
     * The one Context behind every action: toasts, string resources, clipboard, sharing, and the
     * Activity lookup for the guide.
     */
    final Context mContext;

    public TranslateActionAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCopySelectedText(String selection, String sentence, String level) {
        Log.v("TranslateActionAdapter", "-> onTextSelectionItemClicked -> copySelection -> " + selection);
        UiUtil.copyToClipboard(mContext, selection);
        Toast.makeText(mContext,
                mContext.getString(R.string.copied) + " " + selection, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAddToStrangeWords(View option, String selection, String sentence, String level) {
        Toast.makeText(mContext, selection + " " + mContext.getResources().getString(R.string.add_to_vocabularies), Toast.LENGTH_SHORT).show();
        // The toast above is shown before this store call, so it appears whether or not the write
        // succeeds.
        WordsDAO.addStrangeWord(selection, true);

        // 生词本指引
        AppGuideManager.showGuideView(ActivityUtils.getActivity(mContext), option, "生词本",
                "生词本在主页背单词Tab中", "strange_word");

    }

    @Override
    public void onUnderlineHighlight(String selection, String sentence, String level) {
        Toast.makeText(mContext,
                mContext.getString(R.string.function_not_support), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShareSelectedText(String selection, String sentence, String level) {
        Log.v("TranslateActionAdapter", "-> onTextSelectionItemClicked -> shareSelection -> " + selection);
        UiUtil.share(mContext, selection);
    }

    @Override
    public void onOpenNoteFragment(String selection, String sentence, String level) {
        Toast.makeText(mContext,
                mContext.getString(R.string.function_not_support), Toast.LENGTH_SHORT).show();
    }
}
