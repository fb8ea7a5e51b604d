/*
 * Builds centered PowerMenu popups with a title header. showDictMenu creates an adapter whose rows
 * show a tick for selected dictionaries and a delete button that opens a confirm dialog. It hands
 * that adapter to showDictMenuWithAdapter, which adds a confirm footer and keeps the popup open
 * across item clicks. showSimpleMenu uses a caller's adapter and closes on the first click.
 * Deletion goes through deleteDictFile, which updates the ReaderPreference selection and removes
 * the file.
 */
package com.simple.english.reader.dialog.dict;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DeviceUtils;

import com.gallelio.preference.ReaderPreference;
import com.simple.english.reader.R;
import com.simple.english.reader.ui.maintabs.library.menu.MenuItemAdapter;
import com.simple.english.reader.util.BookDeleteHelper;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenuItem;

import java.io.File;
import java.util.List;

public class DictDialogHelper {

    /**
     * Dictionary menu with header, divider and a confirm footer; the footer button is wired to
     * menu.dismiss().
     */
    private static void showDictMenuWithAdapter(Activity activity, View anchor, String title, List<PowerMenuItem> items,
                                               final MenuItemAdapter adapter, final OnMenuItemClickListener<PowerMenuItem> listener){
        // The header is inflated without a parent, so the header layout's root must be a TextView
        // for this cast to hold.
        TextView header = (TextView) LayoutInflater.from(activity).inflate(R.layout.layout_custom_dialog_header,null);
        header.setText(title);
        View footer = LayoutInflater.from(activity).inflate(R.layout.layout_dict_manager_dialog_footer, null);
        TextView button = footer.findViewById(R.id.btn_ok);
        // The footer button's padding (36 dp sideways, 6 dp vertically, converted to pixels) and
        // its text are set here in code rather than taken from the footer layout.
        button.setPadding(DeviceUtils.dp2px(36), DeviceUtils.dp2px(6), DeviceUtils.dp2px(36), DeviceUtils.dp2px(6));
        button.setText("确认");

        CustomPowerMenu.Builder builder = new CustomPowerMenu.Builder<>(activity, adapter);
        builder.setHeaderView(header);
        builder.setFooterView(footer);
        builder.addItemList(items);
        builder.setAnimation(MenuAnimation.SHOW_UP_CENTER);
        builder.setWidth(DeviceUtils.dp2px(256));
        builder.setMenuRadius(10.0F);
        builder.setMenuShadow(10.0F);
        builder.setDivider(activity.getResources().getDrawable(R.drawable.ui_recycler_diviver));
        final CustomPowerMenu menu = builder.build();
        menu.setOnMenuItemClickListener(new OnMenuItemClickListener<PowerMenuItem>() {
            @Override
            public void onItemClick(int position, PowerMenuItem item) {
                // The caller's listener may be null. It runs before notifyDataSetChanged, so the
                // rebind of every row sees whatever selection the listener saved.
                if (null != listener) {
                    listener.onItemClick(position, item);
                }
                adapter.notifyDataSetChanged();
            }
        });
        button.setOnClickListener(v -> menu.dismiss());
        menu.showAtCenter(anchor);
    }

    public static void showDictMenu(Activity activity, View anchor, String title, List<PowerMenuItem> items,
                              final OnMenuItemClickListener<PowerMenuItem> listener){
        // An anonymous subclass lets bindView reach activity and, through this, the adapter passed
        // to DeleteDictClickListener.
        MenuItemAdapter adapter = new MenuItemAdapter(DeviceUtils.dp2px(12)){
            @Override
            protected void bindView(View view, PowerMenuItem item, int position) {
                super.bindView(view, item, position);

                View deleteView = view.findViewById(R.id.delete_iv);
                String dictFileName = item.getTitle().toString();
                String internalDictName = activity.getString(R.string.internal_dict_name);
                // Delete shows only when there is more than one row and the row is not the
                // internal dictionary, so neither the last remaining dictionary nor the internal
                // one can be removed here. Example: items [internal, A] give A a delete button;
                // items [A] give none.
                if(getCount() > 1 && !dictFileName.equalsIgnoreCase(internalDictName)) {
                    deleteView.setVisibility(View.VISIBLE);
                    // The dialog gets this adapter and the bound position, so confirming deletes
                    // that file and removes that row.
                    deleteView.setOnClickListener(v -> BookDeleteHelper.
                            showConfirmDialog(activity, "确认删除字典?", dictFileName, new DeleteDictClickListener(this, dictFileName, position)));
                }else{
                    // Visibility is set on both branches, so each bind decides it afresh;
                    // INVISIBLE keeps the icon's space so rows stay aligned, and a hidden view
                    // takes no clicks.
                    deleteView.setVisibility(View.INVISIBLE);
                }

                ImageView imageView = view.findViewById(R.id.icon_iv);
                Log.e("","### dictName: " + dictFileName + ", file names : " + ReaderPreference.get().getSelectedDictFileNames());
                // A row is ticked when its name is in the saved selection, equals the internal
                // dictionary name ignoring case, or is exactly WEBS.mdx (case-sensitive); the last
                // two are ticked whatever the preference holds.
                boolean isSelected = ReaderPreference.get().getSelectedDictFileNames().contains(dictFileName) ||
                        dictFileName.equalsIgnoreCase(internalDictName) || dictFileName.equals("WEBS.mdx");
                imageView.setImageResource(isSelected ? R.drawable.icon_tick : R.drawable.menu_dict);
            }

            @Override
            protected int getItemLayout() {
                return R.layout.popup_dict_menu_item_layout;
            }
        };

        DictDialogHelper.showDictMenuWithAdapter(activity, anchor, title, items, adapter, listener);
    }

    /**
     * Resolves the name against the dict directory; a missing file is skipped and the delete
     * result is not checked. The name also leaves the selected dictionaries.
     */
    static void deleteDictFile(String dictFileName){
        ReaderPreference.get().saveDictFileName(dictFileName, false);
        File file = new File(ReaderPreference.get().getDictDir(),dictFileName);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * Caller supplies the adapter and there is no footer; an item click calls menu.dismiss() before the
     * listener.
     */
    public static void showSimpleMenu(Activity activity, View anchor, String title, List<PowerMenuItem> items,
                                      final MenuItemAdapter adapter, final OnMenuItemClickListener<PowerMenuItem> listener){
        TextView header = (TextView) LayoutInflater.from(activity).inflate(R.layout.layout_custom_dialog_header,null);
        header.setText(title);

        // Uses the same width, radius, shadow, animation and divider as the dictionary menu, but
        // no footer view is added.
        CustomPowerMenu.Builder builder = new CustomPowerMenu.Builder<>(activity, adapter);
        builder.setHeaderView(header);
        builder.addItemList(items);
        builder.setAnimation(MenuAnimation.SHOW_UP_CENTER);
        builder.setWidth(DeviceUtils.dp2px(256));
        builder.setMenuRadius(10.0F);
        builder.setMenuShadow(10.0F);
        builder.setDivider(activity.getResources().getDrawable(R.drawable.ui_recycler_diviver));
        final CustomPowerMenu menu = builder.build();
        menu.setOnMenuItemClickListener(new OnMenuItemClickListener<PowerMenuItem>() {
            @Override
            public void onItemClick(int position, PowerMenuItem item) {
                menu.dismiss();
                if (null != listener) {
                    listener.onItemClick(position, item);
                }
            }
        });

        menu.showAtCenter(anchor);
    }
}
