/*
 * Stand-in for the support library's SwipeRefreshLayout: a layout around one scrollable child
 * where pulling down from the child's top past a distance starts a refresh (the listener's
 * onRefresh); while refreshing it draws a plain circle at the top. setRefreshing sets the state.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final float TRIGGER_DISTANCE_DP = 64;
    private final int touchSlop;
    private final float triggerDistance;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean beingDragged;
    private float downY;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TRIGGER_DISTANCE_DP * getResources().getDisplayMetrics().density;
        // The indicator is a fixed blue circle drawn only while refreshing. The public class
        // instead draws an animated progress spinner that follows the drag, with colors set
        // through setColorSchemeColors, which this stub lacks.
        indicatorPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private View target() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View target = target();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = target();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(),
                    getPaddingTop() + target.getMeasuredHeight());
        }
    }

    private boolean canStartPull() {
        View target = target();
        return isEnabled() && !refreshing && target != null && !target.canScrollVertically(-1);
    }

    /**
     * Pulls are taken from touch events only. The public class also accepts them through nested
     * scrolling from its child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canStartPull()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the primary pointer's y is read. The public class tracks the active pointer
                // across ACTION_POINTER_UP.
                downY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) beingDragged = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canStartPull();
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) beingDragged = true;
                return beingDragged;
            case MotionEvent.ACTION_UP:
                boolean pulled = beingDragged && ev.getY() - downY > triggerDistance;
                beingDragged = false;
                if (pulled && !refreshing) {
                    setRefreshing(true);
                    if (listener != null) listener.onRefresh();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                return true;
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshing) {
            float radius = triggerDistance / 4;
            canvas.drawCircle(getWidth() / 2f, radius * 2, radius, indicatorPaint);
        }
    }
}
