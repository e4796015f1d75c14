/*
 * Republishes the player module's resource ids under nested holder classes grouped by resource
 * kind. Each constant is copied from the matching R field, so screens can reach layouts, views,
 * strings, colours, drawables and dimensions through one class. It holds no state and needs no
 * instance. A resource renamed or removed in R must be changed here too, or this class stops
 * compiling.
 */
package com.branelor.modules.scmusicplayer;

/**
 * The module's resource ids by kind, as the player screens name them (the same values as R).
 */
public final class AppResources {
    /**
     * Layout resource ids. Each value equals its R.layout field, so either can be passed to an
     * inflater.
     */
    public static final class Layout {
        public static final int scmusicplayer_category_list = R.layout.scmusicplayer_category_list;
        public static final int scmusicplayer_category_playlist = R.layout.scmusicplayer_category_playlist;
    }

    /**
     * View ids. Each value equals its R.id field, so findViewById with either constant finds the
     * same view. The names keep R's spelling exactly, including mixed case such as
     * control_circle_View and playbackBottomSheet, so they can be matched against the layout files
     * by name.
     */
    public static final class Id {
        public static final int alarm_image_view = R.id.alarm_image_view;
        public static final int appbar_scrolling_view_behavior = R.id.appbar_scrolling_view_behavior;
        public static final int artist_text_view = R.id.artist_text_view;
        public static final int background_image_playback = R.id.background_image_playback;
        public static final int category_header_image_view = R.id.category_header_image_view;
        public static final int category_mask_image_view = R.id.category_mask_image_view;
        public static final int category_play_list_recycler_view = R.id.category_play_list_recycler_view;
        public static final int category_progress_bar = R.id.category_progress_bar;
        public static final int category_recycler_view = R.id.category_recycler_view;
        public static final int category_toolbar = R.id.category_toolbar;
        public static final int circle_view = R.id.circle_view;
        public static final int container_control_playback = R.id.container_control_playback;
        public static final int container_favorite = R.id.container_favorite;
        public static final int container_mute_on_mute = R.id.container_mute_on_mute;
        public static final int container_no_favourites = R.id.container_no_favourites;
        public static final int control_circle_View = R.id.control_circle_View;
        public static final int control_image_view = R.id.control_image_view;
        public static final int cover_image_playback = R.id.cover_image_playback;
        public static final int end_text_view = R.id.end_text_view;
        public static final int expand_image_view = R.id.expand_image_view;
        public static final int expand_playback_container = R.id.expand_playback_container;
        public static final int favorite_image_view = R.id.favorite_image_view;
        public static final int footer_artist_text_view = R.id.footer_artist_text_view;
        public static final int footer_next_image_view = R.id.footer_next_image_view;
        public static final int footer_pause_play_image_view = R.id.footer_pause_play_image_view;
        public static final int footer_playback_container = R.id.footer_playback_container;
        public static final int footer_title_text_view = R.id.footer_title_text_view;
        public static final int header_playback_container = R.id.header_playback_container;
        public static final int mute_image_view = R.id.mute_image_view;
        public static final int nested_scroll_view = R.id.nested_scroll_view;
        public static final int next_image_view = R.id.next_image_view;
        public static final int playbackBottomSheet = R.id.playbackBottomSheet;
        public static final int playback_container = R.id.playback_container;
        public static final int prev_image_view = R.id.prev_image_view;
        public static final int repeat_image_view = R.id.repeat_image_view;
        public static final int seek_bar = R.id.seek_bar;
        public static final int shuffle_image_view = R.id.shuffle_image_view;
        public static final int songs_info_message = R.id.songs_info_message;
        public static final int start_text_view = R.id.start_text_view;
        public static final int title_header_text_view = R.id.title_header_text_view;
        public static final int title_text_view = R.id.title_text_view;
        public static final int toolbar_ic_back = R.id.toolbar_ic_back;
        public static final int toolbar_sub_title = R.id.toolbar_sub_title;
        public static final int toolbar_title = R.id.toolbar_title;
    }

    /**
     * String resource ids. A nested class named String would shadow java.lang.String everywhere
     * inside AppResources; the name StringRes avoids that.
     */
    public static final class StringRes {
        public static final int scmusicplayer_add_to_favorites = R.string.scmusicplayer_add_to_favorites;
        public static final int scmusicplayer_category_list_all = R.string.scmusicplayer_category_list_all;
        public static final int scmusicplayer_category_no_songs = R.string.scmusicplayer_category_no_songs;
        public static final int scmusicplayer_common_error_action_failed_try_again = R.string.scmusicplayer_common_error_action_failed_try_again;
        public static final int scmusicplayer_common_error_end_of_queue = R.string.scmusicplayer_common_error_end_of_queue;
        public static final int scmusicplayer_common_no_category = R.string.scmusicplayer_common_no_category;
        public static final int scmusicplayer_exist_favorites = R.string.scmusicplayer_exist_favorites;
        public static final int scmusicplayer_home_favourites = R.string.scmusicplayer_home_favourites;
        public static final int scmusicplayer_no_network = R.string.scmusicplayer_no_network;
        public static final int scmusicplayer_number_of_tracks = R.string.scmusicplayer_number_of_tracks;
        public static final int scmusicplayer_player_will_stop = R.string.scmusicplayer_player_will_stop;
        public static final int scmusicplayer_sleep_mode_turned_off = R.string.scmusicplayer_sleep_mode_turned_off;
        public static final int scmusicplayer_timer_start = R.string.scmusicplayer_timer_start;
    }

    /**
     * Colour resource ids, not colour values. They still have to be resolved through the
     * resources, for example with ContextCompat.getColor, before use.
     */
    public static final class Color2 {
        public static final int scmusicplayer_color_blue = R.color.scmusicplayer_color_blue;
        public static final int scmusicplayer_playback_background = R.color.scmusicplayer_playback_background;
    }

    /**
     * Drawable resource ids. Like every field here they are ints, so the drawables themselves are
     * loaded only when a caller resolves them.
     */
    public static final class Drawable2 {
        public static final int scmusicplayer_common = R.drawable.scmusicplayer_common;
        public static final int scmusicplayer_common_bottom_header = R.drawable.scmusicplayer_common_bottom_header;
        public static final int scmusicplayer_common_placeholder = R.drawable.scmusicplayer_common_placeholder;
        public static final int scmusicplayer_default_artwork = R.drawable.scmusicplayer_default_artwork;
        public static final int scmusicplayer_default_footer_image = R.drawable.scmusicplayer_default_footer_image;
        public static final int scmusicplayer_ic_add_to_favourites = R.drawable.scmusicplayer_ic_add_to_favourites;
        public static final int scmusicplayer_ic_added_to_favourites = R.drawable.scmusicplayer_ic_added_to_favourites;
        public static final int scmusicplayer_ic_pause = R.drawable.scmusicplayer_ic_pause;
        public static final int scmusicplayer_ic_play = R.drawable.scmusicplayer_ic_play;
        public static final int scmusicplayer_ic_repeat_once = R.drawable.scmusicplayer_ic_repeat_once;
        public static final int scmusicplayer_ic_repeat_playlist = R.drawable.scmusicplayer_ic_repeat_playlist;
        public static final int scmusicplayer_ic_volume = R.drawable.scmusicplayer_ic_volume;
        public static final int scmusicplayer_ic_volume_mute = R.drawable.scmusicplayer_ic_volume_mute;
    }

    /**
     * A dimension resource id. Resources.getDimensionPixelSize turns it into pixels for the
     * current screen density.
     */
    public static final class Dimen {
        public static final int scmusicplayer_behavior_peek_height = R.dimen.scmusicplayer_behavior_peek_height;
    }
}
