/*
 * Loads the bundled settings.json once per Context and serves its values. It also mirrors the
 * bundled "resources" asset folder into a folder of the same name under the app's files directory.
 * getInstance ties the singleton to App.getContext(), so App.onCreate must run first. prepare()
 * copies the assets and must come before reads through openResource, which calls it itself. Page
 * ids resolve to PageRequest objects from the settings' "pages" map, and openPage routes them to a
 * PageActivity, either the current one or a newly started one.
 */
package com.branelor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.branelor.util.Streams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's settings (assets/settings.json) and its resources folder, which prepare() fills
 * from the bundled assets/resources; also opens pages by id.
 */
public class AppConfig {
    private static final String TAG = "AppConfig";
    private static final String SETTINGS_FILE = "settings.json";
    private static final String RESOURCES_ASSETS = "resources";
    /**
     * Replaced whenever App.getContext() returns a different object, so the settings are read
     * again for a new Context.
     */
    private static AppConfig instance;

    private final Context context;
    private final JSONObject settings;
    private final File resourcesDir;
    /**
     * Set only after a full copy succeeds, so a failed prepare() is retried on the next call.
     */
    private boolean prepared;

    private AppConfig(Context context) {
        this.context = context;
        this.settings = readSettings(context);
        this.resourcesDir = new File(context.getFilesDir(), RESOURCES_ASSETS);
    }

    public static synchronized AppConfig getInstance() {
        Context context = App.getContext();
        if (instance == null || instance.context != context) instance = new AppConfig(context);
        return instance;
    }

    private static JSONObject readSettings(Context context) {
        // The file must exist and hold one JSON object. Otherwise the constructor, and so
        // getInstance(), throws IllegalStateException with the cause attached.
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            return new JSONObject(new String(Streams.readAll(in), "UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Unreadable " + SETTINGS_FILE, e);
        }
    }

    JSONObject getSettings() {
        return settings;
    }

    /** Copies the bundled page files into the resources folder, once per process. */
    public synchronized void prepare() {
        if (prepared) return;
        try {
            copyAssets(context.getAssets(), RESOURCES_ASSETS, resourcesDir);
            prepared = true;
        } catch (IOException e) {
            Log.e(TAG, "Unable to prepare the resources folder", e);
        }
    }

    /**
     * Walks the asset tree recursively. A path that lists children becomes a directory, and each
     * child is copied under it. A path with no listed children is copied as a file, byte for byte.
     * For example, "resources/img/a.png" ends up at files/resources/img/a.png, replacing any
     * earlier copy.
     */
    private static void copyAssets(AssetManager assets, String path, File target) throws IOException {
        String[] names = assets.list(path);
        if (names == null || names.length == 0) {
            // The parent folders are created first because FileOutputStream cannot create missing
            // directories.
            target.getParentFile().mkdirs();
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                Streams.copy(in, out);
            }
            return;
        }
        target.mkdirs();
        for (String name : names) copyAssets(assets, path + "/" + name, new File(target, name));
    }

    /** Opens a file of the resources folder by name; null when there is none. */
    public InputStream openResource(String name) {
        // Makes sure the bundled files are copied before the lookup. After a failed copy the file
        // may be absent, and null is returned.
        prepare();
        File file = new File(resourcesDir, name);
        try {
            return file.isFile() ? new FileInputStream(file) : null;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** Opens a resource by name like openResource, or an absolute file path. */
    public InputStream openStream(String name) {
        // A name starting with "/" is read from that absolute path as is. Every other name is
        // resolved inside the resources folder.
        if (name != null && name.startsWith("/")) {
            try {
                return new FileInputStream(name);
            } catch (FileNotFoundException e) {
                return null;
            }
        }
        return openResource(name);
    }

    /**
     * Only builds the path; it neither copies resources nor checks that the file exists.
     */
    public String getResourcesPath(String name) {
        return new File(resourcesDir, name).getPath();
    }

    public String getServerHost() {
        return settings.optString("serverHost");
    }

    public String getHost() {
        return settings.optString("host");
    }

    public String getPublisherId() {
        return settings.optString("publisherId");
    }

    public String getUsername() {
        return settings.optString("username");
    }

    public String getAppId() {
        return settings.optString("appId");
    }

    public String getAccountId() {
        return settings.optString("accountId");
    }

    public String getDataFolder() {
        return context.getFilesDir().getPath();
    }

    public String getExternalDataPath() {
        return context.getExternalFilesDir(null).getPath();
    }

    public String getStorageDirectory() {
        return context.getCacheDir().getPath();
    }

    public boolean areAdsDisabled() {
        return settings.optBoolean("adsDisabled");
    }

    public String getStartPage() {
        return settings.optString("startPage");
    }

    /** The request for a page of the settings' page list, or null when it lists no such page. */
    public PageRequest getPageRequest(String pageId) {
        // Expects "pages" to map page ids to objects. For example, {"home": {"moduleId":
        // "SCGames", "parameters": {"n": 3}}} gives a request for "home" with module id "SCGames"
        // and parameters {n=3}.
        JSONObject pages = settings.optJSONObject("pages");
        JSONObject page = pages != null ? pages.optJSONObject(pageId) : null;
        if (page == null) return null;
        Map<String, String> parameters = new HashMap<>();
        JSONObject values = page.optJSONObject("parameters");
        if (values != null) {
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every parameter value is turned into a string, so numbers and booleans arrive as
                // text.
                parameters.put(key, values.optString(key));
            }
        }
        // Fields missing from the page object arrive as empty strings, not null.
        return new PageRequest(pageId, page.optString("moduleId"), page.optString("moduleName"),
                page.optString("type"), page.optString("theme"), parameters);
    }

    /** Opens a page from inside another: in the same page screen, or in a new one. */
    public void openPage(String pageId, Fragment from) {
        Activity activity = from != null ? from.getActivity() : null;
        if (activity instanceof PageActivity) {
            ((PageActivity) activity).showPage(pageId);
        } else {
            // Without a host activity the application Context starts the screen. Android only
            // allows that with FLAG_ACTIVITY_NEW_TASK, which is why the flag is added below.
            Context starter = activity != null ? activity : context;
            Intent intent = new Intent(starter, PageActivity.class).putExtra(PageActivity.EXTRA_PAGE_ID, pageId);
            if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            starter.startActivity(intent);
        }
    }

    /** Applies the app-wide orientation ("orientation": landscape, portrait or any). */
    public void setupActivity(Activity activity) {
        // Any value other than "landscape" or "portrait", including a missing key, leaves the
        // orientation to the system.
        switch (settings.optString("orientation")) {
            case "landscape":
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case "portrait":
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
