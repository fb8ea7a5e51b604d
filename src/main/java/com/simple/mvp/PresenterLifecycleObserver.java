/*
 * Ties a LifecyclePresenter to an owner's lifecycle: on each create event it asks the presenter
 * whether to attach again, and on destroy it unsubscribes itself and detaches the presenter. All
 * three fields must be set before events arrive, since each handler dereferences them.
 */
package com.simple.mvp;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * @Description: 订阅Activity或Fragment生命周期，{@link LifecyclePresenter#attachWithLifeCycleOwner}
 */
class PresenterLifecycleObserver implements LifecycleObserver {

    LifecycleOwner owner;
    MvpView view;
    LifecyclePresenter presenter;

    /**
     * 重新onCreate时，若当前Presenter需要重新绑定，则重新绑定
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        if (presenter.shouldReAttach()) {
            presenter.attachWithLifeCycleOwner(owner, view);
        }
    }

    /**
     * View完全销毁后，解除订阅，解除Presenter-View关联
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        owner.getLifecycle().removeObserver(this);
        presenter.detach();
    }
}
