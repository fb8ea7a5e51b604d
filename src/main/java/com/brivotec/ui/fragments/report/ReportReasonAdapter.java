/*
 * Lists report reasons as single-choice rows, and the last row can also take typed text.
 * selectedIndex and selectedHolder record the current pick. Binding restores or clears a row's
 * check mark, and a row click moves the check and reports the item to the base class's listener.
 * getSelectedReason returns the typed text when the last row is picked and custom text is allowed,
 * and the item text otherwise.
 */
package com.brivotec.ui.fragments.report;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resources.IdRes;
import app.core.resources.LayoutRes;
import app.util.recycler.BaseRecyclerAdapter;
import app.recycler.holder.BaseViewHolder;

public class ReportReasonAdapter extends BaseRecyclerAdapter<String, ReportReasonAdapter.ReasonViewHolder>{
    protected ReasonViewHolder selectedHolder = null;
    /**
     * Starts at 0, so getSelectedReason treats index 0 as chosen before any click. Still, no row
     * shows a check until one is tapped, because binding also needs selectedHolder.
     */
    protected int selectedIndex;
    /**
     * When false, the last row never shows the edit box, and its reason is its item text.
     */
    protected boolean customReasonAllowed = true;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    @NonNull
    public ReasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReasonViewHolder(inflateItemView(LayoutRes.ui_report_reason_layout, parent));
    }

    @Override
    public void onBindViewHolder(ReportReasonAdapter.ReasonViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // A rebound holder shows the check of the row it now holds.
        if (selectedHolder != null && selectedIndex == position) {
            selectedHolder = holder;
            // The edit box appears only on the last row; for example, with 5 reasons that is index
            // 4.
            holder.showChecked(position == getItemCount() - 1 && customReasonAllowed);
        } else {
            holder.hideChecked();
        }
        // The listener captures this bind's position, and a rebind replaces it.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a different row's holder is cleared. Tapping the selected row again just
                // re-shows its check.
                if (selectedHolder != null && selectedIndex != position) {
                    selectedHolder.hideChecked();
                }
                selectedHolder = holder;
                selectedIndex = position;
                // the last reason is the one that can be typed in
                selectedHolder.showChecked(selectedIndex == getItemCount() - 1 && customReasonAllowed);

                if (mItemClickListener != null) {
                    mItemClickListener.onItemSelected(getItem(position), position);
                }
            }
        });
    }

    public String getSelectedReason() {
        // The holder check matters for a single-item list. With one reason and no click, index 0
        // is also the last row, but the null holder sends it to the item text.
        if (selectedIndex == getItemCount() - 1 &&
                selectedHolder != null && customReasonAllowed) {
            return selectedHolder.getCustomReason();
        }

        return getItem(selectedIndex);
    }

    public static class ReasonViewHolder extends BaseViewHolder<String> {
        protected TextView reasonText;
        protected ImageView checkedIcon;
        protected EditText customEdit;

        public ReasonViewHolder(View itemView) {
            super(itemView);
            reasonText = findViewById(IdRes.report_reason_tv);
            checkedIcon = findViewById(IdRes.report_reason_checked);
            customEdit = findViewById(IdRes.custom_reason_edit);
        }

        @Override
        public void attachItem(String reason, int position) {
            super.attachItem(reason, position);
            reasonText.setText(reason);
        }

        /**
         * The edit box is only ever made visible here. A row that loses the check goes through
         * hideChecked.
         */
        protected void showChecked(boolean showEdit) {
            if (checkedIcon != null){
                checkedIcon.setVisibility(View.VISIBLE);
            }

            if (customEdit != null && showEdit) {
                customEdit.setVisibility(View.VISIBLE);
            }
        }

        protected void hideChecked() {
            if(checkedIcon != null){
                checkedIcon.setVisibility(View.GONE);
            }

            if (customEdit != null) {
                customEdit.setVisibility(View.GONE);
            }
        }

        protected String getCustomReason() {
            // A row layout without the edit view gives an empty string rather than null.
            return customEdit != null ? customEdit.getText().toString() : "";
        }
    }
}
