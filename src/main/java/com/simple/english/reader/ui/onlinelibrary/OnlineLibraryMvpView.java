/*
 * View callback that receives the list of online book libraries after the presenter has fetched a
 * changed list.
 */
package com.simple.english.reader.ui.onlinelibrary;

import com.simple.english.reader.data.domain.OnlineBookLibrary;
import com.simple.mvp.MvpView;

import java.util.List;

public interface OnlineLibraryMvpView extends MvpView {
    void onFetchOnlineLibraries(List<OnlineBookLibrary> libraries);
}
