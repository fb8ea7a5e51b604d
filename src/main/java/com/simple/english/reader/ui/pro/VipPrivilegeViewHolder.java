/*
 * Binds one VipPrivilege to a grid item by showing its icon and description.
 */
package com.simple.english.reader.ui.pro;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.recycler.holder.BaseViewHolder;

import com.simple.english.reader.R;
import com.simple.english.reader.data.domain.pro.VipPrivilege;

public class VipPrivilegeViewHolder extends BaseViewHolder<VipPrivilege> {
    private ImageView iconView;
    private TextView descView;

    /**
     * Looks up the views once; the item layout must contain vip_iv and vip_desc_tv.
     */
    public VipPrivilegeViewHolder(View itemView) {
        super(itemView);
        this.iconView = findViewById(R.id.vip_iv);
        this.descView = findViewById(R.id.vip_desc_tv);
    }

    /**
     * iconRes is used as a drawable resource id and descRes as a string resource id.
     */
    public void attachItem(VipPrivilege item, int position) {
        super.attachItem(item, position);
        this.iconView.setImageResource(item.iconRes);
        this.descView.setText(item.descRes);
    }
}
