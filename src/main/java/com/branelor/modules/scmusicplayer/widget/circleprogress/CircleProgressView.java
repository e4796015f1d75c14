/*
 * Draws all its content in onDraw. While spinning, a 270 degree arc is drawn, its start angle
 * moves 8 degrees each frame, and onDraw asks for the next frame itself, so the animation runs
 * until stopSpinning. When stopped, a full circle is drawn instead. The text is drawn centred when
 * textMode is TEXT and either spinning is off or showTextWhileSpinning is set.
 */
package com.branelor.modules.scmusicplayer.widget.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A buffering spinner: a turning arc around a short text (the player's "x" to stop).
 */
public class CircleProgressView extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    private boolean showTextWhileSpinning;
    /**
     * While true, onDraw overwrites any size given to setTextSize.
     */
    private boolean autoTextSize = true;
    private TextMode textMode = TextMode.TEXT;
    private String text = "";
    /**
     * Start angle of the arc in degrees. It steps by 8 from 0 and wraps back to 0 after 352.
     */
    private float angle;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6f);
        arcPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShowTextWhileSpinning(boolean show) {
        showTextWhileSpinning = show;
    }

    public void setTextMode(TextMode mode) {
        textMode = mode;
    }

    /** Shows no unit: the text stands alone. */
    public void setUnitVisible(boolean visible) {
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * The size takes effect only when autoTextSize is false. It is also not redrawn until the next
     * invalidate.
     */
    public void setTextSize(int size) {
        textPaint.setTextSize(size);
    }

    public void setAutoTextSize(boolean auto) {
        autoTextSize = auto;
    }

    public void startSpinning() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Subtracts the stroke width so the stroke is not clipped at the edges. Example: a 100 x
        // 80 view with stroke 6 gives size 74 and bounds (13, 3, 87, 77).
        float size = Math.min(getWidth(), getHeight()) - arcPaint.getStrokeWidth();
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        canvas.drawArc(bounds, angle, spinning ? 270 : 360, false, arcPaint);
        if (textMode == TextMode.TEXT && (!spinning || showTextWhileSpinning)) {
            // The text height follows the circle: 37 px in that example.
            if (autoTextSize) textPaint.setTextSize(size / 2);
            // ascent is negative, so this baseline puts the middle of the glyphs at the view's
            // vertical centre.
            canvas.drawText(text, getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
        }
        if (spinning) {
            angle = (angle + 8) % 360;
            // Schedules the next frame. Once spinning is false, the redraw chain ends after the
            // current frame.
            postInvalidateOnAnimation();
        }
    }
}
