package com.simple.mvp;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

/**
 * A presenter whose getView never gives null: once the view is gone, a no-op proxy of the view
 * interface stands in, so async callbacks may call it unguarded.
 */
public abstract class LifecyclePresenter<V extends MvpView> extends BasePresenter<V> {

    private final V mProxyView = ViewProxyFactory.createProxy(this);
    private PresenterLifecycleObserver mObserver;

    @Override
    protected V getView() {
        V view = super.getView();
        return view != null ? view : mProxyView;
    }

    protected Context getContext() {
        return mContextRef != null ? mContextRef.get() : null;
    }

    /**
     * Attaches and detaches with the owner's lifecycle (see {@link PresenterLifecycleObserver}).
     */
    public void attachWithLifeCycleOwner(LifecycleOwner owner, V view) {
        attach(owner instanceof Fragment ? ((Fragment) owner).getActivity() : (Context) owner, view);
        if (mObserver == null || mObserver.owner != owner) {
            mObserver = new PresenterLifecycleObserver();
            mObserver.owner = owner;
            mObserver.view = view;
            mObserver.presenter = this;
            owner.getLifecycle().addObserver(mObserver);
        }
    }

    /**
     * True when the view this presenter was attached to is gone.
     */
    public boolean shouldReAttach() {
        return super.getView() == null;
    }
}
