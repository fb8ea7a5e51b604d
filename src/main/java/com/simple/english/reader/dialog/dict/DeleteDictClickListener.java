/*
 * Confirm-button handler that deletes a dictionary file through DictDialogHelper and drops its row
 * from the menu adapter.
 */
package com.simple.english.reader.dialog.dict;

import android.content.DialogInterface;

import com.simple.english.reader.ui.maintabs.library.menu.MenuItemAdapter;

class DeleteDictClickListener implements DialogInterface.OnClickListener {
    final MenuItemAdapter adapter;
    final String dictName;
    /**
     * This index is captured when the row was bound and removeItem uses it as is, so it must still
     * point at the same row when the dialog is confirmed.
     */
    final int position;

    DeleteDictClickListener(MenuItemAdapter adapter, String dictName, int position) {
        this.adapter = adapter;
        this.dictName = dictName;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DictDialogHelper.deleteDictFile(dictName);
        adapter.removeItem(position);
        adapter.notifyDataSetChanged();
    }
}
