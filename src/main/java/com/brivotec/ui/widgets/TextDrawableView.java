/*
 * Draws a text view whose compound drawables can be resized to a configured width and height, with
 * an optional rounded badge showing a count near its top. The constructors read styled attributes
 * into the size and badge fields and then resize any drawables set from XML. Each of the four
 * drawable setters repeats that resize after it swaps in a drawable. setBadgeCount stores the
 * badge text and invalidates the view. onDraw then lays out, fills and labels the badge after the
 * normal text drawing, using one shared Paint for both color passes.
 */
package com.brivotec.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.ui.resources.Styleable;
import app.util.DeviceUtils;

public class TextDrawableView extends AppCompatTextView {
    public TextDrawableView(Context context) {
        this(context, null);
    }

    public TextDrawableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Field initializers have already run once super returns, so paint exists here and the
        // attribute values read below replace the field defaults such as badgeTop.
        readAttributes(context, attrs);
    }

    public TextDrawableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void scaleCompoundDrawables() {
        // Skips all work when neither size attribute was set, since both default to -1. Otherwise
        // it scales the absolute and the relative drawable arrays, then reapplies the relative set
        // so the view takes up the new bounds.
        if (drawableWidth <= 0 && drawableHeight <= 0) {
            return;
        }
        scaleDrawables(getCompoundDrawables());
        Drawable[] relativeDrawables = getCompoundDrawablesRelative();
        scaleDrawables(relativeDrawables);
        setCompoundDrawablesRelative(relativeDrawables[0], relativeDrawables[1], relativeDrawables[2], relativeDrawables[3]);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.TextDrawableView);
        try {
            // -1 marks a side as unset, because scaleDrawables only applies sizes above zero.
            drawableWidth = typedArray.getDimensionPixelSize(Styleable.TextDrawableView_drawableWidth, -1);
            drawableHeight = typedArray.getDimensionPixelSize(Styleable.TextDrawableView_drawableHeight, -1);
            badgeTextSize = typedArray.getDimensionPixelSize(
                    Styleable.TextDrawableView_badge_text_size,
                    DeviceUtils.sp2px(context, 10.0f)
            );

            badgeRadius = typedArray.getDimensionPixelSize(
                    Styleable.TextDrawableView_badge_radius,
                    DeviceUtils.dp2pxWithContext(getContext(), 8.0f)
            );

            // Unlike the other badge dimensions, this fallback is a raw 5 pixels and is not
            // converted from dp.
            badgeTop = typedArray.getDimensionPixelSize(Styleable.TextDrawableView_badge_top, 5);
            badgeRectColor = typedArray.getColor(Styleable.TextDrawableView_badge_rect_color, Color.RED);
            badgeTextColor = typedArray.getColor(Styleable.TextDrawableView_badge_text_color, Color.WHITE);
        } finally {
            typedArray.recycle();
        }
        // Drawables given in XML were attached by the superclass constructor, so they can be
        // resized now.
        scaleCompoundDrawables();
        paint.setTextSize(badgeTextSize);
    }

    private void layoutBadge(Canvas canvas, int margin) {
        // The badge starts at the horizontal middle and moves right by a quarter of the drawable
        // width when the text has at most three characters. A width of 100 with a 40px drawable
        // and text "12" gives a left edge of 60.
        float badgeLeft = getMeasuredWidth() * 1.0f / 2.0f;
        if (drawableWidth > 0 && badgeText.length() <= 3) {
            badgeLeft += drawableWidth * 1.0f / 4.0f;
        }

        float badgeRight = badgeLeft + paint.measureText(badgeText) + margin;
        int textSize = badgeTextSize;
        // Shrink the badge text until the badge fits inside the view width
        while (badgeRight >= getMeasuredWidth() && textSize > 1) {
            // Each pass cuts about 10% with rounding, and at least one pixel: 30, 27, 24 ... 5, 4.
            textSize = Math.min(textSize - 1, (int) (textSize * 0.9 + 0.5));
            paint.setTextSize(textSize);
            badgeRight = badgeLeft + paint.measureText(badgeText) + margin;
        }

        // The height is 1.3 times the configured badge text size, so a 26px setting gives a badge
        // running from badgeTop to badgeTop + 33.8.
        badgeRect.set(badgeLeft, badgeTop, badgeRight, badgeTop + badgeTextSize * 1.3f);
    }

    private boolean scaleDrawables(Drawable[] drawables) {
        boolean scalable = false;
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                Rect rect = drawable.getBounds();
                // Height over width of the current bounds keeps the aspect ratio for the side left
                // unset. Bounds of 48x24 with only drawableWidth 32 become 32x16. With only
                // drawableHeight 12 they become 24x12. With both set, both are used as given.
                float proportion = (float) rect.height() / rect.width();
                float newWidth = rect.width();
                float newHeight = rect.height();

                // A configured side takes its size; a side left unset follows the aspect ratio.
                if (drawableWidth > 0) {
                    newWidth = drawableWidth;
                    newHeight = drawableWidth * proportion;
                }
                if (drawableHeight > 0) {
                    newHeight = drawableHeight;
                    newWidth = drawableWidth > 0 ? drawableWidth : drawableHeight / proportion;
                }

                // Keeps the top-left corner and rounds the new size to whole pixels.
                rect.right = rect.left + Math.round(newWidth);
                rect.bottom = rect.top + Math.round(newHeight);
                drawable.setBounds(rect);
                scalable = true;
            }
        }
        return scalable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The badge text is empty for counts of zero or less, and then no badge is drawn.
        if (!TextUtils.isEmpty(badgeText)) {
            // badgeMargin is in dp and is converted on each draw. It pads the badge width, and
            // half of it insets the text from the badge's left edge.
            int margin = DeviceUtils.dp2pxWithContext(getContext(), badgeMargin);
            layoutBadge(canvas, margin);
            paint.setColor(badgeRectColor);
            canvas.drawRoundRect(badgeRect, badgeRadius, badgeRadius, paint);
            paint.setColor(badgeTextColor);
            Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
            // This baseline centers the glyphs vertically. With the rect from 5 to 18 and font
            // metrics top -10 and bottom 3, y = (23 - 3 + 10) / 2 = 15.
            float y = (badgeRect.bottom + badgeRect.top - metricsInt.bottom - metricsInt.top) / 2.0f;

            canvas.drawText(badgeText, badgeRect.left + margin * 1.0f / 2.0f, y, paint);
        }
    }

    public void setBadgeCount(int badge) {
        // Counts above 9999 show as "9999+", and zero or a negative count clears the badge.
        badgeText = badge > 0 ? (badge > 9999 ? "9999+" : String.valueOf(badge)) : "";
        invalidate();
    }

    public void setDrawableBottom(final int resId) {
        // The relative setter replaces all four drawables, so only this one remains. It gets its
        // intrinsic size as bounds before scaling.
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, getResources().getDrawable(resId));
        scaleCompoundDrawables();
    }

    public void setDrawableLeft(final int resId) {
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(resId), null, null, null);
        scaleCompoundDrawables();
    }

    public void setDrawableRight(final int resId) {
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(resId), null);
        scaleCompoundDrawables();
    }

    public void setDrawableTop(final int resId) {
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(resId), null, null);
        scaleCompoundDrawables();
    }

    /**
     * Target drawable sizes are in pixels. A value of zero or less leaves that side to the aspect
     * ratio or to the intrinsic size.
     */
    private int drawableWidth;

    private int drawableHeight;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int badgeRectColor;

    private int badgeTextColor;

    private int badgeRadius;

    private int badgeTextSize;

    private final RectF badgeRect = new RectF();

    private int badgeTop = 5;

    private int badgeMargin = 10;

    private String badgeText = "";
}
