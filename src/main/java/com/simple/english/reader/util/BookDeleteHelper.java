/*
 * Asks the user to confirm deleting a book. On confirmation it removes the book's files, posts a
 * BookHolder event on the default EventBus, and deletes the matching rows from the library table.
 * The generic dialog helper can serve other confirmations, though its positive button always uses
 * the delete string.
 */
package com.simple.english.reader.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.gallelio.model.EBook;
import com.simple.english.reader.R;
import com.simple.english.reader.db.BookLibraryTable;

import java.io.File;

public class BookDeleteHelper {


    public static void showDeleteConfirm(Context context, final EBook book) {
        // The book's name is the dialog message, and deleteBook runs only from the positive
        // button.
        showConfirmDialog(context, "确定删除书籍?", book.name, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteBook(book);
            }
        });

    }

    /**
     * onConfirm may be null; the positive button then just closes the dialog, as the empty
     * negative listener does.
     */
    public static void showConfirmDialog(Context context, String title, String message, final DialogInterface.OnClickListener onConfirm) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.delete,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onConfirm != null) {
                            onConfirm.onClick(dialog, which);
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create();
        // Tapping outside no longer dismisses the dialog, so the user must choose a button or
        // press back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void deleteBook(EBook book) {
        File epub = new File(book.downloadUrl);
        // The cover is deleted only when the book file was found; the event and the table delete
        // still run either way.
        if (epub.exists()) {
            epub.delete();
            File coverFile = new File(book.cover);
            coverFile.delete();
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(new com.simple.english.reader.event.BookHolder(book, epub.getAbsolutePath()));
        app.data.orm.query.WhereBuilder delete = app.data.orm.SQLite.delete(BookLibraryTable.class);
        delete.where("book_name=?", new String[]{book.name});
        delete.execute();
    }
}
