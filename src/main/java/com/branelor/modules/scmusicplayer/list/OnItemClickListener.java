package com.branelor.modules.scmusicplayer.list;

/**
 * Interface definition for a callback to be invoked when an item in this view has been clicked.
 */
public interface OnItemClickListener {
    /**
     * Called when an item has been clicked.
     *
     * @param position position that has been clicked
     */
    void onItemClick(int position);
}
