/*
 * Stand-in for the support library's DividerItemDecoration: draws its drawable (the theme's list
 * divider unless set) between the RecyclerView's items when they run in its orientation.
 */
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private final int orientation;
    private Drawable divider;

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = attributes.getDrawable(0);
        attributes.recycle();
    }

    public void setDrawable(Drawable drawable) {
        if (drawable == null) throw new IllegalArgumentException("Drawable cannot be null.");
        divider = drawable;
    }

    @Override
    void decorate(LinearLayout items) {
        if (divider == null || items.getOrientation() != orientation) return;
        items.setDividerDrawable(divider);
        items.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }
}
