// Stand-in for the CardStackView library's SwipeableMethod (not served): how cards may be swiped.
package com.yuyakaido.android.cardstackview;

public enum SwipeableMethod {
    AutomaticAndManual, Automatic, Manual, None
}
