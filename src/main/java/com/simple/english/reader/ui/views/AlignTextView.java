/*
 * Draws plain String text line by line itself, widening the gaps between characters so that each
 * line reaches the full content width. Text that is not a String, such as spanned text, is drawn
 * by the normal TextView path. The last line is always drawn unstretched, except when the justify
 * attribute (default false) is set and the text fits on one line; that single line is then
 * stretched too. setTextColor also writes the color to the paint, because the custom drawing uses
 * getPaint() directly.
 */
package com.simple.english.reader.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.simple.english.reader.R;

public class AlignTextView extends AppCompatTextView {
    private boolean justify;

    public AlignTextView(Context context) {
        this(context, null);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AlignTextView);
        justify = typedArray.getBoolean(R.styleable.AlignTextView_justify, false);
        typedArray.recycle();
        // Routes the color from XML through the override below so the paint used by the custom
        // drawing gets it.
        setTextColor(getCurrentTextColor());
    }

    // Spreads the remaining line width evenly between the characters of the line.
    private void drawJustifiedLine(Canvas canvas, String line, float y, float width) {
        if (line.length() < 1) {
            return;
        }

        float finalX = getPaddingLeft();
        // A line ending in a newline closes a paragraph and is drawn without stretching, as is a
        // single-character line.
        boolean isEndWithSpace = line.charAt(line.length() - 1) == '\n';
        int normalSpaces = line.length() - 1;
        if (isEndWithSpace || normalSpaces == 0) {
            canvas.drawText(line, finalX, y, getPaint());
        } else {
            float delta = ((getMeasuredWidth() - width) - getPaddingLeft() - getPaddingRight()) / normalSpaces;
            for (int i = 0; i < line.length(); i++) {
                String character = String.valueOf(line.charAt(i));
                float characterWidth = StaticLayout.getDesiredWidth(character, getPaint());
                canvas.drawText(character, finalX, y, getPaint());
                finalX += characterWidth + delta;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence charSequence = getText();
        if (!(charSequence instanceof String)) {
            super.onDraw(canvas);
            return;
        }
        String text = (String) charSequence;
        Layout layout = getLayout();
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Layout baselines do not include padding, so the top padding is added here.
            int lineBaseLine = layout.getLineBaseline(i) + getPaddingTop();
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            // Only the final line can take this branch, and the break stops the loop right after
            // it.
            if ((!justify || layout.getLineCount() != 1) && i == layout.getLineCount() - 1) {
                // Takes everything from the line start to the end of the text and draws it at the
                // left padding without extra spacing.
                String lastLine = text.substring(lineStart);
                canvas.drawText(lastLine, getPaddingLeft(), lineBaseLine, getPaint());
                break;
            } else {
                float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                String line = text.substring(lineStart, lineEnd);
                drawJustifiedLine(canvas, line, lineBaseLine, width);
            }
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        getPaint().setColor(color);
    }
}
