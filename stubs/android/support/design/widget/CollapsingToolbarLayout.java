/*
 * Stand-in for the design library's CollapsingToolbarLayout: a FrameLayout that lays its content
 * scrim colour over the content under its toolbar when it is shown collapsed, that is at no more
 * than twice its minimum height. Nothing here scrolls it shut, so it collapses only when its
 * parent gives it no more room.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toolbar;

public class CollapsingToolbarLayout extends FrameLayout {
    private Integer contentScrimColor;

    public CollapsingToolbarLayout(Context context) {
        super(context);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setContentScrimColor(int color) {
        contentScrimColor = color;
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child instanceof Toolbar && contentScrimColor != null && getMinimumHeight() > 0
                && getHeight() <= 2 * getMinimumHeight()) {
            canvas.drawColor(contentScrimColor);
        }
        return super.drawChild(canvas, child, drawingTime);
    }
}
