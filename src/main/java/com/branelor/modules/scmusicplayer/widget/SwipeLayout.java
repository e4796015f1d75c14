/*
 * Handles a one-way horizontal drag of the top child. onInterceptTouchEvent claims the gesture
 * once the move in the allowed direction passes the touch slop. onTouchEvent then moves the front
 * child by that clamped offset. On release past a third of the width, the child slides a full
 * width out and onOpen then onSwipeComplete are called. Otherwise, and on every cancel, the child
 * snaps back and onClose is called. The tag is read again on each call, so changing it changes the
 * direction of the next drag.
 */
package com.branelor.modules.scmusicplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row whose top child can be dragged sideways, in one direction only: to the right when the
 * layout's tag is "right", else to the left. Dragging it past a third of the width completes the
 * swipe; a shorter drag springs back.
 */
public class SwipeLayout extends FrameLayout {
    /**
     * Distance in pixels a finger must travel before a move counts as a drag.
     */
    private final int touchSlop;
    private OnSwipeListener listener;
    /**
     * Set on ACTION_DOWN in both touch paths, and every offset is measured from it.
     */
    private float downX;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    private boolean movesToRight() {
        return "right".equals(getTag());
    }

    /**
     * The last child is drawn on top, so it is the one that moves. This is null when the layout
     * has no children.
     */
    private View front() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /** Puts the row back in place. */
    public void reset() {
        dragging = false;
        if (front() != null) front().setTranslationX(0);
    }

    /** The drag in the allowed direction, or 0. */
    private float offset(MotionEvent event) {
        float dx = event.getX() - downX;
        // Example with tag "right": dx of 50 gives 50 and dx of -30 gives 0. Without that tag the
        // same moves give 0 and -30.
        return movesToRight() ? Math.max(0, dx) : Math.min(0, dx);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging && Math.abs(offset(event)) > touchSlop) {
            dragging = true;
            // Stops the parent from taking over the rest of the gesture, for example as a scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
            // canceled is passed as false on every call.
            if (listener != null) listener.onSwipeStart(this, false);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no child there is nothing to move, so the events are not consumed.
        if (front() == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Returning true on DOWN makes the rest of the gesture come here when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                front().setTranslationX(offset(event));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: width 300 sets the threshold at 100, so a 120 px drag completes and an
                // 80 px drag snaps back. A cancel never completes.
                boolean complete = event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset(event)) > getWidth() / 3f;
                dragging = false;
                if (complete) {
                    // Moves the child a full width out of view. It stays there until reset is
                    // called.
                    front().setTranslationX(movesToRight() ? getWidth() : -getWidth());
                    if (listener != null) {
                        listener.onOpen(this, movesToRight());
                        listener.onSwipeComplete(this, movesToRight());
                    }
                } else {
                    front().setTranslationX(0);
                    if (listener != null) listener.onClose(this, movesToRight());
                }
                return true;
            default:
                return false;
        }
    }

    public interface OnSwipeListener {
        void onSwipeStart(SwipeLayout swipeLayout, boolean canceled);

        void onSwipeComplete(SwipeLayout swipeLayout, boolean isMoveToRight);

        void onOpen(SwipeLayout swipeLayout, boolean isMoveToRight);

        void onClose(SwipeLayout swipeLayout, boolean isMoveToRight);
    }
}
