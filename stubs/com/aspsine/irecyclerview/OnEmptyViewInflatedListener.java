// Stand-in for irecyclerview's empty-view listener (library not served): told once the empty view is inflated.
package com.aspsine.irecyclerview;

import android.view.View;

public interface OnEmptyViewInflatedListener {
    void onEmptyViewInflated(View view);
}
