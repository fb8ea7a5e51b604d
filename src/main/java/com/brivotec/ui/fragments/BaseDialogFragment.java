/*
 * Base for dialog fragments shown as a transparent, undimmed panel at the bottom of the screen.
 * onCreateView, which subclasses cannot override, inflates getContentLayout into mRootView and
 * then calls initWidgets followed by afterOnCreate. Later, onActivityCreated stretches the root to
 * full width and sets the window's gravity, background, animation and dim. With isMatchWindow set,
 * both the root view and the dialog window are made to fill the screen.
 */
package com.brivotec.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.resources.StyleRes;
import app.core.util.ReleaseUtils;

/**
 * 底部框框Fragment。统一底部框框大小，风格。
 */

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Null until onCreateView runs; findViewById returns null before that.
     */
    protected ViewGroup mRootView;
    /**
     * Read only in changeWindowSize, so it must be set before onActivityCreated to take effect.
     */
    protected boolean isMatchWindow = false;

    protected abstract void initWidgets(Bundle savedInstance);

    protected abstract int getContentLayout();

    protected void afterOnCreate() {
    }

    /**
     * Expects a non-null window; unlike changeWindowSize, it has no null check of its own.
     */
    protected void changeWindowAttrs(Window window) {
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //取消背景
        window.setWindowAnimations(StyleRes.UI_BottomDialog_Animation);
        // A dim amount of 0 leaves the content behind the dialog undimmed.
        window.setDimAmount(0.f);
    }

    protected void changeWindowSize(Window window) {
        if (window != null) {
            ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
            // Width always becomes MATCH_PARENT; height and the window attributes change only when
            // isMatchWindow is set.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (isMatchWindow) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT; //全屏
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(wlp);
            }
            mRootView.setLayoutParams(layoutParams);
        }
    }

    protected View createContentView(LayoutInflater inflater,
                                     @Nullable ViewGroup container) {
        return inflater.inflate(getContentLayout(), container, false);
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, so the result is null while the fragment is detached.
        return getActivity();
    }

    /**
     * The generic return lets callers assign without a cast; the cast is unchecked, so a wrong
     * target type fails at the caller's assignment.
     */
    protected <T extends View> T findViewById(int resId) {
        if (mRootView == null) {
            return null;
        }
        return mRootView.findViewById(resId);
    }

    public boolean isFinishing() {
        // False both when detached and when the activity is still running.
        return getActivity() != null && getActivity().isFinishing();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Size is set before the other attributes; both act on the window of the dialog
            // created by DialogFragment.
            changeWindowSize(window);
            changeWindowAttrs(window);
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        // The root of getContentLayout must be a ViewGroup; any other root type throws
        // ClassCastException here.
        mRootView = (ViewGroup) createContentView(inflater, container);
        initWidgets(savedInstanceState);
        afterOnCreate();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Resources are released before the framework tears down the view.
        ReleaseUtils.release(this);
        super.onDestroyView();
    }
}
