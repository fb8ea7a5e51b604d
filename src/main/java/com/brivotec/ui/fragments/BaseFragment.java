/*
 * Base fragment that inflates getContentLayout into mRootView and then calls initWidgets followed
 * by afterOnCreate. Subclasses can therefore look up views with the local findViewById from
 * initWidgets onward. getContext and isFinishing both answer through the hosting activity, and
 * onDestroyView releases resources before the view is torn down.
 */
package com.brivotec.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.core.util.ReleaseUtils;

/**
 * 封装一些常用函数。子类需要实现 initWidgets() 以及 getContentLayout().
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Null before the first onCreateView; findViewById returns null then.
     */
    protected ViewGroup mRootView;

    protected abstract void initWidgets(Bundle savedInstance);

    protected abstract int getContentLayout();

    protected void afterOnCreate() {
    }

    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(getContentLayout(), container, false);
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    protected <T extends View> T findViewById(int resId) {
        if (mRootView == null) {
            return null;
        }
        return mRootView.findViewById(resId);
    }

    public boolean isFinishing() {
        // False when the fragment is detached, as well as when the activity is not finishing.
        return getActivity() != null && getActivity().isFinishing();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root of the content layout must be a ViewGroup, or the cast throws.
        mRootView = (ViewGroup) createContentView(inflater, container);
        // initWidgets receives the saved state, so subclasses can restore widget values there.
        initWidgets(savedInstanceState);
        afterOnCreate();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        ReleaseUtils.release(this);
        super.onDestroyView();
    }
}
