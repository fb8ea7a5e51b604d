// Stand-in for irecyclerview's empty-view listener (library not served): told once the empty view is inflated.
package com.aspsine.irecyclerview.j;

import android.view.View;

public interface a_2 {
    void a(View view);
}
