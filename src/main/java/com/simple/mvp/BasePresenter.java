/*
 * Holds a presenter's context and view through weak references between attach and detach, so it
 * never keeps them alive by itself; getView yields null before attach, after detach, or once the
 * view is collected.
 */
package com.simple.mvp;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * @Description: Presenter基类
 */
public abstract class BasePresenter<T extends MvpView> {

    protected WeakReference<Context> mContextRef;
    protected WeakReference<T> mViewRef;

    public void attach(Context context, T view) {
        mContextRef = new WeakReference<Context>(context);
        mViewRef = new WeakReference<T>(view);
    }

    public void detach() {
        if (mContextRef != null) {
            mContextRef.clear();
        }
        if (mViewRef != null) {
            mViewRef.clear();
        }
    }

    protected T getView() {
        return mViewRef != null ? mViewRef.get() : null;
    }
}
