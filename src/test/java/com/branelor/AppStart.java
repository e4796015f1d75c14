/*
 * Runs one page of the app: reads the page from system properties, starts the photo printing
 * servers when that module owns the page, wires the music service binding, then builds
 * PageActivity. If that activity started another one, it builds that too. It prints every visible
 * text of the final screen and writes the screen as a PNG under target/screens, named after the
 * page.
 */
package com.branelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branelor.modules.scmusicplayer.media.MediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import server.OrderServer;
import server.PaymentServer;
import server.StandInHttps;

/**
 * The start command (not part of the plain test run): opens a page through the launcher under
 * Robolectric, follows an activity the page starts, prints the screen's texts and writes a PNG.
 * mvn -q test -Dtest=AppStart -Dpage=ID [-Dorientation=land]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // An empty page property means the config's start page; no page extra is sent and the file
        // is named start.png.
        String page = System.getProperty("page", "");
        // The qualifier has to be set before any activity is built.
        if ("land".equals(System.getProperty("orientation"))) RuntimeEnvironment.setQualifiers("+land");
        PageRequest request = AppConfig.getInstance().getPageRequest(page.isEmpty() ? AppConfig.getInstance().getStartPage() : page);
        // request is null for an id the config doesn't know, and then no servers start.
        if (request != null && "photoPrintingService".equals(request.getModuleName())) {
            // the photo printing pages' order and payment servers (stand-ins)
            StandInHttps.trust();
            OrderServer.start(AppConfig.getInstance().getHost(), new File("target/standin/orders"));
            PaymentServer.start(AppConfig.getInstance().getServerHost());
        }
        startMusicService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class);
        if (!page.isEmpty()) intent.putExtra(PageActivity.EXTRA_PAGE_ID, page);
        Activity activity = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
        settle();
        // Only one hop is followed; an activity started by the second one is not built.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            // A started class that is not an Activity throws ClassCastException here.
            Class<? extends Activity> next = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(next, started).setup().get();
            settle();
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        printTexts(screen);
        // createBitmap throws IllegalArgumentException if the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + (page.isEmpty() ? "start" : page) + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getPath());
    }

    /**
     * The music player's service runs in the app's process: binding to it gets its binder, and the
     * host gives MediaPlayer the length of the page's audio files.
     */
    private static void startMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().prepare();
        // listFiles gives null when the music folder is absent, and the loop condition allows for
        // that.
        File[] audio = new File(AppConfig.getInstance().getResourcesPath("music")).listFiles();
        for (int i = 0; audio != null && i < audio.length; i++) {
            // Every file gets the same 215000 ms length and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio[i].getPath()), new ShadowMediaPlayer.MediaInfo(215000, 0));
        }
        MediaService service = Robolectric.buildService(MediaService.class).create().get();
        // A bindService call naming MediaService then receives this service's binder, so the page
        // talks to this in-process instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class), service.onBind(null));
    }

    private static void settle() throws InterruptedException {
        // Five rounds of idling with 200 ms sleeps, about one second in all, give work on other
        // threads time to post to the main looper. The final idle runs what they posted.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        // Both INVISIBLE and GONE views are skipped, together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
