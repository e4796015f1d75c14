/*
 * A mutable bean for one history entry: the row id, the stored type and content, and the image
 * file's name and path. Each field is set and read through plain accessors, and no accessor checks
 * or derives values; the path and the name are kept apart, so callers must keep them consistent.
 */
package com.branelor.modules.scqrgenerator.model;

/**
 * One saved QR code of the history: its database row and the image file it was saved to.
 */
public class HistoryItem {
    private long id;
    private String type;
    private String content;
    private String imageName;
    private String imagePath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
