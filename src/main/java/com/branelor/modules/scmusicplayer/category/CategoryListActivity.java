/*
 * Hosts the category list: on first creation it adds a CategoryListFragment tagged "CategoryList"
 * and gives the intent extras, unchanged and possibly null, to the fragment's g method.
 */
package com.branelor.modules.scmusicplayer.category;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.branelor.BaseActivity;

/**
 * Activity to show full list of categories
 */

public class CategoryListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is created only when nothing is found under the "CategoryList" tag.
        if (getSupportFragmentManager().a("CategoryList") == null) {
            Fragment fragment = new CategoryListFragment();
            fragment.g(getIntent().getExtras());
            getSupportFragmentManager().a()
                    .a(android.R.id.content, fragment, "CategoryList").c();
        }
    }
}
