package com.branelor.modules.scgames;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.branelor.AppConfig;
import com.branelor.BaseFragment;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;

/**
 * Hosts the native cocos2d-x game, shown full-screen in landscape only.
 */
public class ThrowGameFragment extends BaseFragment {
    private static final String TAG = ThrowGameFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Static so the static nextPage can reach the fragment. It is cleared on pause and after a
     * page is opened.
     */
    private static ThrowGameFragment runningInstance;
    private Cocos2dxGLSurfaceView glSurfaceView;
    private FrameLayout container;
    private static boolean libraryLoaded = false;

    static {
        // Loaded once with the class. On failure libraryLoaded stays false, and onAttach then
        // shows a message and finishes the activity.
        try {
            System.loadLibrary("cocos2dcpp");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "Could not load native library: lib");
        }
    }

    public static native void nativeEnd();

    public static native void nativeStart();

    /**
     * Attach OpenGL surface view to container
     */
    private void attachGLSurface(FrameLayout parent) {
        boolean init = false;
        // The surface view is shared. An existing one is taken off its old parent first, because a
        // view can have only one parent.
        glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        if (glSurfaceView == null) {
            if (DEBUG) Log.d(TAG, "this.mGLSurfaceView == null");
            glSurfaceView = new Cocos2dxGLSurfaceView(getActivity());
            init = true;
        } else {
            FrameLayout oldParent = (FrameLayout) glSurfaceView.getParent();
            if (oldParent != null) oldParent.removeView(glSurfaceView);
        }

        parent.addView(glSurfaceView);

        // On a new view this runs before the renderer is installed below, so keep this order.
        if (isEmulator()) {
            // cocos2d-x fixes
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }
        // Only a newly created view gets a renderer; a reused view keeps the one it has.
        if (init) {
            // renderer
            glSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
        }
    }

    /**
     * The game should be displayed in landscape only. Check if app layout supports landscape orientation.
     *
     * @return true in case it supports
     */
    private boolean isLandscapeAllowed(@Nullable final Activity activity) {
        // A null activity means no landscape. An unspecified orientation also counts as allowing
        // it.
        if (activity == null) return false;
        int orientation = getActivity().getRequestedOrientation();
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * Check if current screen orientation is landscape
     *
     * @return true in case it is landscape now
     */
    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Checks the build product name for emulator builds.
     *
     * @return true in case installed on emulator
     */
    private static final boolean isEmulator() {
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        boolean isEmulator = false;
        // Product names that are "sdk" or contain "_sdk" or "sdk_" count as emulator builds.
        if (product != null) isEmulator = product.equals("sdk")
                || product.contains("_sdk")
                || product.contains("sdk_");
        if (DEBUG) {
            Log.d(TAG, "model=" + model);
            Log.d(TAG, "product=" + product);
            Log.d(TAG, "isEmulator=" + isEmulator);
        }
        return isEmulator;
    }

    /**
     * Opens another page from the running game.
     *
     * @param nextPageId new page id that should be loaded
     */
    public static void nextPage(final String nextPageId) {
        if (DEBUG) Log.d(TAG, "NextPage: " + nextPageId);
        // Ignored when no game is running or the fragment is detached.
        final ThrowGameFragment from = runningInstance;
        if (nextPageId == null || from == null) return;
        Activity act = from.getActivity();
        if (act == null) return;
        // The page is opened on the UI thread from the fragment read here. runningInstance is
        // cleared after that, so later calls return early.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppConfig.getInstance().openPage(nextPageId, from);
                runningInstance = null;
            }
        });
    }

    public ThrowGameFragment() {
//      Empty constructor required for fragment subclasses
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (libraryLoaded) {
            // Helper setup and full-screen run only when already in landscape and landscape is
            // allowed.
            if (isLandscape() && isLandscapeAllowed(activity)) {
                Cocos2dxHelper.init(getActivity());
                // Game uses a full-screen mode
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            Toast.makeText(activity, R.string.scgames_not_supported, Toast.LENGTH_LONG).show();
            activity.finish();
        }
        // Landscape is requested in every case, even when the activity is being finished.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scgames_fragment_throw_game, container, false);
        this.container = view.findViewById(R.id.scgames_container);
        if (DEBUG) Log.d(TAG, "ThrowGameFragment onCreateView");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hiding action bar
        FragmentActivity act = getActivity();
        if (act != null && act instanceof AppCompatActivity) {
            if (((AppCompatActivity) act).getSupportActionBar() != null) {
                ((AppCompatActivity) act).getSupportActionBar().d();
            }
        }

        // If game is to be displayed in landscape mode and supposed to have landscape layout...
        if (isLandscape() && isLandscapeAllowed(act)) {
            // Short delay before the surface is attached
            try {
                // Blocks the UI thread for 200 ms. An interruption is only logged, and attaching
                // goes on.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Log.e(TAG, "TreadSleepError", e);
            }

            if (DEBUG) Log.d(TAG, "ThrowGameFragment onResume");
            Bundle pageArgs = getArguments();
            // Without arguments an empty page id is stored.
            String pageId = pageArgs != null ? pageArgs.getString("pageId") : "";

            // Attach the OpenGL surface to the container
            attachGLSurface(container);
            // Set before nativeStart, so nextPage can reach this fragment once the game runs.
            runningInstance = this;
            // Set current running page id
            Cocos2dxHelper.setStringForKey("CatapultGameCurrentRunningPageId", pageId);
            String resourcesPath = new File(AppConfig.getInstance().getResourcesPath("")).getAbsolutePath();
            Cocos2dxHelper.setStringForKey("AppResourcesPath", resourcesPath);
            glSurfaceView.onResume();
            if (libraryLoaded) nativeStart();
        }
    }


    @Override
    public void onPause() {
        if (DEBUG) Log.d(TAG, "ThrowGameFragment onPause");
        // glSurfaceView stays null until a surface has been attached, so nativeEnd runs only after
        // a start attempt.
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
            if (libraryLoaded) nativeEnd();
        }
        super.onPause();
        runningInstance = null;
    }

}
