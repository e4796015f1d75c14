package com.branelor.modules.scmusicplayer.utils;

import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;

import com.branelor.AppConfig;

/**
 * Category images (files of the app's resources folder) and the list's room under the player sheet.
 */
public class CategoryImages {
    public static String buildImageUrl(String imageName, String imagePath) {
        String path = imagePath == null || imagePath.isEmpty() ? imageName : imagePath + "/" + imageName;
        return AppConfig.getInstance().getResourcesPath(path);
    }

    /** Leaves room for the sheet's peek height under the list unless the sheet is hidden. */
    public static void moveItem(RecyclerView recyclerView, int sheetState, int peekHeight) {
        if (recyclerView == null) return;
        int bottom = sheetState == BottomSheetBehavior.STATE_HIDDEN ? 0 : peekHeight;
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), bottom);
    }
}
