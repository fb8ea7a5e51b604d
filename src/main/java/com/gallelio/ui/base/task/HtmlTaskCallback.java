/*
 * Receives a loaded chapter's HTML on the main thread; failures arrive through onError inherited
 * from BaseMvpView.
 */
package com.gallelio.ui.base.task;

import com.gallelio.ui.base.BaseMvpView;

public interface HtmlTaskCallback extends BaseMvpView {
    void onReceiveHtml(String html);
}
