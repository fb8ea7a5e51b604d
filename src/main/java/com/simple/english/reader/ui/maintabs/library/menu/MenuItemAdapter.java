/*
 * Power-menu adapter that inflates popup_menu_item_layout for each row and fills its title and
 * icon from the PowerMenuItem. An optional horizontal padding in pixels is applied to every row.
 * getView reuses the recycled view when one is given and inflates only when there is none.
 */
package com.simple.english.reader.ui.maintabs.library.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.simple.english.reader.R;
import com.skydoves.powermenu.MenuBaseAdapter;
import com.skydoves.powermenu.PowerMenuItem;

public class MenuItemAdapter extends MenuBaseAdapter<PowerMenuItem> {

    /**
     * Left and right padding in pixels. Zero, the default constructor's value, keeps the layout's
     * own padding.
     */
    private int padding;

    public MenuItemAdapter() {
        this(0);
    }

    public MenuItemAdapter(int padding) {
        super();
        this.padding = padding;
    }

    protected void bindView(View view, PowerMenuItem item, int position) {
        TextView titleView = view.findViewById(R.id.menu_item_tv);
        titleView.setText(item.getTitle());

        ImageView iconView = view.findViewById(R.id.icon_iv);
        iconView.setImageResource(item.getIcon());

        // Only the left and right padding are replaced; the top and bottom padding come from the
        // layout.
        if (padding > 0) {
            view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
        }
    }

    protected int getItemLayout() {
        return R.layout.popup_menu_item_layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        // Inflation happens only when there is no recycled view to reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(getItemLayout(), parent, false);
        }
        bindView(convertView, (PowerMenuItem) getItem(position), position);
        // The base adapter's getView is still called after binding, but its return value is
        // ignored and the bound view is returned.
        super.getView(position, convertView, parent);
        return convertView;
    }
}
