/*
 * Answers the music screens from local files. Every lookup parses the page's "<pageId>.json" from
 * the resources folder again into Category objects, whose tracks are MutableMediaMetadata pointing
 * at audio files in the same folder. Favourites live in FavoritesDatabaseHelper, opened per app
 * id, as rows of list id, category id and media id, and each read or write goes straight to it.
 * Every callback is invoked before its load method returns. The favourite methods also set the
 * track's type to 1 or 0 so the views can show its state.
 */
package com.branelor.modules.scmusicplayer.favorites;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.media.MediaMetadataCompat;
import android.util.Log;

import com.branelor.AppConfig;
import com.branelor.modules.scmusicplayer.media.FavoriteItem;
import com.branelor.modules.scmusicplayer.model.Category;
import com.branelor.modules.scmusicplayer.model.MusicPageConfig;
import com.branelor.modules.scmusicplayer.model.MutableMediaMetadata;
import com.branelor.util.Streams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The music pages' data: each page's file "&lt;pageId&gt;.json" of the app's resources (page header,
 * categories with colours and images, tracks with their audio files there), and the favourites
 * kept in FavoritesDatabaseHelper under the app's module token.
 */
public class MusicDataSource implements MusicCallbacks {
    private static final String TAG = "MusicDataSource";
    /**
     * Returned by color() in place of a parsed value when a colour field is empty or missing.
     */
    public static final int NO_COLOR = -1922;
    private final FavoritesDatabaseHelper favorites;

    public MusicDataSource(Context context) {
        // The helper instance is keyed by the app id from the settings.
        favorites = FavoritesDatabaseHelper.getInstance(context, AppConfig.getInstance().getAppId());
    }

    /** The favourites list id of a page: "&lt;accountId&gt;_&lt;appId&gt;_&lt;pageId&gt;". */
    public static String getFavouritesId(String pageId) {
        AppConfig config = AppConfig.getInstance();
        return config.getAccountId() + "_" + config.getAppId() + "_" + pageId;
    }

    private JSONObject readPage(String pageId) {
        // A missing page file gives null, and so do read and parse errors, which are logged.
        // Callers treat null as a page without categories, a missing track, or an error.
        try (InputStream in = AppConfig.getInstance().openResource(pageId + ".json")) {
            if (in == null) return null;
            return new JSONObject(new String(Streams.readAll(in), "UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Unreadable page file " + pageId, e);
            return null;
        }
    }

    private static int color(JSONObject json, String name) {
        String value = json.optString(name);
        // Accepts Color.parseColor formats such as "#RRGGBB" or "#AARRGGBB". Any other non-empty
        // text makes parseColor throw IllegalArgumentException, which reaches the caller.
        return value.isEmpty() ? NO_COLOR : Color.parseColor(value);
    }

    private static Category category(JSONObject json, String pageId) {
        // The title falls back to null, not "", when it is missing; the other text fields become
        // empty strings.
        Category category = new Category(json.optString("id"), pageId, json.optString("title", null),
                color(json, "textColor"), color(json, "backgroundColor"), json.optString("imageName"),
                json.optString("imagePath"));
        ArrayList<MutableMediaMetadata> tracks = new ArrayList<>();
        JSONArray list = json.optJSONArray("tracks");
        for (int i = 0; list != null && i < list.length(); i++) {
            // Tracks take the category's id as their list id, which ties each favourite row to its
            // category.
            tracks.add(track(list.optJSONObject(i), pageId, category.getCategoryId()));
        }
        category.setTracks(tracks);
        return category;
    }

    private static MutableMediaMetadata track(JSONObject json, String pageId, String categoryId) {
        AppConfig config = AppConfig.getInstance();
        // An empty art name keeps the art URI empty instead of pointing at the resources folder
        // itself.
        String art = json.optString("art");
        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, json.optString("id"))
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, json.optString("title"))
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, json.optString("artist"))
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, json.optString("album"))
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, art.isEmpty() ? "" : config.getResourcesPath(art))
                .build();
        // For example, file "songs/a.mp3" becomes <files>/resources/songs/a.mp3. Whether that file
        // exists is checked once, here, and stored as the track's local flag.
        String source = config.getResourcesPath(json.optString("file"));
        return new MutableMediaMetadata(metadata, pageId, categoryId, source, json.optBoolean("free"),
                new File(source).isFile());
    }

    private static List<Category> categories(JSONObject page, String pageId) {
        List<Category> categories = new ArrayList<>();
        // A null page, or one without "categories", gives an empty list.
        JSONArray list = page != null ? page.optJSONArray("categories") : null;
        for (int i = 0; list != null && i < list.length(); i++) {
            categories.add(category(list.optJSONObject(i), pageId));
        }
        return categories;
    }

    private Category findCategory(String pageId, String categoryId) {
        return findCategory(categories(readPage(pageId), pageId), categoryId);
    }

    private static Category findCategory(List<Category> categories, String categoryId) {
        for (Category category : categories) {
            // If ids repeat, the first category with a matching id wins.
            if (category.getCategoryId().equals(categoryId)) return category;
        }
        return null;
    }

    private MutableMediaMetadata findTrack(String pageId, String categoryId, String mediaId) {
        return findTrack(categories(readPage(pageId), pageId), categoryId, mediaId);
    }

    private static MutableMediaMetadata findTrack(List<Category> categories, String categoryId, String mediaId) {
        Category category = findCategory(categories, categoryId);
        if (category == null) return null;
        for (MutableMediaMetadata track : category.getTracks()) {
            if (track.getMediaId().equals(mediaId)) return track;
        }
        return null;
    }

    @Override
    public void loadSongs(String applicationId, String pageId, String categId, ProgressCallback progressCallback) {
        Category category = findCategory(pageId, categId);
        boolean available = category != null;
        // Succeeds only when the category exists and every track file was present when the page
        // was read. A category with no tracks counts as available.
        for (int i = 0; available && i < category.getTracks().size(); i++) {
            available = category.getTracks().get(i).isLocal();
        }
        if (available) progressCallback.onSuccess();
        else progressCallback.onFailure();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void fetchMetadata(MutableMediaMetadata song, StatusCallback callback) {
        if (findTrack(song.getPageId(), song.getListId(), song.getMediaId()) != null) callback.onSuccess();
        else callback.onFailure();
    }

    @Override
    public void resolveMetadata(MutableMediaMetadata metadata, MetadataCallback callback) {
        // Passes null to the callback when the track is no longer in the page file.
        callback.onLoaded(findTrack(metadata.getPageId(), metadata.getListId(), metadata.getMediaId()));
    }

    @Override
    public void prepareSong(String httpThumbnailUrl, MutableMediaMetadata mediaMetadata, ActionCallback callback) {
        // Checks the file at call time, so a file removed after the page was read fails here even
        // though the track was built as local.
        if (new File(mediaMetadata.getSource()).isFile()) callback.onSuccess();
        else callback.onFailure();
    }

    @Override
    public void loadCategories(String applicationId, String pageId, int maxCategoriesAllowed, CategoryListCallback categoryListCallback) {
        JSONObject page = readPage(pageId);
        if (page == null) {
            categoryListCallback.onError();
            return;
        }
        List<Category> categories = categories(page, pageId);
        // Copies the kept prefix into a new ArrayList, so the result does not share the subList's
        // backing list.
        categoryListCallback.onLoaded(new ArrayList<>(categories.subList(0, Math.min(maxCategoriesAllowed, categories.size()))));
    }

    @Override
    public void loadPageConfig(String applicationId, String pageId, PageConfigCallback callback) {
        JSONObject page = readPage(pageId);
        // A missing page reports onError. Otherwise the page's own top-level fields (id, title,
        // colours, image and tracks) are read as a category to build the header.
        if (page == null) callback.onError();
        else callback.onLoaded(new MusicPageConfig(category(page, pageId)));
    }

    @Override
    public void loadCategory(String categoryId, String moduleToken, String pageId, CategoryCallback categoryCallback) {
        Category category = findCategory(pageId, categoryId);
        if (category == null) categoryCallback.onError();
        else categoryCallback.onLoaded(category);
    }

    @Override
    public void loadMetadataList(String categoryId, String moduleToken, String pageId, MetadataListCallback metadataListCallback) {
        Category category = findCategory(pageId, categoryId);
        // A missing category yields an empty list rather than an error.
        metadataListCallback.onLoaded(category != null ? category.getTracks() : new ArrayList<MutableMediaMetadata>());
    }

    public boolean isFavourite(String favId, MutableMediaMetadata track) {
        return favorites.isFavorite(favId, track.getListId(), track.getMediaId());
    }

    public boolean addFavourite(String favId, MutableMediaMetadata track) {
        return favorites.addFavorite(favId, track.getListId(), track.getMediaId());
    }

    public boolean removeFavourite(String favId, MutableMediaMetadata track) {
        return favorites.removeFavorite(favId, track.getListId(), track.getMediaId());
    }

    /** Adds the track to its page's favourites, or removes it when it is one, and marks it. */
    public void toggleFavourite(MutableMediaMetadata track) {
        String favId = getFavouritesId(track.getPageId());
        // Decides from storage, not from the track's current type.
        if (isFavourite(favId, track)) {
            removeFavourite(favId, track);
            track.setType(0);
        } else {
            addFavourite(favId, track);
            track.setType(1);
        }
    }

    /** Marks the track as a favourite of its page or not. */
    public void markFavourite(MutableMediaMetadata track) {
        track.setType(isFavourite(getFavouritesId(track.getPageId()), track) ? 1 : 0);
    }

    /** The tracks of a favourites list, marked as favourites of that list. */
    public ArrayList<MutableMediaMetadata> getFavourites(String favId, String pageId) {
        ArrayList<MutableMediaMetadata> tracks = new ArrayList<>();
        List<Category> categories = categories(readPage(pageId), pageId);
        // Keeps the order the helper returns. Entries whose category or track no longer exists in
        // the page file are skipped.
        for (FavoriteItem item : favorites.getFavorites(favId)) {
            MutableMediaMetadata track = findTrack(categories, item.getCategId(), item.getSongId());
            if (track != null) {
                track.setType(1);
                // Each returned track remembers the list it came from through its playlist id.
                track.setPlaylistId(favId);
                tracks.add(track);
            }
        }
        return tracks;
    }
}
