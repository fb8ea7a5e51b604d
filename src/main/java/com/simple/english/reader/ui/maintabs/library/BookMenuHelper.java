/*
 * Shows a centered pop-up menu for one library book and carries out the chosen action.
 * showBookMenu builds the menu with a header holding the book's name and two items, then hands the
 * tapped item to handleMenuAction. handleMenuAction either opens the vocabulary analysis dialog,
 * when the user is allowed to use it, or sends the user to the VIP upgrade screen. The delete item
 * goes to BookDeleteHelper's confirmation.
 */
package com.simple.english.reader.ui.maintabs.library;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.DeviceUtils;
import app.util.ToastUtils;

import com.gallelio.model.EBook;
import com.gallelio.ui.dialysis.BookDialysisFragment;
import com.gallelio.ui.dialysis.DialysisConfig;
import com.simple.english.reader.R;
import com.simple.english.reader.ui.maintabs.library.menu.MenuItemAdapter;
import com.simple.english.reader.ui.maintabs.vocabulary.list.LevelVocabulariesFragment;
import com.simple.english.reader.ui.pro.VipUpgradeActivity;
import com.simple.english.reader.ui.pro.util.AccountManager;
import com.simple.english.reader.util.BookDeleteHelper;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenuItem;

class BookMenuHelper {

    static void showBookMenu(Activity activity, View view, EBook book) {
        TextView header = (TextView) LayoutInflater.from(activity)
                .inflate(R.layout.layout_custom_dialog_header, null);
        // Hyphens become spaces for display only, so "The-Great-Gatsby" shows as "The Great
        // Gatsby"; the book object itself is not changed.
        header.setText(book.name.replace("-"," "));

        CustomPowerMenu.Builder builder = new CustomPowerMenu.Builder<>(activity, new MenuItemAdapter(DeviceUtils.dp2px(12)));
        builder.setHeaderView(header);
        builder.addItem(new PowerMenuItem("词汇透析", R.drawable.icon_analysis));
        builder.addItem(new PowerMenuItem("删除书籍", R.drawable.delete_icon));

        builder.setAnimation(MenuAnimation.SHOW_UP_CENTER);
        builder.setWidth(DeviceUtils.dp2px(256));

        builder.setMenuRadius(10.0F);
        builder.setMenuShadow(10.0F);

        builder.setDivider(activity.getResources().getDrawable(R.drawable.ui_recycler_diviver));

        CustomPowerMenu menu = builder.build();
        // The menu is dismissed before the action runs, so it does not stay on screen behind the
        // dialog or activity that the action opens.
        menu.setOnMenuItemClickListener((OnMenuItemClickListener<PowerMenuItem>) (i, item) -> {
            menu.dismiss();
            handleMenuAction(item, activity, book);
        });
        menu.showAtCenter(view);
    }

    private static void handleMenuAction(PowerMenuItem item, Activity activity, EBook book) {
        // Items are matched by their icon resource, not by their title. Changing an icon in
        // showBookMenu means changing it here as well.
        if (item.getIcon() == R.drawable.icon_analysis) {
            // Either the dialysis config allows the feature or the account has a bound email;
            // failing both leads to the upgrade path.
            if (DialysisConfig.get().canIUseWordDialysis() || AccountManager.getInstance().isEmailBound()) {
                // The dialog needs a support fragment manager, so a plain Activity gets no dialog
                // and no message.
                if (activity instanceof AppCompatActivity) {
                    // The level fragment class is set statically before the fragment is created.
                    BookDialysisFragment.setLevelFragmentClass(LevelVocabulariesFragment.class);
                    BookDialysisFragment fragment = new BookDialysisFragment().setBook(book);
                    fragment.show(((AppCompatActivity) activity).getSupportFragmentManager(), "BookDialysisFragment");
                }
            } else {
                activity.runOnUiThread(()-> {
                    ToastUtils.showLongToast(activity, R.string.analysis_with_vip);
                    VipUpgradeActivity.start(activity);
                });
            }
        } else if (item.getIcon() == R.drawable.delete_icon) {
            BookDeleteHelper.showDeleteConfirm(activity, book);
        }
    }
}
