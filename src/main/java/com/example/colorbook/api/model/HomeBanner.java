package com.example.colorbook.api.model;

/**
 * One slide of the home banner slider: a drawable and the target it opens ("" none, "subscription"
 * the purchase screen, or a URL).
 */
public class HomeBanner {
    /**
     * A drawable resource id, not a URL.
     */
    private int image;
    /**
     * An empty string means no target; compare with equals, not ==.
     */
    private String bannername;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getBannername() {
        return bannername;
    }

    public void setBannername(String bannername) {
        this.bannername = bannername;
    }
}
