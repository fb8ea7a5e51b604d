// Stand-in for the CardStackView library's Direction (not served): the swipe directions.
package com.yuyakaido.android.cardstackview;

import java.util.Arrays;
import java.util.List;

public enum Direction {
    Left, Right, Top, Bottom;

    /** The horizontal directions. */
    public static final List<Direction> HORIZONTAL = Arrays.asList(Left, Right);
}
