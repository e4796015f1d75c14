/*
 * Stand-in for the support library's CardView: a FrameLayout on a rounded card background that
 * clips its content to the card's outline.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    private final GradientDrawable card = new GradientDrawable();
    private boolean preventCornerOverlap = true;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        card.setColor(getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor() : Color.WHITE);
        setBackground(card);
        setClipToOutline(true);
    }

    public void setRadius(float radius) {
        card.setCornerRadius(radius);
        invalidateOutline();
    }

    public void setCardBackgroundColor(int color) {
        card.setColor(color);
    }

    /**
     * Whether content is kept clear of the rounded corners; content is clipped to the card here, so
     * the corners never overlap it either way.
     */
    public void setPreventCornerOverlap(boolean preventCornerOverlap) {
        this.preventCornerOverlap = preventCornerOverlap;
    }

    public boolean getPreventCornerOverlap() {
        return preventCornerOverlap;
    }
}
