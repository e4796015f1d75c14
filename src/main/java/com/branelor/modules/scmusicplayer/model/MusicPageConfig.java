package com.branelor.modules.scmusicplayer.model;

/**
 * A music page's own settings: the header (title, colours, image) shown over its favourites.
 */
public class MusicPageConfig {
    private final Category category;

    public MusicPageConfig(Category category) {
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }
}
