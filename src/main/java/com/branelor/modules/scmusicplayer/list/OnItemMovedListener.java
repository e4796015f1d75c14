package com.branelor.modules.scmusicplayer.list;

/**
 * Interface to listen for a item move events.
 */
public interface OnItemMovedListener {
    /**
     * Called when item is moved to a new position.
     *
     * @param from position that item was moved from
     * @param to position that item was moved to
     */
    void onItemMoved(int from, int to);
}
