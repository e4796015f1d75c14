/*
 * Stand-in for the support library's RecyclerView, with the members this app calls under their
 * obfuscated and real names. It lists every item of its adapter: holders are created by view type
 * and bound, and each notify call re-binds, adds or removes them. The items sit in a scrolling
 * LinearLayout (rows of a grid for a GridLayoutManager) that its LinearLayoutManager builds.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    public static final int NO_POSITION = -1;

    private a_2 adapter;
    private LayoutManager layoutManager;
    private boolean hasFixedSize;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    /** The scrolling frame (ScrollView or HorizontalScrollView) and the layout of the items in it. */
    private FrameLayout scroller;
    private LinearLayout items;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        if (this.layoutManager != null) this.layoutManager.recyclerView = null;
        this.layoutManager = layoutManager;
        if (layoutManager != null) layoutManager.recyclerView = this;
        update(0, Integer.MAX_VALUE);
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        this.hasFixedSize = hasFixedSize;
    }

    public boolean hasFixedSize() {
        return hasFixedSize;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(a_2 adapter) {
        if (this.adapter != null) this.adapter.recyclerView = null;
        for (ViewHolder holder : holders) holder.position = NO_POSITION;
        holders.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
            adapter.a(this);
        }
        update(0, Integer.MAX_VALUE);
    }

    public a_2 getAdapter() {
        return adapter;
    }

    /** addItemDecoration */
    public void a(ItemDecoration decoration) {
        decorations.add(decoration);
        arrange();
    }

    /**
     * Brings the holders in line with the adapter: one per item, of the item's view type, and
     * binds the new ones and those in [start, start + count).
     */
    @SuppressWarnings("unchecked")
    void update(int start, int count) {
        if (adapter == null || layoutManager == null) return;
        int itemCount = adapter.getItemCount();
        boolean changed = false;
        for (int position = 0; position < itemCount; position++) {
            int viewType = adapter.getItemViewType(position);
            ViewHolder holder = position < holders.size() ? holders.get(position) : null;
            boolean bind = position >= start && position - start < count;
            if (holder == null || holder.viewType != viewType) {
                ViewHolder created = adapter.onCreateViewHolder(this, viewType);
                created.viewType = viewType;
                created.params = created.itemView.getLayoutParams();
                if (holder == null) {
                    holders.add(created);
                } else {
                    holder.position = NO_POSITION;
                    holders.set(position, created);
                }
                holder = created;
                bind = changed = true;
            }
            holder.position = position;
            if (bind) adapter.onBindViewHolder(holder, position);
        }
        while (holders.size() > itemCount) {
            holders.remove(holders.size() - 1).position = NO_POSITION;
            changed = true;
        }
        if (changed || scroller == null) arrange();
    }

    /** An item has left the adapter: its holder goes, the later ones move up one place. */
    void remove(int position) {
        if (position < 0 || position >= holders.size()) return;
        holders.remove(position).position = NO_POSITION;
        for (int i = position; i < holders.size(); i++) holders.get(i).position = i;
        arrange();
    }

    /** Puts the holders' views in a new scrolling frame as the layout manager orders them. */
    void arrange() {
        if (layoutManager == null) return;
        int scrollX = scroller == null ? 0 : scroller.getScrollX();
        int scrollY = scroller == null ? 0 : scroller.getScrollY();
        removeAllViews();
        LayoutManager manager = layoutManager;
        boolean vertical = vertical();
        scroller = vertical ? new ScrollView(getContext()) : new HorizontalScrollView(getContext());
        items = new LinearLayout(getContext());
        items.setOrientation(manager.orientation);
        int spans = manager.spanCount;
        LinearLayout row = null;
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(manager.reverseLayout ? holders.size() - 1 - i : i);
            View view = holder.itemView;
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            LinearLayout.LayoutParams params = holder.params instanceof MarginLayoutParams
                    ? new LinearLayout.LayoutParams((MarginLayoutParams) holder.params)
                    : new LinearLayout.LayoutParams(vertical ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                            vertical ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT);
            if (spans > 1) {
                if (i % spans == 0) {
                    row = new LinearLayout(getContext());
                    row.setOrientation(vertical ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                    row.setWeightSum(spans);
                    items.addView(row, vertical ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                            vertical ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT);
                }
                if (vertical) params.width = 0; else params.height = 0;
                params.weight = 1;
                row.addView(view, params);
            } else {
                items.addView(view, params);
            }
        }
        for (ItemDecoration decoration : decorations) decoration.decorate(items);
        scroller.addView(items, vertical ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                vertical ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT);
        addView(scroller, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scroller.post(() -> scroller.scrollTo(scrollX, scrollY));
    }

    /** The item's bounds in the scrolled items layout, or null when it has no holder. */
    private Rect bounds(int position) {
        if (items == null || position < 0 || position >= holders.size()) return null;
        View view = holders.get(position).itemView;
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        items.offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    private boolean vertical() {
        return layoutManager.orientation == LinearLayout.VERTICAL;
    }

    /** Whether any of the item shows in the scrolling frame. */
    private boolean visible(int position) {
        Rect rect = bounds(position);
        if (rect == null || rect.isEmpty()) return false;
        if (vertical()) {
            return rect.bottom > scroller.getScrollY() && rect.top < scroller.getScrollY() + scroller.getHeight();
        }
        return rect.right > scroller.getScrollX() && rect.left < scroller.getScrollX() + scroller.getWidth();
    }

    int firstVisiblePosition() {
        for (int i = 0; i < holders.size(); i++) if (visible(i)) return i;
        return NO_POSITION;
    }

    int lastVisiblePosition() {
        for (int i = holders.size() - 1; i >= 0; i--) if (visible(i)) return i;
        return NO_POSITION;
    }

    /** Scrolls the least distance that shows the whole item (after the next layout pass); a position out of range is ignored. */
    void scrollToPosition(final int position) {
        if (scroller == null) return;
        scroller.post(() -> {
            if (position < 0 || position >= holders.size()) return;
            Rect rect = bounds(position);
            if (rect == null) return;
            if (vertical()) {
                int top = scroller.getScrollY();
                if (rect.top < top) scroller.scrollTo(0, rect.top);
                else if (rect.bottom > top + scroller.getHeight()) scroller.scrollTo(0, rect.bottom - scroller.getHeight());
            } else {
                int left = scroller.getScrollX();
                if (rect.left < left) scroller.scrollTo(rect.left, 0);
                else if (rect.right > left + scroller.getWidth()) scroller.scrollTo(rect.right - scroller.getWidth(), 0);
            }
        });
    }

    /** The obfuscated name of the support library's Adapter. */
    public abstract static class a_2<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        /** onAttachedToRecyclerView */
        public void a(RecyclerView recyclerView) {
        }

        /** notifyDataSetChanged */
        public final void f() {
            if (recyclerView != null) recyclerView.update(0, Integer.MAX_VALUE);
        }

        /** notifyItemChanged */
        public final void c(int position) {
            a(position, 1);
        }

        /** notifyItemRemoved */
        public final void e(int position) {
            if (recyclerView != null) recyclerView.remove(position);
        }

        /** notifyItemRangeChanged */
        public final void a(int positionStart, int itemCount) {
            if (recyclerView != null && positionStart >= 0) recyclerView.update(positionStart, itemCount);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> extends a_2<VH> {
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int viewType;
        ViewGroup.LayoutParams params;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /** getAdapterPosition: the item's position, NO_POSITION once it has left the list. */
        public final int e() {
            return position;
        }
    }

    /** How the items are laid out: in a row or a column, one or more spans wide. */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;
        int orientation = LinearLayout.VERTICAL;
        boolean reverseLayout;
        int spanCount = 1;
    }

    /** Changes how the items layout shows its items (see DividerItemDecoration). */
    public abstract static class ItemDecoration {
        void decorate(LinearLayout items) {
        }
    }
}
