// Stand-in for irecyclerview's load-more listener (library not served): called when the list is scrolled to its end.
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
