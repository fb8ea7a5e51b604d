package com.brivotec.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * View reusable fragment
 */

public abstract class ReuseViewFragment extends BaseFragment {
    protected void onReuseView(View contentView, Bundle arguments) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view survives onDestroyView, so it is inflated only once. Later calls hand the
        // kept view to onReuseView with the fragment's arguments.
        if (mRootView == null) {
            super.onCreateView(inflater, container, savedInstanceState);
        } else {
            onReuseView(mRootView, getArguments());
        }

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // The view is detached from its old parent so it can be returned again. Adding a view that
        // still has a parent throws IllegalStateException.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup)mRootView.getParent()).removeView(mRootView);
        }

        super.onDestroyView();
    }
}
