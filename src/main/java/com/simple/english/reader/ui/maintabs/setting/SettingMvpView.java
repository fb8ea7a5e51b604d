/*
 * View contract for the online library screen plus an invited-friends count callback.
 */
package com.simple.english.reader.ui.maintabs.setting;

import com.simple.english.reader.ui.onlinelibrary.OnlineLibraryMvpView;

public interface SettingMvpView extends OnlineLibraryMvpView {
    void onFetchedInvitedCount(int count);
}
