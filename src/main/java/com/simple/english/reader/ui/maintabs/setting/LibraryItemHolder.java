/*
 * Binds one online book library to a list row: its icon, its name, its description or a
 * placeholder text, and a web badge for web libraries. A long press opens a popup menu built for
 * that library. Its browse entry replays the row's normal click. Its pin entry saves the library
 * as JSON in LibraryPrefs, posts a sticky TabChangedEvent and recreates the hosting activity.
 */
package com.simple.english.reader.ui.maintabs.setting;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.util.ActivityUtils;
import app.util.DeviceUtils;
import app.recycler.holder.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.gallelio.AppContext;
import com.simple.english.reader.R;
import com.simple.english.reader.data.domain.OnlineBookLibrary;
import com.simple.english.reader.event.TabChangedEvent;
import com.simple.english.reader.dialog.dict.DictDialogHelper;
import com.simple.english.reader.ui.maintabs.library.menu.MenuItemAdapter;
import com.simple.english.reader.util.LibraryPrefs;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenuItem;

import java.util.Arrays;
import java.util.List;

public class LibraryItemHolder extends BaseViewHolder<OnlineBookLibrary> {
    private ImageView icon;
    private TextView libraryName;
    private TextView libraryDesc;
    private TextView sourceView;

    public LibraryItemHolder(View itemView) {
        super(itemView);
        this.icon = this.findViewById(R.id.icon_iv);
        this.libraryName = this.findViewById(R.id.library_name_tv);
        this.libraryDesc = this.findViewById(R.id.library_desc_tv);
        this.sourceView = this.findViewById(R.id.source_tv);
    }

    private void showMenu(OnlineBookLibrary library, int position) {
        List<PowerMenuItem> items;
        // Web libraries get only the browse entry, while others also get a pin_tab entry placed
        // first. Entries are later matched by their tag, not by their displayed text.
        if (library.isWeb) {
            items = Arrays.asList(new PowerMenuItem("在线浏览", R.drawable.browse, "browse"));
        } else {
            items = Arrays.asList(new PowerMenuItem("添加到应用底部Tab", R.drawable.pin_icon, "pin_tab"),
                    new PowerMenuItem("在线浏览", R.drawable.browse, "browse"));
        }
        // The hosting Activity is resolved from the holder's context because the click handler
        // calls recreate() on it.
        final Activity activity = ActivityUtils.getActivity(this.getContext());
        DictDialogHelper.showSimpleMenu(activity, itemView, library.name, items, new MenuItemAdapter(DeviceUtils.dp2px(12.0F)), new OnMenuItemClickListener<PowerMenuItem>() {
            @Override
            public void onItemClick(int position, PowerMenuItem menuItem) {
                if ("pin_tab".equalsIgnoreCase(menuItem.getTag().toString())) {
                    // The library is stored and the sticky event posted before recreate(). A
                    // sticky event stays with EventBus for later subscribers, so the recreated
                    // screen can still receive it.
                    LibraryPrefs.getInstance().setOnlineLibraryInfo(library.toJson());
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new TabChangedEvent());
                    activity.recreate();
                } else if ("browse".equalsIgnoreCase(menuItem.getTag().toString())) {
                    // Browsing does nothing of its own; it fires whatever click listener the
                    // adapter attached to the row.
                    itemView.performClick();
                }
            }
        });
    }

    @Override
    public void attachItem(final OnlineBookLibrary item, final int position) {
        super.attachItem(item, position);
        // The request uses the application context rather than the row's view. The same big book
        // icon covers both loading and failure.
        Glide.with(AppContext.get()).load(item.iconUrl).placeholder(R.drawable.book_icon_big)
                .error(R.drawable.book_icon_big).into(this.icon);
        this.libraryName.setText(item.name);
        if (!TextUtils.isEmpty(item.desc)) {
            this.libraryDesc.setText(item.desc);
        } else {
            this.libraryDesc.setText(R.string.no_desc);
        }
        if (item.isWeb) {
            this.sourceView.setVisibility(View.VISIBLE);
            this.sourceView.setText(R.string.web_library);
            this.sourceView.setBackgroundResource(R.drawable.book_source_btn_bg);
        } else {
            this.sourceView.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so a recycled row always long-presses for the
        // item it now shows. Returning true consumes the press, so no normal click follows it.
        this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu(item, position);
                return true;
            }
        });
    }
}
