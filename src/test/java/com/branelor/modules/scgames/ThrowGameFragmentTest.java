/*
 * Opens the "game" page in PageActivity under Robolectric and checks what ThrowGameFragment does
 * with the device orientation. In landscape it adds a Cocos2dxGLSurfaceView to its container, runs
 * full screen with the action bar hidden, and stores the page id and the resources path in
 * Cocos2dxHelper's preferences. In portrait it only requests landscape and adds no view.
 */
package com.branelor.modules.scgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.branelor.AppConfig;
import com.branelor.PageActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ThrowGameFragmentTest {

    /**
     * setup() runs the activity through create, start, resume and visible, so the fragment's view
     * exists when the test reads it.
     */
    private static ActivityController<PageActivity> open(String pageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class)
                .putExtra(PageActivity.EXTRA_PAGE_ID, pageId);
        return Robolectric.buildActivity(PageActivity.class, intent).setup();
    }

    @Test
    @Config(qualifiers = "land")
    public void gamePageInLandscapeRunsTheGame() {
        ActivityController<PageActivity> controller = open("game");
        PageActivity activity = controller.get();
        ThrowGameFragment game = (ThrowGameFragment) activity.getSupportFragmentManager().a("page");

        FrameLayout container = game.getView().findViewById(R.id.scgames_container);
        // The surface view is expected as the container's first child.
        Cocos2dxGLSurfaceView surface = (Cocos2dxGLSurfaceView) container.getChildAt(0);
        assertNotNull(surface);
        assertFalse(surface.isPaused());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(activity.getActionBar().isShowing());

        SharedPreferences store = activity.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE);
        assertEquals("game", store.getString("CatapultGameCurrentRunningPageId", null));
        // The stored path is the absolute form of the resources root, getResourcesPath("").
        assertEquals(new File(AppConfig.getInstance().getResourcesPath("")).getAbsolutePath(),
                store.getString("AppResourcesPath", null));

        // Pausing the activity must also pause the GL surface.
        controller.pause();
        assertTrue(surface.isPaused());
    }

    @Test
    public void gamePageInPortraitAsksForLandscapeAndWaits() {
        PageActivity activity = open("game").get();
        ThrowGameFragment game = (ThrowGameFragment) activity.getSupportFragmentManager().a("page");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        FrameLayout container = game.getView().findViewById(R.id.scgames_container);
        assertEquals(0, container.getChildCount());
    }
}
