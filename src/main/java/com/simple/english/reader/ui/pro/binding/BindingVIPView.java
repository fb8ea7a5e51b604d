/*
 * Defines the callbacks the presenter uses to report a bind attempt's outcome to the screen.
 */
package com.simple.english.reader.ui.pro.binding;

import com.simple.mvp.MvpView;

public interface BindingVIPView extends MvpView {

    void onBindVIPFailed(int code, String message);

    void onBindVIPSuccess(String email);

}
