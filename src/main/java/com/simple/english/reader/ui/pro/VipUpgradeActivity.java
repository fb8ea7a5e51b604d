/*
 * Shows every VipPrivilege in a two-column grid under a toolbar with an up button, plus an upgrade
 * button that opens UpgradeVIPDialogFragment; start() launches the activity from any Context.
 * Analytics events are logged when the screen is shown and when the button is clicked.
 */
package com.simple.english.reader.ui.pro;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.common.adapter.BaseRecyclerAdapter;
import app.util.DeviceUtils;
import app.core.util.statusbar.StatusBarUtils;

import com.gallelio.AppContext;
import com.brivotec.ui.activity.BaseAppCompatActivity;
import com.brivotec.ui.widgets.recycler.FixedGridLayoutManager;
import com.brivotec.ui.widgets.recycler.GridSpacingItemDecoration;
import com.simple.english.reader.R;
import com.simple.english.reader.data.domain.pro.VipPrivilege;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

public class VipUpgradeActivity extends BaseAppCompatActivity {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Created in the constructor so that initViews can register the view type and add items before
     * attaching it to the list.
     */
    private BaseRecyclerAdapter<VipPrivilege, ?> privilegeAdapter;

    public VipUpgradeActivity() {
        this.privilegeAdapter = new BaseRecyclerAdapter<>();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, VipUpgradeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vip_upgrade_fragment_layout;
    }

    @Override
    protected void initViews() {
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        this.recyclerView = findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new FixedGridLayoutManager(this, 2));
        // Uses two columns to match the layout manager's span, with 10dp spacing.
        this.recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DeviceUtils.dp2px(10), true));
        // View type 0 maps to vip_item_layout, bound by VipPrivilegeViewHolder.
        this.privilegeAdapter.registerViewType(0, R.layout.vip_item_layout, VipPrivilegeViewHolder.class);
        // Adds every VipPrivilege constant in declaration order.
        this.privilegeAdapter.addItems(Arrays.asList(VipPrivilege.values()));
        this.recyclerView.setAdapter(this.privilegeAdapter);

        findViewById(R.id.upgrade_vip_btn).setOnClickListener(v -> {
            MobclickAgent.onEvent(this.getApplicationContext(), "click_upgrade_vip_in_act");
            // Each click shows a new dialog fragment under the tag vip.
            new UpgradeVIPDialogFragment().show(getSupportFragmentManager(), "vip");
        });
        MobclickAgent.onEvent(AppContext.get(), "show_vip_upgrade_activity");
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarUtils.setColor(this, getResources().getColor(R.color.colorAccent));
    }

    /**
     * Home finishes the activity and still falls through to super, returning its result.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
