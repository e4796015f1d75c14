/*
 * A TextView that, after each layout pass, lays its text out with StaticLayout at falling sizes
 * and applies the first size whose wrapped height fits the content area, never going below the 8sp
 * floor. Every pass starts again from the size the view had when it was constructed.
 */
package com.branelor.modules.scphotoprintingservice.util;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size (down to 8sp) until the text fits its height.
 */
public class AutoResizeTextView extends TextView {
    private static final float MIN_TEXT_SIZE_SP = 8;
    /**
     * Text size in pixels at construction; each fit starts from here, so the text can grow back
     * when more room appears.
     */
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The content area is the view bounds minus the compound padding, which includes padding
        // and any compound drawables.
        fitText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
    }

    private void fitText(int width, int height) {
        // Nothing is fitted before the view has a size, or when the text is empty.
        if (width <= 0 || height <= 0 || getText().length() == 0) return;
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        // A copy, so the trial sizes don't change the paint used for drawing.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        while (size > minSize) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), true);
            if (layout.getHeight() <= height) break;
            // Steps down one pixel per trial, e.g. from 30px with a 16px floor it tries 30 through
            // 17, at most 14 layouts.
            size -= 1;
        }
        if (size != getTextSize()) {
            // When even the smallest trial is too tall, the loop ends below the floor and Math.max
            // raises the value back to the floor; the comparison skips setTextSize when nothing
            // changed.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minSize));
        }
    }
}
