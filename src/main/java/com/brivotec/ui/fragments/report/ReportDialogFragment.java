/*
 * Shows a centered, undimmed dialog that lists report reasons and passes the user's choice to a
 * listener. initWidgets binds the submit and cancel buttons and attaches a reason adapter,
 * creating one when none was set beforehand. Submit dismisses the dialog, then passes on the
 * adapter's selected reason and index. Cancel dismisses it, then calls onCancel.
 */
package com.brivotec.ui.fragments.report;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.IdRes;
import app.core.resources.LayoutRes;
import app.resources.StyleRes;

import com.brivotec.ui.fragments.BaseDialogFragment;

public class ReportDialogFragment extends BaseDialogFragment {
    protected TextView submitButton;
    protected TextView cancelButton;
    protected RecyclerView reasonList;
    protected ReportReasonAdapter reportAdapter;

    protected ReportDialogFragment.OnReportListener reportListener;

    @Override
    protected void changeWindowAttrs(Window window) {
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(StyleRes.UI_BottomDialog_Animation); // 添加动画
        // A dim amount of 0 leaves the content behind the dialog undarkened, matching the
        // transparent window background.
        window.setDimAmount(0f);
    }

    @Override
    protected void changeWindowSize(Window window) {
        if (window != null) {
            // The root view must already have layout params here, because they are read and
            // changed in place.
            ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The window itself wraps its content only when isMatchWindow is set. Otherwise only
            // the root's width changes and its height keeps its earlier value.
            if (isMatchWindow) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }

            mRootView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected int getContentLayout() {
        return LayoutRes.ui_report_dialog_fragment;
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        submitButton = findViewById(IdRes.report_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is told, so the listener runs after
                // it closes.
                dismiss();
                if (reportListener != null) {
                    // If no row was tapped, selectedIndex is still 0 and the selected holder is
                    // null. The listener then gets the item at index 0 and index 0.
                    reportListener.onSubmit(reportAdapter.getSelectedReason(), reportAdapter.getSelectedIndex());
                }
            }
        });

        cancelButton = findViewById(IdRes.report_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (reportListener != null) {
                    reportListener.onCancel();
                }
            }
        });

        reasonList = findViewById(IdRes.report_reason_recycler_view);
        reasonList.setLayoutManager(new LinearLayoutManager(getContext()));
        // An adapter set beforehand, for example one already filled with reasons, is kept.
        // Otherwise a new one is created.
        if (reportAdapter == null) {
            reportAdapter = new ReportReasonAdapter();
        }
        reasonList.setAdapter(reportAdapter);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Taps outside the dialog do not dismiss it. The back key is not affected by this setting.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Callback for the dialog's two buttons.
     */
    public interface OnReportListener {
        /**
         * On submit.
         *
         * @param selectedReason the selected reason
         * @param selectedIndex the selected index.
         */
        void onSubmit(String selectedReason, int selectedIndex);

        /**
         * On cancel.
         */
        void onCancel();
    }
}
