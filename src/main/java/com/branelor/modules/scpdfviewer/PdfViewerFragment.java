/*
 * Shows a PDF file in a PDFNet PDFViewCtrl, with a horizontal strip of page thumbnails, an
 * enlarged preview of the thumbnail under the finger while seeking by touch, and text search
 * through a FindTextOverlay. a(Bundle) restores fileMissing and creates the document helper, which
 * initViewer needs by the time it opens the document. a(LayoutInflater, ...) then finds the views
 * and runs initViewer, which reads the arguments, initializes PDFNet, builds the view control and
 * the PageAdapter. a(boolean) with true starts a ThumbnailPreCacheTask, and that task's finish
 * callback attaches the adapter to the strip. The long-click, touch and click callbacks share the
 * seekingByTouch, skipPageChange and selectedPage state.
 */
package com.branelor.modules.scpdfviewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFNet;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.config.ToolManagerBuilder;
import com.pdftron.pdf.controls.FindTextOverlay;
import com.pdftron.pdf.tools.ToolManager;
import com.pdftron.pdf.utils.am;
import com.branelor.AppConfig;
import com.branelor.BaseFragment;
import com.branelor.modules.scpdfviewer.tasks.ThumbnailLoadTask;
import com.branelor.modules.scpdfviewer.tasks.ThumbnailPreCacheTask;

public class PdfViewerFragment extends BaseFragment implements PageAdapter.PageListener {

    private PDFViewCtrl pdfViewCtrl = null;
    private ImageView bigThumbnailView = null;
    private ProgressBar bigThumbnailProgress = null;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FrameLayout contentFrame;
    private FrameLayout errorLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView progressTotalText;
    private View loadingView;
    private SearchView searchView;
    private FindTextOverlay findTextOverlay;
    private PageAdapter thumbnailAdapter = null;
    private ThumbnailPreCacheTask precacheTask = null;
    private ThumbnailLoadTask thumbnailTask = null;

    /**
     * Folder for this file's cached thumbnails, built in initViewer from the storage directory and
     * fileName.
     */
    private String thumbnailDir = "";
    private String fileName = "";
    /**
     * Target handed to AppConfig.openPage by the "next" menu item; when it is null or empty, that
     * item is removed from the menu.
     */
    private String nextPage = null;
    /**
     * Page whose enlarged thumbnail is showing, or -1 when none is showing.
     */
    private int selectedPage = -1;
    /**
     * Given in dp and converted to pixels in initViewer once a context is available.
     */
    private int thumbWidth = 70;
    private int thumbHeight = 90;
    /**
     * Set by a long click and cleared on touch release or by a page click; while set, touch events
     * over thumbnails load the enlarged preview.
     */
    private volatile boolean seekingByTouch = false;
    /**
     * Makes the first page click after a long click only clear this flag, without changing the
     * page.
     */
    private volatile boolean skipPageChange = false;
    /**
     * Stays true until a pre-cache run finishes without being canceled; it is saved in state so a
     * restored fragment can skip the run.
     */
    private boolean needsPreCache = true;
    /**
     * Read in loadPage to decide whether the preview view's size is passed to the load task.
     */
    private boolean portrait = false;

    /**
     * Cleared when the native library fails to load; initViewer then shows an error, and the menu
     * and pre-caching are skipped.
     */
    private static boolean nativeLoaded = true;

    static {
        try {
            System.loadLibrary("PDFNetC");
        } catch (UnsatisfiedLinkError e) {
            Log.w("SCPDFViewer", "Could not load native library: lib");
            nativeLoaded = false;
        }
    }

    private PdfDocumentHelper documentHolder;

    /**
     * Restored from saved state in a(Bundle) and set in initViewer when no file name was given;
     * when true, the menu and pre-caching are skipped.
     */
    private boolean fileMissing;

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View rootView = layoutInflater.inflate(R.layout.scpdfviewer_fragment, viewGroup, false);

        contentFrame = rootView.findViewById(R.id.scpdfviewer_framelayout);
        errorLayout = contentFrame.findViewById(R.id.scpdfviewer_error_layout);
        findTextOverlay = rootView.findViewById(R.id.find_text_view);
        loadingView = contentFrame.findViewById(R.id.scpdfviewer_loading_view);
        progressBar = contentFrame.findViewById(R.id.scpdfviewer_progress_bar);
        progressText = contentFrame.findViewById(R.id.scpdfviewer_progress_text);
        progressTotalText = contentFrame.findViewById(R.id.scpdfviewer_progress_total_text);
        recyclerView = contentFrame.findViewById(R.id.scpdfviewer_recycler_view);
        recyclerView.setHasFixedSize(true);
        // The strip scrolls sideways, one row of thumbnails.
        layoutManager = new LinearLayoutManager(r(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Captured once per view creation and used by loadPage to pick the task's arguments.
        portrait = u().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        initViewer(savedInstanceState);

        return rootView;
    }

    @Override
    public void K() {

        super.K();

        // The view control is only created when initViewer gets past PDFNet setup, so every
        // lifecycle hook checks it for null.
        if (pdfViewCtrl != null) {
            pdfViewCtrl.resume();
        }
    }

    @Override
    public void h_() {

        super.h_();

        if (pdfViewCtrl != null) {
            pdfViewCtrl.pause();
        }
    }

    @Override
    public void x_() {

        super.x_();

        if (pdfViewCtrl != null) {
            pdfViewCtrl.destroy();
        }
        // Both background tasks are canceled here so they do not keep working on the document
        // after the control is destroyed.
        if (precacheTask != null) {
            precacheTask.cancel(true);
        }
        if (thumbnailTask != null) {
            thumbnailTask.cancel(true);
        }
    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();

        if (pdfViewCtrl != null) {
            pdfViewCtrl.purgeMemory();
        }
    }

    /* PageAdapter.PageListener */

    @Override
    public void onPageClick(int page, int totalPageCount) {

        // Right after onPageLongClick, this branch is skipped once and only skipPageChange is
        // reset.
        if (!skipPageChange) {
            // Adapter positions start at 0 and the view control's pages start at 1, so position 0
            // opens page 1.
            pdfViewCtrl.setCurrentPage(page + 1);
            int start = layoutManager.n();
            int end = layoutManager.p();
            int distance = 2;
            // With end above 4, distance is half of end minus start, for example start 3 and end 9
            // give 3; otherwise it stays 2.
            if (end > 4) {
                distance = (end - start) / 2;
            }
            // The pre-decrement leaves end one lower when page is not equal to end, so this
            // matches end or end minus 1. With end 9, distance 3 and 10 pages, a click on 8 gives
            // 11, clamped to 9.
            if (page == end || page == --end) {
                int newPage = page + distance;
                if (newPage > totalPageCount - 1) {
                    newPage = totalPageCount - 1;
                }
                layoutManager.e(newPage);
            } else if (page == start || page == ++start) {
                int newPage = page - distance;
                if (newPage < 0) {
                    newPage = 0;
                }
                layoutManager.e(newPage);
            }
            // A click also ends touch seeking and hides the enlarged preview.
            seekingByTouch = false;
            resetThumbnails();
        } else {
            skipPageChange = false;
        }
    }

    @Override
    public void onPageTouch(View v, MotionEvent event, int page) {

        // A release ends seeking before the check below, so the release event itself never loads a
        // preview.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            seekingByTouch = false;
            resetThumbnails();
        }
        if (seekingByTouch) {
            // Each move while seeking asks for the page under the finger; loadPage ignores repeats
            // of the same page.
            loadPage(page);
        }
    }

    @Override
    public void onPageLongClick() {

        // Both flags are set together: touches now drive the preview, and the click that may
        // follow is swallowed by onPageClick.
        seekingByTouch = true;
        skipPageChange = true;
    }

    /* end of PageAdapter.PageListener */

    private void loadPage(int pageNo) {

        // Skips restarting the load while the finger stays over the same thumbnail.
        if (selectedPage == pageNo) {

            return;
        }

        // Only the newest request may update the preview, so an older load still running is
        // canceled first.
        if (thumbnailTask != null) {
            thumbnailTask.cancel(true);
            thumbnailTask = null;
        }

        selectedPage = pageNo;

        // Clears the previous page's bitmap so it is not shown while the new one loads.
        bigThumbnailView.setImageBitmap(null);
        bigThumbnailView.setVisibility(View.VISIBLE);

        thumbnailTask = new ThumbnailLoadTask(documentHolder);
        thumbnailTask.setListener(new ThumbnailLoadTask.BitmapCallback() {

            @Override
            public void onLoadStarted() {

                bigThumbnailProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {

                bigThumbnailView.setImageBitmap(bitmap);
                bigThumbnailProgress.setVisibility(View.GONE);
            }
        });
        // In landscape only the page number is passed; in portrait the preview view's current
        // width and height are passed as well.
        if (!portrait) {
            thumbnailTask.execute(pageNo);
        } else {
            thumbnailTask.execute(pageNo, bigThumbnailView.getWidth(), bigThumbnailView.getHeight());
        }
    }

    private void resetThumbnails() {

        // Resetting to -1 lets loadPage run again even for the page that was showing last.
        selectedPage = -1;
        bigThumbnailProgress.setVisibility(View.GONE);
        bigThumbnailView.setVisibility(View.GONE);
    }

    private void initViewer(Bundle savedInstanceState) {

        String errorMessage = null;

        // A missing native library takes priority over a missing file when choosing the message.
        if (!nativeLoaded) {
            errorMessage = c(R.string.scpdfviewer_no_native_libs);
        } else if (fileMissing) {
            errorMessage = c(R.string.scpdfviewer_no_pdf_file);
        }

        // On any early error, all setup is skipped and only the error is shown at the end.
        if (errorMessage == null) {

            String licenseKey = "";

            Bundle args = n();
            if (args != null) {
                fileName = args.getString("pdffile", "");
                licenseKey = args.getString("pdftronLicenseKey", "");
                nextPage = args.getString("nextpage");
            }

            // An empty file name sets fileMissing and shows the error, and setup goes on from
            // here.
            if (fileName.isEmpty()) {
                fileMissing = true;
                showError(c(R.string.scpdfviewer_no_pdf_file));
            }

            // Without a context or a working PDFNet, the method returns before any view control
            // exists, so the null checks elsewhere skip their work.
            if (!initPdfNet(licenseKey)) {
                return;
            }

            // Each file gets its own thumbnail folder, named after fileName.
            thumbnailDir = AppConfig.getInstance().getStorageDirectory() + "/SCPDFViewer/pdfviewer/Thumbnails/" + fileName + "/";

            if (t() != null) {
                thumbWidth = PdfViewUtils.dpToPx(t(), thumbWidth);
                thumbHeight = PdfViewUtils.dpToPx(t(), thumbHeight);
            }

            bigThumbnailView = contentFrame.findViewById(R.id.scpdfviewer_big_thumbnail_image_view);
            bigThumbnailProgress = contentFrame.findViewById(R.id.scpdfviewer_big_thumbnail_progress);
            pdfViewCtrl = new PDFViewCtrl(t(), null);
            // Added at index 0 so the error layout, loading view and thumbnail strip in the same
            // frame are drawn above the document.
            contentFrame.addView(pdfViewCtrl, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            findTextOverlay.setPdfViewCtrl(pdfViewCtrl);
            ToolManager toolManager = ToolManagerBuilder.from().build(t(), pdfViewCtrl);
            pdfViewCtrl.setToolManager(toolManager);
            pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE);
            try {
                pdfViewCtrl.setHighlightFields(true);
                // Zoom is kept between 1x and 4x, relative to the control's base zoom.
                pdfViewCtrl.setZoomLimits(PDFViewCtrl.ZoomLimitMode.RELATIVE, 1.0, 4.0);
                pdfViewCtrl.setupThumbnails(true, true, true, 400, 20 * 1024 * 1024, 0.5);
            } catch (PDFNetException ex) {
                Log.e("SCPDFViewer", "ERROR: " + ex.getLocalizedMessage(), ex);
            }

            // Tapping the document only hides a visible thumbnail strip; it never opens it.
            pdfViewCtrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerView.getVisibility() != View.GONE) {
                        toggleThumbnailList();
                    }
                }
            });

            try {
                // Both a false result and an exception show the file error; after an exception the
                // document is set to null so the adapter below is not built.
                if (documentHolder.openDocument(fileName)) {
                    pdfViewCtrl.setDoc(documentHolder.getDocument());
                } else {
                    showError(c(R.string.scpdfviewer_no_pdf_file));
                }
            } catch (Exception ex) {
                documentHolder.setDocument(null);
                showError(c(R.string.scpdfviewer_no_pdf_file));
            }

            if (documentHolder.getDocument() != null) {
                thumbnailAdapter = new PageAdapter(this, documentHolder.getSafePageCount(), thumbnailDir, Glide.with(this), thumbWidth, thumbHeight, documentHolder);
                // On restore, the page number is reapplied (1 by default). When pre-caching
                // already finished, the adapter is attached here, because a(boolean) will not
                // start the task that would otherwise attach it.
                if (savedInstanceState != null) {
                    needsPreCache = savedInstanceState.getBoolean("STATE_NEEDS_PRE_CACHE", true);
                    int page = savedInstanceState.getInt("STATE_CURRENT_PAGE", 1);
                    pdfViewCtrl.setCurrentPage(page);
                    if (!needsPreCache) {
                        recyclerView.setAdapter(thumbnailAdapter);
                    }
                }
            }

        }

        if (errorMessage != null) {
            showError(errorMessage);
        }
    }

    private void showError(String errorMessage) {

        errorLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        TextView errorTextView = errorLayout.findViewById(R.id.scpdfviewer_error_text_view);
        errorTextView.setText(errorMessage);
        // The error text goes into the error layout, and the loading view is hidden so it cannot
        // cover the message.
        ax();
    }

    private boolean initPdfNet(String licenseKey) {

        // PDFNet needs a context; without one, setup is reported as failed.
        if (t() == null) {
            return false;
        }

        try {
            PDFNet.initialize(t(), R.raw.pdfnet, licenseKey);
        } catch (NoSuchMethodError e) {
            try {
                PDFNet.initialize(t(), R.raw.pdfnet, "");
            } catch (Exception ex) {
                Log.e("SCPDFViewer", "Exception", ex);
                return false;
            }
        }
        catch (Exception e) {
            try {
                PDFNet.initialize(t(), R.raw.pdfnet, "");
            } catch (Exception ex) {
                Log.e("SCPDFViewer", "Exception", ex);
                return false;
            }
        }
        // Only reached when the first call or its retry returned without throwing.
        return true;
    }

    @Override
    public void a(Bundle savedInstanceState) {

        super.a(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored here so that initViewer, which runs later when the view is created, already
            // sees the flag.
            fileMissing = savedInstanceState.getBoolean("STATE_FILE_IS_MISSING");
        }
        // Every later document access goes through this helper, which must exist before initViewer
        // opens the file.
        documentHolder = new PdfDocumentHelper();
        f(true);
    }

    @Override
    public void a(Menu menu, MenuInflater menuInflater) {

        super.a(menu, menuInflater);

        // With no native library or no file, no menu items are added.
        if (nativeLoaded && !fileMissing) {
            menuInflater.inflate(R.menu.scpdfviewer_menu, menu);
            if (nextPage == null || nextPage.length() == 0) {
                menu.removeItem(R.id.scpdfviewer_menu_next);
            }
            MenuItem searchItem = menu.findItem(R.id.scpdfviewer_menu_search);
            // createSearchView may return null; the search item then keeps its original action view.
            View searchView = createSearchView();
            if (searchView != null) {
                searchItem.setActionView(searchView);
            }
        }
    }

    @Override
    public void a(boolean isVisible) {

        super.a(isVisible);

        if (nativeLoaded && !fileMissing) {
            if (isVisible) {
                // Pre-caching starts only when it is still needed, a document is open and a
                // context exists; otherwise the adapter is attached by initViewer or not at all.
                if (needsPreCache && documentHolder.getDocument() != null && t() != null) {
                    // Progress is stored per file, with '/' replaced so the path fits a
                    // preferences name; for example, "docs/a.pdf" becomes "docs_a.pdf" after the
                    // class name and a dot.
                    final String prefsName = PdfViewerFragment.class.getName() + "." + fileName.replace('/', '_');
                    SharedPreferences prefs = t().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    precacheTask = new ThumbnailPreCacheTask(documentHolder, thumbnailDir, fileName, prefs, thumbWidth, thumbHeight);
                    precacheTask.setCallback(new ThumbnailPreCacheTask.PreCacheCallback() {

                        @Override
                        public void onStart() {
                            if (pdfViewCtrl != null) {
                                // The document is hidden behind the loading view while thumbnails
                                // are generated.
                                pdfViewCtrl.setVisibility(View.INVISIBLE);
                            }
                            loadingView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFinish(boolean canceled) {
                            // Only a completed run clears needsPreCache. The adapter is attached in
                            // either case.
                            if (!canceled) {
                                needsPreCache = false;
                            }
                            if (pdfViewCtrl != null) {
                                pdfViewCtrl.setVisibility(View.VISIBLE);
                            }
                            loadingView.setVisibility(View.GONE);
                            recyclerView.setAdapter(thumbnailAdapter);
                        }

                        @Override
                        public void onProgress(Integer... values) {
                            // values[0] is the number of pages done so far; the bar's maximum is
                            // reset to the page count on each update.
                            int pagesDone = values[0];
                            int totalCount = documentHolder.getPageCount();
                            progressBar.setMax(totalCount);
                            progressBar.setProgress(pagesDone);
                            progressText.setText(String.valueOf(pagesDone));
                            progressTotalText.setText(String.valueOf(totalCount));
                        }

                        @Override
                        public void onCancel() {
                            // A cancel only hides the loading view and does not attach the
                            // adapter.
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                    // The page count is the task's only argument, and it runs on the shared thread
                    // pool so it does not wait behind other AsyncTasks.
                    precacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, documentHolder.getPageCount());
                }
            } else {
                // Hiding cancels the run, and needsPreCache stays true, so the next visible call
                // starts it again.
                if (precacheTask != null) {
                    precacheTask.cancel(true);
                    precacheTask = null;
                }
            }
        }
    }

    @Override
    public boolean a(MenuItem item) {

        int itemId = item.getItemId();
        // The enlarged preview is hidden for every menu item, including ones passed to the
        // superclass.
        resetThumbnails();
        if (itemId == R.id.scpdfviewer_menu_contents) {
            // The search query is cleared before the thumbnail strip is toggled.
            searchView.setQuery("", false);
            searchView.b();
            toggleThumbnailList();

            return true;
        } else if (itemId == R.id.scpdfviewer_menu_next) {

            AppConfig.getInstance().openPage(nextPage, this);

            return true;
        } else if (itemId == R.id.action_match_case) {
            // Each press flips both the search option and the item's check mark.
            boolean isChecked = item.isChecked();
            findTextOverlay.setSearchMatchCase(!isChecked);
            findTextOverlay.d();
            item.setChecked(!isChecked);

            return true;
        } else if (itemId == R.id.action_whole_word) {
            boolean isChecked = item.isChecked();
            findTextOverlay.setSearchWholeWord(!isChecked);
            findTextOverlay.d();
            item.setChecked(!isChecked);

            return true;
        }

        return super.a(item);
    }

    private void toggleThumbnailList() {

        // Only GONE counts as hidden; VISIBLE or INVISIBLE both become GONE.
        recyclerView.setVisibility(recyclerView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void b(Bundle outState) {

        // State is saved only when the view control exists; the keys are read back in initViewer
        // and a(Bundle).
        if (pdfViewCtrl != null) {
            outState.putInt("STATE_CURRENT_PAGE", pdfViewCtrl.getCurrentPage());
            outState.putBoolean("STATE_NEEDS_PRE_CACHE", needsPreCache);
            outState.putBoolean("STATE_FILE_IS_MISSING", fileMissing);
        }

        super.b(outState);
    }

    public View createSearchView() {

        // Returns null without a context or an action bar, and the caller then leaves the menu
        // item as it is.
        if (t() == null) {
            return null;
        }

        Context context = t();

        // The context is cast to AppCompatActivity to reach its support action bar.
        ActionBar actionBar = ((AppCompatActivity)context).getSupportActionBar();
        if (actionBar == null) {
            return null;
        }

        // Built from the action bar's themed context so the search field matches the bar's
        // styling.
        searchView = new SearchView(actionBar.getThemedContext());
        searchView.setQueryHint(c(R.string.scpdfviewer_controls_search));
        searchView.setQuery("", false);

        // Keep the search box from taking focus
        searchView.setFocusable(false);

        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The close button hides the overlay and empties the query.
                findTextOverlay.setVisibility(View.GONE);
                findTextOverlay.g();
                searchView.setQuery("", false);
                searchView.b();
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {

                findTextOverlay.setVisibility(View.GONE);

                // Returning false lets SearchView carry on with its default close handling after
                // the overlay is hidden.
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Opening search hides the preview and the thumbnail strip so the find overlay has
                // the space.
                resetThumbnails();
                if (recyclerView.getVisibility() != View.GONE) {
                    toggleThumbnailList();
                }
                findTextOverlay.setVisibility(View.VISIBLE);
            }
        });
        // Hide the search box when it loses focus while empty
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && searchView.getQuery().toString().trim().length() == 0) {
                    searchView.setIconified(true);
                    findTextOverlay.setVisibility(View.GONE);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String query) {
                findTextOverlay.setSearchQuery(query);
                // Each change in the typed text goes to the overlay, and returning false lets
                // SearchView handle it as usual.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                if (searchView != null) {
                    am.b(r(), searchView);
                }
                findTextOverlay.b(query);

                // Returning true marks the submit as handled after the query goes to the overlay.
                return true;
            }
        });

        return searchView;
    }
}
