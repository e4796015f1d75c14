/*
 * Stand-in for the support library's PlaybackStateCompat: a session's state, position, speed,
 * error code and custom actions, with the obfuscated getters this app calls, built through Builder.
 */
package android.support.v4.media.session;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaybackStateCompat {
    public static final int STATE_NONE = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_ERROR = 7;
    public static final int REPEAT_MODE_NONE = 0;
    public static final int REPEAT_MODE_ONE = 1;
    public static final int REPEAT_MODE_ALL = 2;
    public static final int SHUFFLE_MODE_NONE = 0;
    public static final int SHUFFLE_MODE_ALL = 1;
    public static final int ERROR_CODE_UNKNOWN_ERROR = 0;
    public static final int ERROR_CODE_END_OF_QUEUE = 11;

    private final int state;
    private final long position;
    private final long updateTime;
    private final float speed;
    private final int errorCode;
    private final List<CustomAction> customActions;

    PlaybackStateCompat(int state, long position, long updateTime, float speed, int errorCode, List<CustomAction> customActions) {
        this.state = state;
        this.position = position;
        this.updateTime = updateTime;
        this.speed = speed;
        this.errorCode = errorCode;
        this.customActions = customActions;
    }

    /** getState */
    public int a() { return state; }

    /** getPosition */
    public long b() { return position; }

    /** getLastPositionUpdateTime */
    public long c() { return updateTime; }

    /** getPlaybackSpeed */
    public float d() { return speed; }

    /** getCustomActions */
    public List<CustomAction> f() { return customActions; }

    /** getErrorCode */
    public int g() { return errorCode; }

    public static class CustomAction {
        private final String action;
        private final Bundle extras;

        /**
         * The public class builds a custom action through CustomAction.Builder from an action, a
         * name and an icon. This stub takes only the action and the extras through a public
         * constructor, and keeps no name or icon.
         */
        public CustomAction(String action, Bundle extras) {
            this.action = action;
            this.extras = extras;
        }

        /** getExtras */
        public Bundle b() { return extras; }
    }

    /**
     * Unlike the public Builder, this one has no setActions, so a built state carries no mask of
     * available actions.
     */
    public static class Builder {
        private int state = STATE_NONE;
        private long position;
        private long updateTime;
        private float speed;
        private int errorCode;
        private final List<CustomAction> customActions = new ArrayList<>();

        public Builder setState(int state, long position, float speed, long updateTime) {
            this.state = state;
            this.position = position;
            this.speed = speed;
            this.updateTime = updateTime;
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder addCustomAction(CustomAction action) {
            customActions.add(action);
            return this;
        }

        public PlaybackStateCompat build() {
            return new PlaybackStateCompat(state, position, updateTime, speed, errorCode,
                    Collections.unmodifiableList(new ArrayList<>(customActions)));
        }
    }
}
