/*
 * Posts LibraryGuideDismissEvent when the library action-menu guide is dismissed. The fragment
 * passed to the constructor is not used.
 */
package com.simple.english.reader.ui.maintabs.library;

import android.view.View;

import com.simple.english.reader.event.LibraryGuideDismissEvent;

import org.greenrobot.eventbus.EventBus;

import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

class GuideDismissListener implements GuideListener {
    GuideDismissListener(LibraryFragment libraryFragment) {
    }

    @Override
    public void onDismiss(View view) {
        EventBus.getDefault().post(new LibraryGuideDismissEvent());
    }
}
