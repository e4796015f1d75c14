/*
 * Checks that thumbnail pre-caching keeps or clears its folder by comparing the file's Adler-32
 * checksum with the one stored in shared preferences. preCache runs a ThumbnailPreCacheTask on the
 * thread pool over every page and polls the main looper until onFinish records the outcome, while
 * progress collects each reported value in order.
 */
package com.branelor.modules.scpdfviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import com.branelor.AppConfig;
import com.branelor.modules.scpdfviewer.tasks.ThumbnailPreCacheTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Adler32;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailCacheTest {
    /**
     * progress and canceled are written by the callback on the main looper and reset before each
     * run; canceled stays null until onFinish, and that ends the wait.
     */
    private final List<Integer> progress = new ArrayList<>();
    private Boolean canceled;

    private void preCache(PdfDocumentHelper document, String dir, SharedPreferences prefs) throws InterruptedException {
        progress.clear();
        canceled = null;
        ThumbnailPreCacheTask task = new ThumbnailPreCacheTask(document, dir, "sample.pdf", prefs, 70, 90);
        task.setCallback(new ThumbnailPreCacheTask.PreCacheCallback() {
            public void onStart() { }

            public void onCancel() { }

            public void onFinish(boolean wasCanceled) {
                canceled = wasCanceled;
            }

            public void onProgress(Integer... values) {
                progress.add(values[0]);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, document.getPageCount());
        // Polls up to 600 times at 50 ms, idling the looper so that the task's progress and finish
        // callbacks run on the main thread. On timeout it returns without failing.
        for (int i = 0; i < 600 && canceled == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cacheStaysForTheSameChecksumAndIsClearedForAnother() throws Exception {
        AppConfig.getInstance().prepare();
        // The checksum is taken over the whole file's bytes; after the second run the task stores
        // this same value, which the later assert checks.
        Adler32 adler = new Adler32();
        try (InputStream in = AppConfig.getInstance().openResource("sample.pdf")) {
            adler.update(in.readAllBytes());
        }
        PdfDocumentHelper document = new PdfDocumentHelper();
        assertTrue(document.openDocument("sample.pdf"));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("thumbnails", Context.MODE_PRIVATE);
        String dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumbs").getPath() + "/";
        File old = new File(dir, "old.png");
        old.getParentFile().mkdirs();
        old.createNewFile();

        // With a matching checksum, old.png survives and progress reports 0 to 3 for the three
        // pages. A lookup needs the exact page, width and height, so page 3 and the swapped 90 by
        // 70 size find nothing.
        prefs.edit().putLong("checksum", adler.getValue()).commit();
        preCache(document, dir, prefs);
        assertTrue(old.exists());
        assertFalse(canceled);
        assertArrayEquals(new Integer[] {0, 1, 2, 3}, progress.toArray(new Integer[0]));
        assertEquals(dir + "2_70_90.png", PdfViewUtils.findCachedBitmap(dir, 2, 70, 90));
        assertNull(PdfViewUtils.findCachedBitmap(dir, 3, 70, 90));
        assertNull(PdfViewUtils.findCachedBitmap(dir, 2, 90, 70));

        // A checksum off by one makes the task clear the folder, removing old.png, store the real
        // checksum and cache page 0 again.
        prefs.edit().putLong("checksum", adler.getValue() + 1).commit();
        preCache(document, dir, prefs);
        assertFalse(old.exists());
        assertEquals(adler.getValue(), prefs.getLong("checksum", 0));
        assertEquals(dir + "0_70_90.png", PdfViewUtils.findCachedBitmap(dir, 0, 70, 90));
    }
}
