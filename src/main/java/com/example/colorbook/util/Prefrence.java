package com.example.colorbook.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (the sound-effect switch "soundeffect").
 */
public class Prefrence {
    /**
     * Renaming this loses every saved setting, since the old values stay under the old file.
     */
    public static final String PREFS_NAME = "settings_prefs";
    private final SharedPreferences preferences;

    public Prefrence(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean get_BOOLEAN(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void set_BOOLEAN(String key, boolean value) {
        // apply saves in the background; the new value can be read at once.
        preferences.edit().putBoolean(key, value).apply();
    }
}
