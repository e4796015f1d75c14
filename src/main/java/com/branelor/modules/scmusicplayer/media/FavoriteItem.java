package com.branelor.modules.scmusicplayer.media;

/**
 * A stored favourite: the favourites list id, the track's category id and its song id.
 */
public class FavoriteItem {
    private final String favId;
    private final String categId;
    private final String songId;

    public FavoriteItem(String favId, String categId, String songId) {
        this.favId = favId;
        this.categId = categId;
        this.songId = songId;
    }

    public String getFavId() {
        return favId;
    }

    public String getCategId() {
        return categId;
    }

    public String getSongId() {
        return songId;
    }
}
