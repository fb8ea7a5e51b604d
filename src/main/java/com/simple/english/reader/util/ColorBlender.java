/*
 * Interpolates between two colours channel by channel. The chainable setters fill the fields, then
 * blend returns the colour lying fraction of the way from start to end, so a fraction of 0, the
 * default, gives the start colour.
 */
package com.simple.english.reader.util;

import android.graphics.Color;

public class ColorBlender {

    private float fraction;
    private int startColor;
    private int endColor;

    public int blend() {
        final int r0 = Color.red(startColor);
        final int g0 = Color.green(startColor);
        final int b0 = Color.blue(startColor);
        final int r1 = Color.red(endColor);
        final int g1 = Color.green(endColor);
        final int b1 = Color.blue(endColor);

        int diffR = r1 - r0;
        int diffG = g1 - g0;
        int diffB = b1 - b0;

        // Offsets are truncated toward zero: red 0 to 255 at 0.5 gives 127.5, then 127. Alpha is
        // dropped, because Color.rgb builds an opaque colour.
        diffR = (int) (diffR * fraction);
        diffG = (int) (diffG * fraction);
        diffB = (int) (diffB * fraction);

        return Color.rgb(r0 + diffR,
                g0 + diffG,
                b0 + diffB);
    }


    public ColorBlender setFraction(float fraction) {
        this.fraction = fraction;
        return this;
    }


    public ColorBlender setStartColor(int startColor) {
        this.startColor = startColor;
        return this;
    }


    public ColorBlender setEndColor(int endColor) {
        this.endColor = endColor;
        return this;
    }
}
