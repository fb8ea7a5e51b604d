/*
 * Opens a titled screen for one online book library. start posts the library as a sticky EventBus
 * event and passes its name as the title extra. createFragment reads that sticky event back and
 * builds the store fragment for it.
 */
package com.simple.english.reader.ui.onlinelibrary;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.util.ToastUtils;

import com.brivotec.ui.activity.TitleBarFragmentActivity;
import com.simple.english.reader.data.domain.OnlineBookLibrary;
import com.simple.english.reader.ui.maintabs.store.BooksStoreFactory;

import org.greenrobot.eventbus.EventBus;

public class OnlineLibraryActivity extends TitleBarFragmentActivity {
    public static void start(Context context, OnlineBookLibrary library) {
        Intent intent = new Intent(context, OnlineLibraryActivity.class);
        EventBus.getDefault().postSticky(library);
        intent.putExtra("title", library.name);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        OnlineBookLibrary library = EventBus.getDefault().getStickyEvent(OnlineBookLibrary.class);
        if (library != null) {
            return BooksStoreFactory.create(library);
        } else {
            // Without the sticky library the user sees a toast and the activity finishes, but a
            // fragment built from an empty library is still returned.
            ToastUtils.showShortToast(this, "书库数据异常, 请重试~");
            this.finish();
            return BooksStoreFactory.create(new OnlineBookLibrary());
        }
    }
}
