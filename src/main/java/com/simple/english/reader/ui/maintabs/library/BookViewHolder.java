/*
 * Binds one EBook into a grid cell showing its cover image and title. Each bind sizes the cover
 * from the screen width and LibraryFragment.columnCount, loads the cover with Glide, and wires a
 * long-press book menu. The first position also shows a one-time usage guide; dismissing it posts
 * ShowLibraryGuideEvent, which LibraryFragment answers with the action-menu guide.
 */
package com.simple.english.reader.ui.maintabs.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.util.ActivityUtils;
import app.util.DeviceUtils;
import app.recycler.holder.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.gallelio.guide.AppGuideManager;
import com.gallelio.model.EBook;
import com.simple.english.reader.R;
import com.simple.english.reader.event.ShowLibraryGuideEvent;

import org.greenrobot.eventbus.EventBus;

import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class BookViewHolder extends BaseViewHolder<EBook> {
    private ImageView coverView;
    private TextView nameView;

    public BookViewHolder(View itemView) {
        super(itemView);
        coverView = findViewById(R.id.book_cover_iv);
        nameView = findViewById(R.id.book_name_tv);
    }

    /**
     * Splits the screen width among the columns after removing column+1 gaps of 12dp, and makes
     * the height 1.35 times the width. With a 1080px screen, 3 columns and 12dp = 36px, the width
     * is (1080 - 144) / 3 = 312 and the height is (int) 421.2 = 421.
     */
    private void resizeCover(int column) {
        int screenWidth = DeviceUtils.getScreenWidth();
        float desHeightRatio = 1.35f;
        int desItemWidth = (screenWidth - (column + 1) * DeviceUtils.dp2px(12)) / column;
        ViewGroup.LayoutParams coverLp = coverView.getLayoutParams();
        coverLp.width = desItemWidth;
        coverLp.height = (int) (desItemWidth * desHeightRatio);
        coverView.setLayoutParams(coverLp);


    }

    @Override
    public void attachItem(EBook book, int position) {
        super.attachItem(book, position);
        // Replaces the listener on every bind so the menu acts on the book currently bound, and
        // returns true to consume the long press.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BookMenuHelper.showBookMenu(ActivityUtils.getActivity(itemView.getContext()), v, book);
                return true;
            }
        });

        resizeCover(LibraryFragment.columnCount);
        // The placeholder is also used on error, so a missing or empty cover still fills the sized
        // cell.
        Glide.with(getContext())
                .load(book.cover)
                .placeholder(R.drawable.book_cover_placeholder)
                .error(R.drawable.book_cover_placeholder)
                .into(coverView);

        nameView.setText(book.name);
        nameView.requestLayout();

        // Keyed by "library_book_item", and attached to whichever book is bound at position 0.
        if (position == 0) {
            AppGuideManager.showGuideView(
                    ActivityUtils.getActivity(itemView.getContext()),
                    itemView,
                    "阅读图书",
                    "1. 点击阅读图书\n2.长按进行词汇分析、删除图书\n",
                    "library_book_item",
                    new GuideListener() {
                        @Override
                        public void onDismiss(View view) {
                            EventBus.getDefault().post(new ShowLibraryGuideEvent());
                        }
                    });
        }
    }
}
