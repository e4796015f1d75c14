/*
 * Shows the current play list in a RecyclerView and tracks which row, if any, carries the pause
 * icon. Each row shows the title, artist, album art through Glide and a marker for local tracks.
 * It also shows a play or pause icon, chosen by comparing its position with playingPosition. A tap
 * clears the mark and passes the position to the OnItemClickListener. A completed swipe, after a
 * short delay, reports a favourite change (swipe right) or a removal (the other way) to the
 * PlaylistCallback. setNowPlaying moves the mark to the row with a matching media id and calls c
 * with the positions whose mark changed. setTracks must be called first, because counting and
 * binding read the list directly.
 */
package com.branelor.modules.scmusicplayer.list;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.branelor.modules.scmusicplayer.R;
import com.branelor.modules.scmusicplayer.model.MutableMediaMetadata;
import com.branelor.modules.scmusicplayer.widget.SwipeLayout;

import java.util.List;

/**
 * {@link RecyclerView} adapter to show current play list
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> implements MetadataListener {
    private List<MutableMediaMetadata> tracks;
    private RequestManager glide;
    private OnItemClickListener listener;
    private PlaylistCallback callback;
    /**
     * 1919 picks the swipe-right row layout, and any other value picks the swipe-left one.
     */
    private int layoutMode;
    /**
     * Row that shows the pause icon, or -1 (the value of RecyclerView.NO_POSITION) when none does.
     */
    private int playingPosition = -1;

    public PlaylistAdapter(PlaylistCallback callback, int layoutMode, RequestManager glide) {
        this.callback = callback;
        this.layoutMode = layoutMode;
        this.glide = glide;
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        bindTrack(holder, position);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindTrack(PlaylistViewHolder viewHolder, int position) {
        MutableMediaMetadata track = tracks.get(position);
        MediaMetadataCompat metadata = track.getMetadata();
        viewHolder.titleView.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        viewHolder.artistView.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        String uri = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
        RequestBuilder<Drawable> request;
        RequestOptions options;
        // A null or empty art URI falls back to loading the default artwork resource directly; a
        // non-empty URI is loaded with the default artwork passed to RequestOptions.a.
        if (uri != null && !uri.isEmpty()) {
            request = glide.load(uri).apply(RequestOptions.b());
            options = RequestOptions.a(R.drawable.scmusicplayer_default_artwork);
        } else {
            request = glide.load(R.drawable.scmusicplayer_default_artwork);
            options = RequestOptions.b();
        }
        request.apply(options).into(viewHolder.albumCoverView);
        // Set in both directions because holders are recycled, so a non-local track must not keep
        // a marker left from an earlier row.
        viewHolder.localView.setVisibility(track.isLocal() ? View.VISIBLE : View.GONE);

        // Example: with playingPosition 3, row 3 gets the pause icon and every other row the play
        // icon; with -1 every row gets play.
        int icon = position == playingPosition
                ? R.drawable.scmusicplayer_ic_pause : R.drawable.scmusicplayer_ic_play;
        glide.load(icon).into(viewHolder.playPauseView);
    }

    public void setTracks(List<MutableMediaMetadata> tracks) {
        this.tracks = tracks;
    }

    @Override
    public int getItemViewType(int position) {
        if (layoutMode == 1919) {
            return R.layout.scmusicplayer_playlist_item_swipe_right;
        } else {
            return R.layout.scmusicplayer_playlist_item_swipe_left;
        }
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PlaylistViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final PlaylistViewHolder holder = new PlaylistViewHolder(view);

        // Only a completed swipe acts; the start, open and close events are ignored.
        holder.swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onSwipeStart(SwipeLayout swipeLayout, boolean canceled) {

            }

            @Override
            public void onSwipeComplete(final SwipeLayout swipeLayout, boolean isMoveToRight) {
                if (callback == null) {
                    return;
                }

                // The callback runs 200 ms later on this thread's Handler and takes the row's
                // position then, as rows may have moved or left meanwhile; then the row is reset.
                if (holder.e() != RecyclerView.NO_POSITION) {
                    final boolean swipeRight = isMoveToRight;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int position = holder.e();
                            // The row left the list during the delay, so nothing is reported and
                            // only the swipe is undone.
                            if (position == RecyclerView.NO_POSITION) {
                                holder.swipeLayout.reset();
                                return;
                            }
                            MutableMediaMetadata metadata = tracks.get(position);
                            if (swipeRight) {
                                callback.onFavoriteChanged(metadata);
                            } else {
                                // A removal reports both the track and its current position, while
                                // a favourite change reports only the track.
                                callback.onTrackRemoved(metadata, position);
                            }
                            holder.swipeLayout.reset();
                        }
                    }, 200);
                }
            }

            @Override
            public void onOpen(SwipeLayout swipeLayout, boolean isMoveToRight) {

            }

            @Override
            public void onClose(SwipeLayout swipeLayout, boolean isMoveToRight) {

            }
        });

        // Without a listener the tap changes nothing, not even the mark. Otherwise the mark is
        // cleared and the old playing row is passed to c before the click is reported, and a later
        // setNowPlaying sets the new mark.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.e();
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    int oldNowPlayingPosition = playingPosition;
                    playingPosition = RecyclerView.NO_POSITION;
                    c(oldNowPlayingPosition);
                    listener.onItemClick(position);
                }
            }
        });

        return holder;
    }

    /**
     * Matches rows by media id, and incoming metadata with a null media id matches no row. Null
     * metadata clears the mark and calls f instead.
     */
    @Override
    public void setNowPlaying(MutableMediaMetadata metadata, boolean isPlaying) {
        if (metadata == null) {
            playingPosition = -1;
            f();
            return;
        }

        int nowPlayingIndex = -1;
        for (int i = 0; i < tracks.size(); ++i) {
            MutableMediaMetadata md = tracks.get(i);
            if (metadata.getMediaId() != null && metadata.getMediaId().equals(md.getMediaId())) {
                nowPlayingIndex = i;
                break;
            }
        }

        // Example while playing: with the mark on row 2 and the track found at row 5,
        // playingPosition becomes 5 and c gets 2, then 5. If the track is not in the list, the old
        // mark is dropped and c gets its row. With no old mark, nothing happens.
        if (isPlaying) {
            int notifyPosition;
            if (nowPlayingIndex != -1) {
                if (playingPosition != RecyclerView.NO_POSITION) {
                    // we already have playing index, so notifies both old and new playing position
                    int oldNowPlayingPosition = playingPosition;
                    playingPosition = nowPlayingIndex;
                    c(oldNowPlayingPosition);
                } else {
                    playingPosition = nowPlayingIndex;
                }
                notifyPosition = playingPosition;
            } else {
                if (playingPosition == RecyclerView.NO_POSITION)  {
                    return;
                }

                notifyPosition = playingPosition;
                playingPosition = -1;
            }
            c(notifyPosition);
        } else {
            // When not playing, the mark is cleared whatever row it was on, and that row is
            // refreshed.
            int oldNowPlayingPosition = playingPosition;
            playingPosition = RecyclerView.NO_POSITION;
            if (oldNowPlayingPosition != RecyclerView.NO_POSITION) {
                c(oldNowPlayingPosition);
            }
        }
    }

    /**
     * Changes no bound row by itself, so the new icon appears only when rows are next bound.
     */
    public void setPlayingPosition(int position) {
        playingPosition = position;
    }

    static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView artistView;
        ImageView albumCoverView;
        ImageView playPauseView;
        View containerView;
        ImageView localView;
        SwipeLayout swipeLayout;
        View rightView;

        /**
         * Binding and createHolder use the title, artist, cover, play/pause, container, local and
         * swipe views without null checks, so each layout from getItemViewType must contain them.
         */
        private PlaylistViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_text_view);
            artistView = itemView.findViewById(R.id.artist_text_view);
            albumCoverView = itemView.findViewById(R.id.album_cover_image_view);
            playPauseView = itemView.findViewById(R.id.play_pause_image_view);
            containerView = itemView.findViewById(R.id.container_item);
            localView = itemView.findViewById(R.id.local_image_view);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            rightView = itemView.findViewById(R.id.right_view);
        }
    }
}
