package com.simple.english.reader.ui.maintabs.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import base.common.util.IdUtils;
import app.util.ToastUtils;
import app.file.FileUtils;
import app.file.IoUtils;
import app.data.orm.SQLite;
import app.data.orm.query.WhereBuilder;

import com.gallelio.AppContext;
import com.gallelio.model.EBook;
import com.gallelio.preference.ReaderPreference;
import com.gallelio.util.FileUtil;
import com.simple.english.reader.R;
import com.simple.english.reader.db.BookLibraryTable;
import com.simple.english.reader.event.BookHolder;
import com.simple.english.reader.event.BookWithPath;
import com.simple.english.reader.event.BookWrapper;
import com.simple.english.reader.ui.maintabs.download.BookDownloader;
import com.simple.english.reader.ui.pro.VipUpgradeActivity;
import com.simple.english.reader.ui.pro.util.AccountManager;
import com.simple.english.reader.util.PdfCoverUtils;
import com.simple.english.reader.util.ZipCoverExtractor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;

public class BookImporter {
    /**
     * The event is posted before the store insert. LibraryFragment receives it on the main thread
     * and skips the book when a shelf entry already has the same file name.
     */
    public static EBook addBookToLibrary(File bookFile, String cover) {
        EBook book = buildBook(bookFile, cover, true);
        EventBus.getDefault().post(new BookWithPath(book, bookFile.getAbsolutePath()));
        LibraryPresenter.bookStore.insert(book);
        return book;
    }

    /**
     * The id comes from IdUtils.fromText applied to the base file name, and deleteBook relies on
     * this by rebuilding the book from the file to find the row. downloadUrl holds the local
     * absolute path, not a web address.
     */
    public static EBook buildBook(File bookFile, String cover, boolean createCover) {
        EBook book;
        String bookFileName = "";
        // The last dot splits off the extension. "Moby.Dick.epub" gives "Moby.Dick", and a name
        // with no dot is used whole.
        int dotPosition = bookFile.getName().lastIndexOf(".");
        if (dotPosition != -1) {
            bookFileName = bookFile.getName().substring(0, dotPosition);
        } else {
            bookFileName = bookFile.getName();
        }
        book = new EBook(IdUtils.fromText(bookFileName), bookFileName);
        book.downloadUrl = bookFile.getAbsolutePath();
        if (createCover) {
            try {
                // For a PDF, a given cover is kept and a missing one is created. Any other format
                // always extracts its cover from the archive, and the cover argument is ignored.
                if (EBook.isPdf(bookFile.getAbsolutePath())) {
                    if (TextUtils.isEmpty(cover)) {
                        cover = PdfCoverUtils.getOrCreateCover(bookFile);
                    }
                } else {
                    cover = ZipCoverExtractor.extractCover(bookFile, LibraryPresenter.bookDir);
                }
                book.cover = cover;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // The uppercase extension is stored lowercased, so "book.EPUB" records the format "epub".
        String extension = FileUtil.getExtensionUppercase(bookFile.getAbsolutePath());
        book.addFormat(extension.toLowerCase());
        return book;
    }

    /**
     * Returns "" when the resolver finds no row. The cursor is closed in finally on every path.
     */
    private static String queryDisplayName(Context context, Uri uri) {
        String filename = "";
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                filename = cursor.getString(nameIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(cursor);
        }

        return filename;
    }

    /**
     * Runs on the importer thread. The VIP gate returns before anything is written, so a
     * dictionary is never copied without a bound email.
     */
    private static void receiveBook(final Activity activity, Uri uri, String thefilename) {
        boolean isDictFile = isDictFile(thefilename);
        if (isDictFile && !AccountManager.getInstance().isEmailBound()) {
            activity.runOnUiThread(() -> {
                ToastUtils.showLongToast(activity, R.string.custom_dict_with_vip);
                VipUpgradeActivity.start(activity);
            });
            return;
        }

        File copiedFile;
        String writeDir = isDictFile ? ReaderPreference.get().getDictDir() : BookDownloader.getInstance().getBooksDirectory();
        copiedFile = new File(writeDir, thefilename);
        Log.e("", "### tryToReceiveBook copiedFile " + copiedFile);

        InputStream in = null;
        OutputStream out = null;
        try {
            // Both paths are canonicalised, so a display name such as "../x.epub" that escapes
            // writeDir is rejected before any stream is opened.
            if (!isInsideDirectory(new File(writeDir), copiedFile)) {
                throw new IOException("Invalid file name: " + thefilename);
            }
            in = activity.getContentResolver().openInputStream(uri);
            out = new BufferedOutputStream(new FileOutputStream(copiedFile));
            byte[] buffer = new byte[8192];
            int bytesRead;
            // Copies in 8 KB chunks until read returns -1. The flush comes before
            // addBookToLibrary, so the book is built from the complete file.
            while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            out.flush();

            if (isDictFile) {
                // A .css file gets its own message. An .mdx file gets the string resource.
                String msg = thefilename.toLowerCase().endsWith(".css") ? "成功导入字典css" : activity.getString(R.string.import_dict_success);
                activity.runOnUiThread(() -> ToastUtils.showShortToast(activity, msg));
            } else {
                // Only .epub and .pdf files are added to the library. Other non-dictionary files
                // stay copied on disk but are not shown.
                if (isSupportedBook(thefilename)) {
                    EBook book = addBookToLibrary(copiedFile, "");
                    book.source = "local_import";
                    // BookWrapper makes LibraryFragment open the imported book after a short
                    // delay.
                    EventBus.getDefault().post(new BookWrapper(book));
                }
            }
        } catch (Exception e) {
            activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                    .setTitle("文件导入失败~ " + e.getMessage())
                    .create().show());
        } finally {
            IoUtils.close(in);
            IoUtils.close(out);
        }
    }

    /**
     * Called from a background subscriber. buildBook runs without cover creation, so no cover is
     * extracted or generated during a delete.
     */
    public static void deleteBook(File file) {
        EBook book = buildBook(file, "", false);
        File bookFile = new File(book.downloadUrl);
        EventBus.getDefault().post(new BookHolder(book, bookFile.getAbsolutePath()));
        File coverFile = new File(book.cover);
        coverFile.delete();

        // Deletes by the id buildBook derived from the file name, so the row must have been stored
        // under the same name.
        WhereBuilder where = SQLite.delete(BookLibraryTable.class);
        where.where("book_id=?", new String[]{book.bookId});
        where.execute();
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The separator is appended so "/books2/a.epub" is not treated as inside "/books".
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    private static boolean isSupportedBook(String thefilename) {
        return !TextUtils.isEmpty(thefilename)
                && (thefilename.toLowerCase().endsWith(".epub") || thefilename.toLowerCase().endsWith(".pdf"));
    }

    private static void processIntent(Activity activity, Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        Log.e("", "### book from intent, URI to open is: " + uri);
        String scheme = uri.getScheme();
        if (scheme.equals("file")) {
            File sourceFile = new File(uri.getPath());
            if (isDictFile(sourceFile.getName())) {
                if (!AccountManager.getInstance().isEmailBound()) {
                    activity.runOnUiThread(() -> {
                        ToastUtils.showLongToast(activity, R.string.custom_dict_with_vip);
                        VipUpgradeActivity.start(activity);
                    });
                    return;
                }

                FileUtils.copyFile(sourceFile, new File(ReaderPreference.get().getDictDir(), sourceFile.getName()));
                String msg = sourceFile.getName().toLowerCase().endsWith(".css") ? "成功导入字典css" : activity.getString(R.string.import_dict_success);
                activity.runOnUiThread(() -> ToastUtils.showShortToast(activity, msg));
            } else if (isSupportedBook(sourceFile.getName())) {
                addBookToLibrary(sourceFile, "");
            }
        } else {
            String filename = scheme.equals("content") ?
                    queryDisplayName(AppContext.get(), uri) : uri.getLastPathSegment();
            receiveBook(activity, uri, filename);
        }
    }

    private static boolean isDictFile(String thefilename) {
        return !TextUtils.isEmpty(thefilename) && (thefilename.toLowerCase().endsWith(".mdx") || thefilename.toLowerCase().endsWith(".css"));
    }

    /**
     * Only ACTION_VIEW is handled. The work runs on a new thread so the stream copy and the store
     * insert stay off the main thread.
     */
    public static void handleViewIntent(final Activity activity, final Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Thread importer = new Thread() {
                @Override
                public void run() {
                    processIntent(activity, intent);
                }
            };

            importer.start();
        }
    }
}
