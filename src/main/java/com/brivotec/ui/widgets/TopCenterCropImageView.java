/*
 * Shows an image scaled to cover the view's padded area, keeping its top edge and centering it
 * horizontally, so anything past the bottom or the sides is cropped. The matrix scale type makes
 * the view draw with the image matrix that onLayout recomputes after each layout. onDraw skips
 * drawing when the bitmap has been recycled.
 */
package com.brivotec.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TopCenterCropImageView extends AppCompatImageView {
    public TopCenterCropImageView(final Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCenterCropImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    private void applyTopCenterCrop() {
        final Matrix matrix = getImageMatrix();

        final int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        if (getDrawable() == null) {
            return;
        }

        final int drawableWidth = getDrawable().getIntrinsicWidth();
        final int drawableHeight = getDrawable().getIntrinsicHeight();

        float scale;

        // Aspect ratios are compared by cross-multiplying: a relatively wider image is fitted to
        // the height and any other image to the width. A 200x100 image in a 100x100 view gets
        // scale 1 and is shifted left by 50 to center it. A 100x200 image gets scale 1 and loses
        // its lower half.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scale = viewHeight / (float) drawableHeight;
        } else {
            scale = viewWidth / (float) drawableWidth;
        }

        matrix.setScale(scale, scale);

        if (drawableWidth * scale > viewWidth) {
            matrix.postTranslate(-(drawableWidth * scale - viewWidth) / 2, 0);
        }

        setImageMatrix(matrix);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // Drawing a recycled bitmap makes Canvas throw, so the frame is left blank instead.
            if (bitmapDrawable.getBitmap() != null && bitmapDrawable.getBitmap().isRecycled()) {
                return;
            }
        }

        super.onDraw(canvas);
    }


    @Override
    protected void onLayout(final boolean changed, final int left,
                            final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyTopCenterCrop();
    }
}
