/*
 * Binds one downloadable store book to a list row and drives its download. Binding fills the text
 * fields, loads the cover, tags the download button with the book's download URL and routes both
 * the button and the row to openOrDownload. That method opens an already downloaded file, sends
 * the user to the VIP upgrade screen when DownloadQuota refuses, or rejects a non-http URL.
 * Failing all of those, it starts BookDownloader with a listener that updates the button. Tags on
 * the cover and the button tie async results to the book that a recycled row currently shows.
 */
package com.simple.english.reader.ui.maintabs.store;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.recycler.holder.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gallelio.AppContext;
import com.gallelio.model.EBook;
import com.simple.english.reader.R;
import com.simple.english.reader.ui.maintabs.download.BookDownloader;
import com.simple.english.reader.ui.maintabs.download.DownloadListener;
import com.simple.english.reader.ui.maintabs.store.quota.DownloadQuota;
import com.simple.english.reader.ui.pro.VipUpgradeActivity;
import com.umeng.analytics.MobclickAgent;

public class BookItemHolder extends BaseViewHolder<EBook> {
    public TextView titleView;
    public TextView authorView;
    public ImageView coverView;
    private TextView sourceView;
    /**
     * Supplied through setOnClickListener and invoked only to open a book whose file already
     * exists, since bindDownload takes over the row's own click.
     */
    private View.OnClickListener clickListener;
    private TextView downloadButton;
    private TextView formatView;

    public BookItemHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title1);
        authorView = itemView.findViewById(R.id.title2);
        coverView = itemView.findViewById(R.id.browserItemIcon);
        downloadButton = itemView.findViewById(R.id.download_btn);
        formatView = itemView.findViewById(R.id.book_format_tv);
        sourceView = this.findViewById(R.id.source_tv);
    }

    /**
     * Example: an undownloaded book with fileSize 3.456 shows the download label plus " (3.46MB)",
     * and a size of 0 or less shows the label alone. Downloaded books show the open label in
     * white.
     */
    private void updateDownloadState(EBook book, boolean downloaded) {
        if (downloaded) {
            downloadButton.setText(R.string.open_file);
        } else {
            downloadButton.setText(getContext().getResources().getString(R.string.download)
                    + (book.fileSize > 0 ? String.format(" (%.2fMB)", book.fileSize) : ""));
        }
        downloadButton.setTextColor(downloaded ? Color.WHITE
                : itemView.getContext().getResources().getColor(R.color.light_black));
    }

    /**
     * True only while the button's tag still holds this book's URL. Once the row is rebound to
     * another book the tag changes, so late download callbacks stop touching it.
     */
    private boolean isDownloadingBook(EBook book) {
        return downloadButton.getTag() != null
                && book.downloadUrl != null
                && book.downloadUrl.equals(downloadButton.getTag().toString());
    }

    private void bindDownload(final EBook book) {
        boolean downloaded = BookDownloader.getInstance().isBookDownloaded(book.getLocalFileName());
        final View.OnClickListener downloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrDownload(book);
            }
        };
        // The tag must be set before any download can start, because isDownloadingBook compares
        // against it.
        downloadButton.setTag(book.downloadUrl);
        updateDownloadState(book, downloaded);
        downloadButton.setOnClickListener(downloadListener);
        // The row click goes to the same handler, which replaces any plain click listener on the
        // row.
        itemView.setOnClickListener(downloadListener);
    }

    protected void openOrDownload(final EBook book) {
        // The checks run in order: existing file, then quota, then URL validity. A downloaded book
        // therefore opens even when the quota is used up.
        if (BookDownloader.getInstance().isBookDownloaded(book.getLocalFileName())) {
            if (clickListener != null) {
                clickListener.onClick(itemView);
            }
        } else if (!DownloadQuota.getInstance().canDownload()) {
            Toast.makeText(itemView.getContext(), R.string.download_book_with_vip, Toast.LENGTH_LONG).show();
            VipUpgradeActivity.start(itemView.getContext());
        } else if (TextUtils.isEmpty(book.downloadUrl) || !book.downloadUrl.startsWith("http")) {
            Toast.makeText(itemView.getContext(), "无法下载 " + book.name, Toast.LENGTH_LONG).show();
        } else {
            MobclickAgent.onEvent(AppContext.get(), "start_download_book");
            downloadButton.setText(R.string.downloading);
            // The session count is recorded when the download starts, while recordDownload runs
            // only once progress reaches 100.
            DownloadQuota.getInstance().recordSessionDownload();
            BookDownloader.getInstance().downloadBook(book, new DownloadListener() {
                @Override
                public void onProgress(int progress) {
                    if (isDownloadingBook(book)) {
                        String progressStr = itemView.getContext().getString(R.string.download_progress);
                        // A progress of 100 counts as completion. Below that the button shows the
                        // progress label followed by, for example, " 42%".
                        boolean downloaded = progress == 100;
                        downloadButton.setText(downloaded ? itemView.getContext().getString(R.string.open_file) : progressStr + " " + progress + "%");
                        if (downloaded) {
                            DownloadQuota.getInstance().recordDownload();
                            updateDownloadState(book, downloaded);
                            MobclickAgent.onEvent(AppContext.get(), "download_book_success");
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (isDownloadingBook(book)) {
                        updateDownloadState(book, false);
                        Toast.makeText(itemView.getContext(), AppContext.get().getResources().getString(R.string.can_t_download) + ", " + message, Toast.LENGTH_LONG).show();
                    }
                    // Analytics records the failure even when the row has since been rebound to
                    // another book.
                    MobclickAgent.onEvent(AppContext.get(), "download_book_failed");
                }
            });
        }
    }

    @Override
    public void attachItem(final EBook item, int position) {
        super.attachItem(item, position);
        this.titleView.setText(item.name);
        String authStr = TextUtils.isEmpty(item.getAuthor()) ? this.authorView.getContext().getString(R.string.unknown) : item.getAuthor();
        this.authorView.setText(authStr);
        // The cover URL is stored as a tag so that the target below can drop a bitmap that
        // finishes loading after the row was rebound.
        this.coverView.setTag(item.getCoverUrl());
        this.formatView.setText(item.getPrimaryFormat());
        if (TextUtils.isEmpty(item.source)) {
            sourceView.setVisibility(View.GONE);
        } else {
            sourceView.setText(item.source);
            sourceView.setVisibility(View.VISIBLE);
        }
        RequestBuilder<Bitmap> requestBuilder = Glide.with(itemView.getContext()).asBitmap()
                .placeholder(R.drawable.book_cover_placeholder)
                .error(R.drawable.book_cover_placeholder);
        requestBuilder.load(item.getCoverUrl());
        requestBuilder.into(new BitmapImageViewTarget(coverView) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                // The bitmap is applied only if the view's tag still equals this item's cover URL;
                // otherwise it belongs to an earlier binding and is discarded.
                if (item.getCoverUrl().equals(getView().getTag())) {
                    super.onResourceReady(resource, glideAnimation);
                }
            }
        });
        bindDownload(item);
    }

    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
