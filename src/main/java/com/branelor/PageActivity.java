/*
 * Turns a page id into something on screen. The settings give a PageRequest, and its module id
 * names a delegate class loaded by reflection. The delegate supplies either a fragment class for
 * the page container or an Intent to start. When no step yields one, the error text view is shown
 * instead. The started flag lets showPage, which can run from onCreate before the activity is
 * visible, leave the visible hint to onStart.
 */
package com.branelor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * The launcher: opens a page by id (the EXTRA_PAGE_ID extra, else the settings' start page)
 * through its module's delegate, as an embedded fragment or a started activity.
 */
public class PageActivity extends BaseActivity {
    public static final String EXTRA_PAGE_ID = "page_id";
    private static final String TAG = "PageActivity";
    private static final String PAGE_TAG = "page";
    private Fragment pageFragment;
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfig.getInstance().setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_activity);
        // Copies the resource files before the first page is resolved, since page data is read
        // from that folder.
        AppConfig.getInstance().prepare();
        // On recreation the saved state already holds the page, so it is not shown a second time.
        if (savedInstanceState == null) {
            String pageId = getIntent().getStringExtra(EXTRA_PAGE_ID);
            showPage(pageId != null ? pageId : AppConfig.getInstance().getStartPage());
        } else {
            pageFragment = getSupportFragmentManager().a(PAGE_TAG);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        // A page added before the activity started gets its visible hint here, once it has a view.
        if (pageFragment != null && pageFragment.getView() != null) pageFragment.setUserVisibleHint(true);
    }

    /** Shows the page's fragment here, or starts the page's activity; an unknown page shows an error. */
    public void showPage(String pageId) {
        PageRequest request = AppConfig.getInstance().getPageRequest(pageId);
        BaseModuleDelegate delegate = request != null ? delegateFor(request.getModuleId()) : null;
        FragmentInfo info = delegate != null ? delegate.getPageFragmentInfo(this, request) : null;
        if (info != null) {
            Fragment fragment;
            try {
                // The class needs a public no-argument constructor. A failed lookup or
                // construction shows the error text instead of a page.
                fragment = (Fragment) Class.forName(info.getClassName()).newInstance();
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "Unable to create " + info.getClassName(), e);
                showError(pageId);
                return;
            }
            fragment.setArguments(info.getArguments() != null ? info.getArguments() : new Bundle());
            findViewById(R.id.page_error).setVisibility(View.GONE);
            pageFragment = fragment;
            getSupportFragmentManager().a().b(R.id.page_container, fragment, PAGE_TAG).c();
            if (started) fragment.setUserVisibleHint(true);
            return;
        }
        Intent intent = delegate != null ? delegate.getPageIntent(this, request) : null;
        if (intent != null) startActivity(intent);
        else showError(pageId);
    }

    private static BaseModuleDelegate delegateFor(String moduleId) {
        // For example, module id "SCGames" maps to com.branelor.modules.scgames.ModuleDelegate. An
        // empty id, or a class that is not a BaseModuleDelegate, yields null and so leads to the
        // error text.
        String className = "com.branelor.modules." + moduleId.toLowerCase() + ".ModuleDelegate";
        try {
            return (BaseModuleDelegate) Class.forName(className).newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.e(TAG, "No delegate for module " + moduleId, e);
            return null;
        }
    }

    private void showError(String pageId) {
        TextView error = findViewById(R.id.page_error);
        error.setText(getString(R.string.page_not_available, pageId));
        error.setVisibility(View.VISIBLE);
    }
}
