/*
 * Turns an Android filter completion callback into a DataSetChecker call that carries a fixed key.
 * The checker is held only weakly, so a pending filter does not keep it reachable.
 */
package com.simple.english.reader.filter;

import android.widget.Filter;

import java.lang.ref.WeakReference;

public class FilterCompleteListener implements Filter.FilterListener {
    private final WeakReference<DataSetChecker> listenerRef;
    private String dataSetKey;

    public FilterCompleteListener(DataSetChecker listener, String dataSetKey) {
        listenerRef  = new WeakReference<>(listener);
        this.dataSetKey = dataSetKey;
    }

    @Override
    public void onFilterComplete(int count) {
        // The result count is not used. Only the key is passed on.
        if (listenerRef.get() != null) {
            listenerRef.get().checkDataSet(dataSetKey);
        }
    }
}
