/*
 * An MvpView contract that adds a single no-argument error callback.
 */
package com.gallelio.ui.base;

import com.simple.mvp.MvpView;

public interface BaseMvpView extends MvpView {
    void onError();
}
