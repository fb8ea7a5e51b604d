// Stand-in for the CardStackView library's StackFrom (not served): where lower cards peek out.
package com.yuyakaido.android.cardstackview;

public enum StackFrom {
    None, Top, Bottom
}
