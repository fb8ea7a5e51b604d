/*
 * Implemented by a tab fragment that wants to know when its already selected tab is tapped again.
 */
package com.brivotec.ui.fragments.bottomtab;

public interface TabReselectListener {

    void onTabReselected();
}
