/*
 * Stand-in for the design library's BottomSheetBehavior, with the members this app calls under
 * their obfuscated names. The sheet view is laid out where it shows fully (at the bottom of its
 * parent); the behavior moves it down by translation: by its height less the peek height when
 * collapsed, by its whole height when hidden. Each change of state is reported to the callback.
 */
package android.support.design.widget;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class BottomSheetBehavior<V extends View> {
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    /** BottomSheetCallback */
    public abstract static class a_2 {
        /** onStateChanged */
        public abstract void a(View bottomSheet, int newState);

        /** onSlide: 1 expanded, 0 collapsed, -1 hidden. */
        public abstract void a(View bottomSheet, float slideOffset);
    }

    private static final Map<View, BottomSheetBehavior<?>> behaviors = new WeakHashMap<>();

    private final V sheet;
    private int state = STATE_COLLAPSED;
    private int peekHeight;
    private boolean hideable;
    private a_2 callback;

    private BottomSheetBehavior(V sheet) {
        this.sheet = sheet;
        sheet.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> place());
    }

    /** from: the sheet's behavior. */
    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> b(V view) {
        BottomSheetBehavior<V> behavior = (BottomSheetBehavior<V>) behaviors.get(view);
        if (behavior == null) {
            behavior = new BottomSheetBehavior<>(view);
            behaviors.put(view, behavior);
        }
        return behavior;
    }

    /** getState */
    public int a() {
        return state;
    }

    /** setState */
    public void b(int state) {
        if (state != STATE_EXPANDED && state != STATE_COLLAPSED && state != STATE_HIDDEN) {
            throw new IllegalArgumentException("Illegal state argument: " + state);
        }
        if (state == this.state || state == STATE_HIDDEN && !hideable) return;
        this.state = state;
        place();
        if (callback != null) {
            callback.a(sheet, state == STATE_EXPANDED ? 1f : state == STATE_COLLAPSED ? 0f : -1f);
            callback.a(sheet, state);
        }
    }

    /** setPeekHeight */
    public void a(int peekHeight) {
        this.peekHeight = Math.max(0, peekHeight);
        place();
    }

    /** setHideable */
    public void b(boolean hideable) {
        this.hideable = hideable;
        if (!hideable && state == STATE_HIDDEN) b(STATE_COLLAPSED);
    }

    /** setBottomSheetCallback */
    public void a(a_2 callback) {
        this.callback = callback;
    }

    private void place() {
        int height = sheet.getHeight();
        sheet.setTranslationY(state == STATE_EXPANDED ? 0 : state == STATE_HIDDEN ? height : Math.max(0, height - peekHeight));
    }
}
