/*
 * Full-screen dialog for writing or editing the note on a highlighted word and choosing its
 * highlight colour. The caller sets the book, page, word and highlight id through the setters
 * before the dialog builds its views. initWidgets reads those values to find an existing highlight
 * through NoteMgrPresenter and to decide whether this is an edit. The colour views keep the chosen
 * name in selectedColor, and saveNote reads it back and reports the result to the OnNoteListener.
 */
package com.gallelio.ui.fragment.note;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallelio.R;
import com.gallelio.model.HighLight;
import com.gallelio.model.HighlightImpl;
import com.gallelio.model.sqlite.HighLightTable;
import com.gallelio.ui.base.FullScreenDialogFragment;
import com.gallelio.util.HighlightUtil;

public class NoteDialogFragment extends FullScreenDialogFragment {

    private TextView mDeleteBtn;
    private EditText mEditText;
    private Handler mHandler = new Handler();
    private String bookId = "";
    private String word = "";
    private String pageId = "";
    private String highlightId = "";
    private HighlightImpl mHighlight;
    private TextView mWordTv;
    private OnNoteListener mNoteListener;
    /**
     * Name from the tapped colour view; saveNote turns it into a HighlightStyle, so it only takes
     * effect when it matches a constant name exactly.
     */
    private String selectedColor = "";
    private NoteMgrPresenter mPresenter = new NoteMgrPresenter();

    private void initNoteViews() {
        mDeleteBtn = findViewById(R.id.deleteHighlight);
        View saveBtn = findViewById(R.id.saveHighlight);
        mDeleteBtn.setOnClickListener(view -> {
            dismiss();
            if (mNoteListener != null) {
                mNoteListener.onDeleteNote();
            }
        });
        // Without a "$highlight_" id there is no stored highlight to delete, so the delete button
        // is hidden and the save button's start margin is set to zero so it fills the freed space.
        if (!mPresenter.isValidHighlightId(highlightId)) {
            mDeleteBtn.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) saveBtn.getLayoutParams();
            layoutParams.setMarginStart(0);
            saveBtn.setLayoutParams(layoutParams);
        }
        saveBtn.setOnClickListener(view -> {
            saveNote();
            dismiss();
        });
        // For a stored highlight the colour comes from the id's suffix; otherwise it is the saved
        // colour preference.
        selectHighlightColorView(mPresenter.parseSelectColorStyle(highlightId));
    }

    private void saveNote() {
        // Blue is used when selectedColor names no constant, for example an empty string, which
        // makes valueOf throw; in that case the colour preference is not saved either.
        HighlightImpl.HighlightStyle style = HighlightImpl.HighlightStyle.Blue;
        try {
            style = HighlightImpl.HighlightStyle.valueOf(selectedColor);
            HighlightUtil.saveHighLightColor(selectedColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mNoteListener != null) {
            if (mHighlight == null) {
                mHighlight = new HighlightImpl();
            }
            boolean isEdit = mPresenter.isValidHighlightId(highlightId);
            String note = mEditText.getText().toString().trim();
            // The table row is updated only when editing a stored highlight (non-zero id) whose
            // note text changed; in every other case the note is only set on the object handed to
            // the listener.
            if (isEdit && mHighlight.getId() != 0 && !note.equals(mHighlight.getNote())) {
                mHighlight.setNote(note);
                HighLightTable.updateHighlight(mHighlight);
            } else {
                mHighlight.setNote(note);
            }
            mNoteListener.onNote(mHighlight, isEdit ? HighLight.HighLightAction.MODIFY : HighLight.HighLightAction.NEW, style, isEdit);
        }
    }

    private void selectHighlightColorView(String defaultColorName) {
        selectedColor = defaultColorName;
        ViewGroup viewGroup = findViewById(R.id.highlight_layout);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ImageView && child.getTag() != null && child.getTag() instanceof String) {
                final String colorName = (String) child.getTag();
                // Selection compares trimmed names ignoring case, while saveNote's valueOf needs
                // an exact match.
                child.setSelected(defaultColorName.trim().equalsIgnoreCase(colorName.trim()));
                child.setOnClickListener(view -> {
                    Log.v("AddNoteDialogFragment", "-> onClick -> Highlight : " + colorName);
                    HighlightUtil.saveHighLightColor(colorName);
                    // Re-running the loop moves the selected state to the tapped view and
                    // re-attaches the same listeners.
                    selectHighlightColorView(colorName);
                });
            }
        }
    }

    @Override
    protected void changeWindowSize(Window window) {
        // The inherited flag is set before delegating, so the base sizing logic runs with it
        // already true.
        isMatchWindow = true;
        super.changeWindowSize(window);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancels the keyboard request if it is still pending, which happens when the dialog
        // closes within 500 ms of opening.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.add_note_dialog_layout;
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        findViewById(R.id.btn_close).setOnClickListener(view -> dismiss());
        mWordTv = findViewById(R.id.target_word_tv);
        mWordTv.setText(word);
        mEditText = findViewById(R.id.note_edit);
        Log.e("", "### highlightId : " + highlightId);
        // Must run after the setters; it returns null when no stored highlight matches, which
        // leaves the editor empty.
        mHighlight = mPresenter.queryExistHighlight(bookId, pageId, word, highlightId);

        if (mHighlight != null) {
            Log.e("", "### ==> highLight item : " + mHighlight.toString());
            String note = mHighlight.getNote();
            mEditText.setText(note);
            mEditText.setSelection(note.length());
        }
        mHandler.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditText, 0);
        }, 500);
        initNoteViews();
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setHighlightId(String highlightId) {
        this.highlightId = highlightId;
    }

    /**
     * Returns this so the listener can be chained onto construction.
     */
    public NoteDialogFragment setOnNoteListener(OnNoteListener noteListener) {
        mNoteListener = noteListener;
        return this;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
