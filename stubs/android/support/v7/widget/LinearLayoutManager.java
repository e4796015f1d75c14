/*
 * Stand-in for the support library's LinearLayoutManager, with the members this app calls under
 * their obfuscated and real names: the RecyclerView lays its items out in one column or row.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    /** setOrientation */
    public void b(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation: " + orientation);
        }
        this.orientation = orientation;
        if (recyclerView != null) recyclerView.arrange();
    }

    /** getOrientation */
    public int h() {
        return orientation;
    }

    /** findFirstVisibleItemPosition */
    public int n() {
        return recyclerView == null ? RecyclerView.NO_POSITION : recyclerView.firstVisiblePosition();
    }

    /** findLastVisibleItemPosition */
    public int p() {
        return recyclerView == null ? RecyclerView.NO_POSITION : recyclerView.lastVisiblePosition();
    }

    /** scrollToPosition */
    public void e(int position) {
        if (recyclerView != null) recyclerView.scrollToPosition(position);
    }
}
