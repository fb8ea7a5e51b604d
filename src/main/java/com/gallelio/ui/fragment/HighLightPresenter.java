/*
 * Exports a book's highlights to a UTF-8 text file in the configured export directory and then
 * shares that file. A progress dialog is shown while the file is written and dismissed in the
 * outer finally block. Each highlight becomes its content line, a labelled source-sentence line
 * and, when present, a labelled note line, with a blank line after every entry. Exceptions are
 * printed and not rethrown.
 */
package com.gallelio.ui.fragment;

import android.app.ProgressDialog;
import android.text.TextUtils;

import app.common.util.dialog.DialogUtils;

import com.gallelio.model.HighlightImpl;
import com.gallelio.preference.ReaderPreference;
import com.gallelio.util.UiUtil;
import com.simple.mvp.LifecyclePresenter;
import com.simple.mvp.MvpView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;

public class HighLightPresenter extends LifecyclePresenter<MvpView> {

    private ProgressDialog mLoadingDialog;

    private void showLoading() {
        // The dialog is created once and reused by later exports.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(getContext());
        }

        DialogUtils.showDialog(mLoadingDialog);
    }

    void exportHighlight(String title, List<HighlightImpl> highlights) {
        // For example, the title "Emma" gives Emma_notes.txt; the same title always maps to the
        // same file.
        File noteFile = new File(ReaderPreference.get().getExportNoteDir(), title + "_notes" + ".txt");
        try {
            if (!noteFile.exists()) {
                noteFile.createNewFile();
            }
            showLoading();
            // FileOutputStream without append truncates the file, so an earlier export of the same
            // title is replaced.
            try (OutputStream noteOutput =
                         new BufferedOutputStream(
                                 new FileOutputStream(noteFile))) {
                for (HighlightImpl highlight : highlights) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(highlight.getContent())
                            .append("\n")
                            .append("原文句子: ")
                            .append(highlight.getSentence())
                            .append("\n");

                    // A null or empty note adds only a newline, so entries are separated by one
                    // blank line in both cases.
                    if (!TextUtils.isEmpty(highlight.getNote())) {
                        builder.append("笔记:")
                                .append(highlight.getNote())
                                .append("\n\n");
                    } else {
                        builder.append("\n");
                    }

                    // Encoding as UTF-8 explicitly keeps the non-ASCII labels the same whatever
                    // the device's default charset is.
                    noteOutput.write(builder.toString().getBytes(Charset.forName("UTF-8")));
                }
            } finally {
                // Share the note file even if writing it failed part-way.
                UiUtil.shareNoteFile(getContext(), title, noteFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DialogUtils.dismissDialog(mLoadingDialog);
        }
    }
}
