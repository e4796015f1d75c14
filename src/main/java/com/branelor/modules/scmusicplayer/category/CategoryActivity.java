/*
 * Hosts the category playlist screen: on first creation it adds a CategoryPlaylistFragment and,
 * when the launching intent carries a Category under "CATEGORY_TYPE", builds a bundle holding only
 * that category's page id under "PAGE_ID" and passes it to the fragment's g method.
 */
package com.branelor.modules.scmusicplayer.category;

import android.os.Bundle;

import com.branelor.AppConfig;
import com.branelor.BaseActivity;
import com.branelor.modules.scmusicplayer.model.Category;

/**
 * Activity for show playlist of the category
 */
public class CategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfig.getInstance().setupActivity(this);
        super.onCreate(savedInstanceState);
        Bundle intentExtras = getIntent().getExtras();
        // A new fragment is built and added only when the lookup for the "CategoryFragment" tag
        // returns null, so a fragment already found under that tag is kept as it is.
        if (getSupportFragmentManager().a("CategoryFragment") == null) {
            CategoryPlaylistFragment fragment = new CategoryPlaylistFragment();

            if (intentExtras != null) {
                Category category = intentExtras.getParcelable("CATEGORY_TYPE");
                if (category != null) {
                    Bundle args = new Bundle();
                    args.putString("PAGE_ID", category.getPageId());
                    fragment.g(args);
                }
            }

            getSupportFragmentManager().a()
                    .a(android.R.id.content, fragment, "CategoryFragment").c();
        }
    }
}
