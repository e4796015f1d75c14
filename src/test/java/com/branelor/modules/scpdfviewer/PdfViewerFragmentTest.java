/*
 * Robolectric tests for the PDF viewer page, which is opened either by page id through the
 * launcher activity or built from a request through the module delegate. Each test drives the main
 * looper forward and then checks the viewer control, the error view, the thumbnail strip, search
 * and the options menu. The controller field holds the activity from the latest open call, and
 * menu and select read their menu from it. Background work such as thumbnail pre-caching is
 * awaited with waitFor, which idles the looper between sleeps.
 */
package com.branelor.modules.scpdfviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branelor.AppConfig;
import com.branelor.FragmentInfo;
import com.branelor.PageActivity;
import com.branelor.PageRequest;
import com.branelor.modules.scgames.InfoFragment;
import com.pdftron.pdf.PDFViewCtrl;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PdfViewerFragmentTest {
    /**
     * Set by each open call, which replaces it with a new activity; openFile, menu, select and the
     * tests all act on whatever activity it holds.
     */
    private ActivityController<PageActivity> controller;

    /**
     * Builds the launcher activity for the page id, runs it through setup and settles so the page
     * fragment is in place. It returns null when the object that a("page") yields is not a
     * PdfViewerFragment, as for the tab page that openFile opens.
     */
    private PdfViewerFragment open(String pageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class)
                .putExtra(PageActivity.EXTRA_PAGE_ID, pageId);
        controller = Robolectric.buildActivity(PageActivity.class, intent).setup();
        settle();
        Object page = controller.get().getSupportFragmentManager().a("page");
        return page instanceof PdfViewerFragment ? (PdfViewerFragment) page : null;
    }

    /** Shows the fragment that the delegate builds for this file in the launcher's page place. */
    private PdfViewerFragment openFile(String pdfFile, String nextPage, String licenseKey) throws Exception {
        // A tab page is opened first so that controller holds an activity to pass to the delegate
        // and to host the fragment built below.
        open("Tab1.html");
        Map<String, String> parameters = new HashMap<>();
        parameters.put("pdffile", pdfFile);
        parameters.put("pdftronLicenseKey", licenseKey);
        // nextpage is left out rather than put as null when none is given; the next-item test
        // relies on that to find no next item in the menu.
        if (nextPage != null) parameters.put("nextpage", nextPage);
        FragmentInfo info = new ModuleDelegate().getPageFragmentInfo(controller.get(),
                new PageRequest("pdf", "SCPDFViewer", "pdfViewer", "pdfviewer", "", parameters));
        // The class the delegate names is instantiated by reflection with the delegate's own
        // arguments, so the test uses exactly what the delegate returns.
        PdfViewerFragment fragment = (PdfViewerFragment) Class.forName(info.getClassName()).newInstance();
        fragment.setArguments(info.getArguments());
        controller.get().getSupportFragmentManager().a().b(com.branelor.R.id.page_container, fragment, "page").c();
        // The fragment is marked visible to the user before the looper runs.
        fragment.setUserVisibleHint(true);
        settle();
        return fragment;
    }

    private static void settle() {
        // Advances the main looper's clock by 100 ms and runs whatever falls due, so posted and
        // delayed UI work happens inside the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 600 times with 50 ms sleeps, about 30 s of wall time, and settles between
        // checks so results posted by background threads reach the main thread. The final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            settle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static PDFViewCtrl viewer(PdfViewerFragment fragment) {
        // The viewer control is taken as the frame layout's first child, and the cast throws if
        // anything else sits there first.
        return (PDFViewCtrl) ((ViewGroup) fragment.getView().findViewById(R.id.scpdfviewer_framelayout)).getChildAt(0);
    }

    /** The cached thumbnail file of sample.pdf's page at this index, at the strip's 70 x 90 dp. */
    private static File thumbnail(PdfViewerFragment fragment, int page) {
        // Sizes are converted from dp to pixels so the name matches the page_width_height.png form
        // that the pre-cache writes. ThumbnailCacheTest checks the same form, e.g. 2_70_90.png for
        // page 2 at 70 by 90.
        int width = PdfViewUtils.dpToPx(fragment.getContext(), 70);
        int height = PdfViewUtils.dpToPx(fragment.getContext(), 90);
        return new File(AppConfig.getInstance().getStorageDirectory()
                + "/SCPDFViewer/pdfviewer/Thumbnails/sample.pdf/" + page + "_" + width + "_" + height + ".png");
    }

    private static RecyclerView strip(PdfViewerFragment fragment) {
        return fragment.getView().findViewById(R.id.scpdfviewer_recycler_view);
    }

    /**
     * Waits until the strip has an adapter; after that the tests read thumbnail files and items.
     * The error test expects no adapter at all.
     */
    private static RecyclerView preCached(PdfViewerFragment fragment) throws InterruptedException {
        RecyclerView strip = strip(fragment);
        waitFor(() -> strip.getAdapter() != null);
        return strip;
    }

    /** The thumbnails' item views, in page order. */
    private static List<View> items(View view, List<View> found) {
        // Walks the view tree depth-first and takes the parent of each image_view as one item, so
        // the list follows child order.
        if (view.getId() == R.id.image_view) found.add((View) view.getParent());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) items(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private Menu menu() {
        // Settles first so that pending menu work has run before the options menu is read.
        settle();
        return shadowOf(controller.get()).getOptionsMenu();
    }

    private void select(int itemId) {
        // Hands the real menu item to the activity, as a tap would, then settles so the resulting
        // work runs.
        controller.get().onOptionsItemSelected(menu().findItem(itemId));
        settle();
    }

    @Test
    public void pdfPageShowsPageOneOfItsFile() throws Exception {
        PdfViewerFragment fragment = open("pdfviewer");
        assertEquals("Tab1.html", fragment.getArguments().getString("nextpage"));
        assertEquals("sample.pdf", fragment.getArguments().getString("pdffile"));
        PDFViewCtrl viewer = viewer(fragment);
        // The viewer control numbers its pages from 1.
        assertEquals(1, viewer.getCurrentPage());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.scpdfviewer_error_layout).getVisibility());
    }

    @Test
    public void missingEmptyOrCorruptFileShowsTheNoFileError() throws Exception {
        // prepare runs before any file is written into the resources path; empty.pdf is created
        // with zero bytes.
        AppConfig.getInstance().prepare();
        new FileOutputStream(AppConfig.getInstance().getResourcesPath("empty.pdf")).close();
        try (FileOutputStream out = new FileOutputStream(AppConfig.getInstance().getResourcesPath("corrupt.pdf"))) {
            out.write(("%PDF-1.5\n1 0 obj\n<< /Type /XRef /W [1 1 1] /Index [-1 1] /Length 3 >>\nstream\n000\n"
                    + "endstream\nendobj\nstartxref\n9\n%%EOF").getBytes("ISO-8859-1"));
        }
        // Each case opens a fresh activity and fragment; the empty name covers a request that
        // gives no file.
        for (String file : new String[] {"missing.pdf", "empty.pdf", "", "corrupt.pdf"}) {
            PdfViewerFragment fragment = openFile(file, "Tab1.html", "");
            View error = fragment.getView().findViewById(R.id.scpdfviewer_error_layout);
            assertEquals(file, View.VISIBLE, error.getVisibility());
            TextView text = error.findViewById(R.id.scpdfviewer_error_text_view);
            assertEquals(fragment.getString(R.string.scpdfviewer_no_pdf_file), text.getText().toString());
            // With no adapter on the strip, no thumbnail work was set up for a file that failed to
            // open.
            assertNull(strip(fragment).getAdapter());
        }
    }

    @Test
    public void visiblePageRendersEveryThumbnailCountingToTheEnd() throws Exception {
        PdfViewerFragment fragment = open("pdfviewer");
        preCached(fragment);
        View view = fragment.getView();
        // sample.pdf has three pages, so thumbnails 0 to 2 exist; these indexes start at 0, unlike
        // the viewer's page numbers.
        for (int page = 0; page < 3; page++) {
            assertTrue(thumbnail(fragment, page).isFile());
        }
        // Both counters read 3 once every page is done, the bar is full and the loading view is
        // gone.
        assertEquals("3", ((TextView) view.findViewById(R.id.scpdfviewer_progress_text)).getText().toString());
        assertEquals("3", ((TextView) view.findViewById(R.id.scpdfviewer_progress_total_text)).getText().toString());
        ProgressBar bar = view.findViewById(R.id.scpdfviewer_progress_bar);
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals(View.GONE, view.findViewById(R.id.scpdfviewer_loading_view).getVisibility());
        assertEquals(View.VISIBLE, viewer(fragment).getVisibility());
    }

    @Test
    public void aRefusedLicenceKeyFallsBackToTheDemoModeWhosePagesCarryTheMark() throws Exception {
        // A key the viewer does not accept still opens the viewer, not the error view.
        PdfViewerFragment fragment = openFile("sample.pdf", null, "my-own-key");
        preCached(fragment);
        assertEquals(View.VISIBLE, viewer(fragment).getVisibility());
        BufferedImage thumbnail = ImageIO.read(thumbnail(fragment, 0));
        int marked = 0;
        // Counts pixels that are strongly red (red above 150, green and blue below 100); the first
        // thumbnail must hold at least one.
        for (int x = 0; x < thumbnail.getWidth(); x++) {
            for (int y = 0; y < thumbnail.getHeight(); y++) {
                Color pixel = new Color(thumbnail.getRGB(x, y));
                if (pixel.getRed() > 150 && pixel.getGreen() < 100 && pixel.getBlue() < 100) marked++;
            }
        }
        assertTrue(marked > 0);
    }

    @Test
    public void contentsStripGoesToATappedPageAndPreviewsATouchedOne() throws Exception {
        PdfViewerFragment fragment = open("pdfviewer");
        RecyclerView strip = preCached(fragment);
        // The contents menu item makes the strip visible.
        select(R.id.scpdfviewer_menu_contents);
        assertEquals(View.VISIBLE, strip.getVisibility());
        List<View> items = items(strip, new ArrayList<View>());
        assertEquals(3, items.size());

        // Item index 2 is the third page, so the viewer moves to page 3.
        items.get(2).performClick();
        assertEquals(3, viewer(fragment).getCurrentPage());

        ImageView preview = fragment.getView().findViewById(R.id.scpdfviewer_big_thumbnail_image_view);
        // A long press followed by a move shows the big preview, whose image arrives
        // asynchronously; the up event hides it again.
        items.get(1).performLongClick();
        items.get(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 5, 0));
        assertEquals(View.VISIBLE, preview.getVisibility());
        waitFor(() -> preview.getDrawable() != null);
        items.get(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.GONE, preview.getVisibility());
        // The click that follows the long press on item 1 is ignored, so the viewer stays on page
        // 3 rather than going to page 2.
        items.get(1).performClick();
        assertEquals("the click that ends a long press stays", 3, viewer(fragment).getCurrentPage());
    }

    @Test
    public void searchGoesToTheFirstPageWithTheTextUnderItsOptions() throws Exception {
        PdfViewerFragment fragment = open("pdfviewer");
        preCached(fragment);
        SearchView search = (SearchView) menu().findItem(R.id.scpdfviewer_menu_search).getActionView();
        PDFViewCtrl viewer = viewer(fragment);
        // setQuery with submit set runs the search forward from page 1: the first hit is page 2,
        // the same query again goes to page 3, and a third run wraps back to page 2.
        search.setQuery("apple", true);
        assertEquals(2, viewer.getCurrentPage());
        search.setQuery("apple", true);
        assertEquals("the same query again moves on", 3, viewer.getCurrentPage());
        search.setQuery("apple", true);
        assertEquals("and wraps round", 2, viewer.getCurrentPage());
        // With match case on, searching for "Apple" from page 2 lands on page 3.
        select(R.id.action_match_case);
        assertTrue(menu().findItem(R.id.action_match_case).isChecked());
        search.setQuery("Apple", true);
        assertEquals(3, viewer.getCurrentPage());
        // Match case is switched off again and the viewer reset to page 1; with whole word on, the
        // search then lands on page 3, not on page 2 as the plain search did.
        select(R.id.action_match_case);
        viewer.setCurrentPage(1);
        select(R.id.action_whole_word);
        search.setQuery("apple", true);
        assertEquals(3, viewer.getCurrentPage());

        View overlay = fragment.getView().findViewById(R.id.find_text_view);
        // The find overlay is forced visible first so the close button's effect can be seen:
        // closing hides it and empties the query.
        overlay.setVisibility(View.VISIBLE);
        search.findViewById(R.id.search_close_btn).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals("", search.getQuery().toString());
    }

    @Test
    public void nextOpensTheNamedPageAndIsGoneWithoutOne() throws Exception {
        open("pdfviewer");
        // On the default page, the next item opens the named page, which shows an InfoFragment.
        select(R.id.scpdfviewer_menu_next);
        assertTrue(controller.get().getSupportFragmentManager().a("page") instanceof InfoFragment);

        // Without nextpage the next item is absent, while the search item shows that the menu was
        // built.
        openFile("sample.pdf", null, "");
        assertNotNull(menu().findItem(R.id.scpdfviewer_menu_search));
        assertNull(menu().findItem(R.id.scpdfviewer_menu_next));
    }

    @Test
    public void currentPageSurvivesARestoredState() throws Exception {
        PdfViewerFragment fragment = open("pdfviewer");
        preCached(fragment);
        // recreate tears down and rebuilds the activity; the new fragment instance must come back
        // on page 2 and rebuild the strip's adapter.
        viewer(fragment).setCurrentPage(2);
        controller.recreate();
        settle();
        PdfViewerFragment restored = (PdfViewerFragment) controller.get().getSupportFragmentManager().a("page");
        assertTrue(restored != fragment);
        assertEquals(2, viewer(restored).getCurrentPage());
        assertNotNull(strip(restored).getAdapter());
    }

    @Test
    public void stripScrollsForwardFromItsLastItemsAndBackFromItsFirstUpToItsEnds() throws Exception {
        AppConfig.getInstance().prepare();
        // A 12-page blank PDF is built with PDFBox so the strip has enough items to scroll.
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 12; i++) document.addPage(new PDPage());
            document.save(AppConfig.getInstance().getResourcesPath("long.pdf"));
        }
        PdfViewerFragment fragment = openFile("long.pdf", null, "");
        RecyclerView strip = preCached(fragment);
        select(R.id.scpdfviewer_menu_contents);
        LinearLayoutManager layout = (LinearLayoutManager) strip.getLayoutManager();
        List<View> items = items(strip, new ArrayList<View>());
        // n() starts at 0. The loop clicks the item at index p() and expects p() to grow after
        // each click until it reaches 11, the last index.
        assertEquals(0, layout.n());
        for (int last = layout.p(); last < 11; ) {
            items.get(last).performClick();
            settle();
            assertTrue(layout.p() > last);
            last = layout.p();
        }
        // Clicking the last item leaves p() at 11.
        items.get(11).performClick();
        settle();
        assertEquals(11, layout.p());
        // The mirror loop clicks the item at n() and expects n() to shrink until 0; clicking item
        // 0 then keeps n() at 0 and moves the viewer to page 1.
        for (int first = layout.n(); first > 0; ) {
            items.get(first).performClick();
            settle();
            assertTrue(layout.n() < first);
            first = layout.n();
        }
        items.get(0).performClick();
        settle();
        assertEquals(0, layout.n());
        assertEquals(1, viewer(fragment).getCurrentPage());
    }
}
