package com.branelor.modules.scmusicplayer.media.source;

import android.support.v4.media.session.PlaybackStateCompat;

import billing.BillingStandIn;
import com.branelor.modules.scmusicplayer.model.MutableMediaMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The player's queue for the process: the tracks of the list being played (a category or a
 * favourites list, its id is the current source), their play order (shuffled or not) and the
 * place in it, plus the app configuration that owns playback.
 */
public class MediaManager {
    public static final String FULL_ACCESS_PRODUCT = "scmusicplayer.full_access";

    private static MediaManager instance;

    private List<MutableMediaMetadata> queue = new ArrayList<>();
    private final List<Integer> order = new ArrayList<>();
    private int position = -1;
    private boolean shuffled;
    private String currentSource;
    private String appKey;
    private boolean refreshNeeded;

    public static synchronized MediaManager getInstance() {
        if (instance == null) instance = new MediaManager();
        return instance;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /** Set when a favourite changes, so an open favourites list knows to load again. */
    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    public String getCurrentSource() {
        return currentSource;
    }

    /** Queues a category's tracks; false when that category is already queued. */
    public synchronized boolean initCategoryQueue(String pageId, List<MutableMediaMetadata> tracks, String categoryId, boolean favourites) {
        return initQueue(tracks, categoryId);
    }

    /** Queues a favourites list; false when that list is already queued. */
    public synchronized boolean initFavouritesQueue(List<MutableMediaMetadata> tracks, String albumId, boolean favourites) {
        return initQueue(tracks, albumId);
    }

    private boolean initQueue(List<MutableMediaMetadata> tracks, String source) {
        if (source != null && source.equals(currentSource)) {
            return false;
        }
        currentSource = source;
        setTracks(tracks, null);
        return true;
    }

    /** Takes the changed favourites list when it is the one queued, keeping the current track's place. */
    public synchronized void updateFavourites(List<MutableMediaMetadata> tracks, String albumId) {
        if (albumId != null && albumId.equals(currentSource)) {
            MutableMediaMetadata current = getCurrent();
            setTracks(tracks, current != null ? current.getMediaId() : null);
        }
    }

    private void setTracks(List<MutableMediaMetadata> tracks, String currentId) {
        queue = new ArrayList<>(tracks);
        position = -1;
        arrange(indexOf(currentId));
    }

    /** Builds the play order; the given queue index (if any) becomes the current track. */
    private void arrange(int current) {
        order.clear();
        for (int i = 0; i < queue.size(); i++) order.add(i);
        if (shuffled) {
            Collections.shuffle(order);
            if (current >= 0) {
                order.remove(Integer.valueOf(current));
                order.add(0, current);
            }
        }
        position = current >= 0 ? order.indexOf(current) : -1;
    }

    private int indexOf(String mediaId) {
        for (int i = 0; mediaId != null && i < queue.size(); i++) {
            if (mediaId.equals(queue.get(i).getMediaId())) return i;
        }
        return -1;
    }

    public synchronized MutableMediaMetadata getMetadata(String mediaId) {
        int index = indexOf(mediaId);
        return index >= 0 ? queue.get(index) : null;
    }

    /** Makes the track current; null when the queue does not hold it. */
    public synchronized MutableMediaMetadata setCurrent(String mediaId) {
        int index = indexOf(mediaId);
        if (index < 0) return null;
        if (shuffled) arrange(index);
        else position = index;
        return queue.get(index);
    }

    public synchronized MutableMediaMetadata getCurrent() {
        return position >= 0 && position < order.size() ? queue.get(order.get(position)) : null;
    }

    /** Purchase check: a track that is not free plays only when the full access was bought. */
    public static boolean hasFullAccess() {
        return BillingStandIn.isPurchased(FULL_ACCESS_PRODUCT);
    }

    /** The next playable track in play order; null when none is left. */
    public synchronized MutableMediaMetadata next(int repeatMode) {
        return playable(true, repeatMode);
    }

    /** The previous playable track in play order; null when none is left. */
    public synchronized MutableMediaMetadata previous(int repeatMode) {
        return playable(false, repeatMode);
    }

    /** Steps in the given direction, passing over tracks that are neither free nor bought. */
    private MutableMediaMetadata playable(boolean forward, int repeatMode) {
        for (int i = 0; i < order.size(); i++) {
            MutableMediaMetadata track = forward ? stepNext(repeatMode) : stepPrevious(repeatMode);
            if (track == null || track.isFree() || hasFullAccess()) return track;
        }
        return null;
    }

    /** The next track in play order; past the last one, the first again with REPEAT_MODE_ALL, else null. */
    private MutableMediaMetadata stepNext(int repeatMode) {
        if (order.isEmpty()) return null;
        if (position + 1 < order.size()) {
            position++;
        } else if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL) {
            if (shuffled) arrange(-1);
            position = 0;
        } else {
            return null;
        }
        return getCurrent();
    }

    /** The previous track in play order; before the first one, the last with REPEAT_MODE_ALL, else the first. */
    private MutableMediaMetadata stepPrevious(int repeatMode) {
        if (order.isEmpty()) return null;
        if (position > 0) position--;
        else position = repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL ? order.size() - 1 : 0;
        return getCurrent();
    }

    public synchronized void setShuffleMode(int shuffleMode) {
        shuffled = shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_ALL;
        MutableMediaMetadata current = getCurrent();
        arrange(current != null ? indexOf(current.getMediaId()) : -1);
    }
}
