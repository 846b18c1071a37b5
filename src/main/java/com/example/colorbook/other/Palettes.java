package com.example.colorbook.other;

import java.util.ArrayList;
import java.util.List;

/**
 * One colour palette from assets/Palettes.json: a title and its "#rrggbb" colours.
 */
public class Palettes {
    private String title;
    /**
     * Starts empty, so getColors is non-null unless setColors is given null.
     */
    private ArrayList<String> colors = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the list itself, so edits change this palette.
     */
    public List<String> getColors() {
        return colors;
    }

    public void setColors(ArrayList<String> colors) {
        this.colors = colors;
    }
}
