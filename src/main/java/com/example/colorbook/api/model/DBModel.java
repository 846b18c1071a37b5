package com.example.colorbook.api.model;

/**
 * One row of the image table: its key and the image bytes.
 */
public class DBModel {
    private String id;
    private byte[] image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the array itself; changing it changes this row's image.
     */
    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
}
