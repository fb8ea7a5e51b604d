// Stand-in for irecyclerview's XRecyclerView (library not served): the same list as EndlessRecyclerView.
package com.aspsine.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;

public class XRecyclerView extends EndlessRecyclerView {

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
