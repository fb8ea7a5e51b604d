/*
 * An icon-based tab view. On construction it reads selected and unselected drawables and a badge
 * colour from XML attributes, inflates its child layout into itself, fixes its height at 40 dp and
 * shows the selected drawable as the icon. setIcon can later swap or hide that icon.
 */
package com.brivotec.ui.widgets.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.IdRes;
import app.core.resources.LayoutRes;
import app.resources.StyleableRes;
import app.util.DeviceUtils;

public class ImageTabView extends RelativeLayout implements CustomTabLayout.TabCustomView {

    protected ImageView iconView;
    protected Drawable selectedDrawable;

    public ImageTabView(Context context) {
        super(context);
        initAttributes(null);
    }

    public ImageTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ImageTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Returns this so calls can be chained. A null icon collapses the image view with GONE rather
     * than leaving an empty gap.
     */
    public ImageTabView setIcon(Drawable userIcon) {
        if (userIcon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(userIcon);
        } else {
            iconView.setVisibility(GONE);
        }
        return this;
    }

    protected void initAttributes(AttributeSet attrs) {
        int badgeColor = Color.RED;

        // Without XML attributes, as from the one-argument constructor, selectedDrawable stays
        // null, so the icon starts hidden.
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, StyleableRes.ImageTabView);
            selectedDrawable = array.getDrawable(StyleableRes.ImageTabView_selected_drawable);
            Drawable unselectDrawable = array.getDrawable(StyleableRes.ImageTabView_unselected_drawable);
            badgeColor = array.getColor(StyleableRes.ImageTabView_badge_color, badgeColor);
            // recycle hands the TypedArray back for reuse, so it must follow the last read.
            array.recycle();
        }

        setGravity(Gravity.CENTER);

        LayoutInflater.from(getContext()).inflate(LayoutRes.ui_image_tab_custom_layout, this, true);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dp2px(40.0f));
        setLayoutParams(params);

        // The icon view exists only after the inflate above attaches the child layout, so setIcon
        // cannot run earlier.
        iconView = findViewById(IdRes.iv_tab_icon);
        setIcon(selectedDrawable);

        TextView bangView = findViewById(IdRes.tv_tab_bang);
    }
}
