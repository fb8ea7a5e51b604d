/*
 * View side of the auth code check, receiving the code and its category list.
 */
package com.simple.english.reader.ui.maintabs;

import com.simple.english.reader.ui.maintabs.store.repository.model.CategoryList;
import com.simple.mvp.MvpView;

public interface BookStoreTabCategoriesView extends MvpView {

    void onAuthCodeVerified(String authCode, CategoryList categoryList);

}
