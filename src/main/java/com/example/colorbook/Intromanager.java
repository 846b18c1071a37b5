package com.example.colorbook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * First-run flag of the intro: Check() is true until setFirst(false) is stored.
 */
public class Intromanager {
    private static final String PREFS_NAME = "intro_prefs";
    private static final String KEY_FIRST = "first";
    private final SharedPreferences preferences;

    public Intromanager(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean Check() {
        // Defaults to true, so a fresh install or cleared data shows the intro.
        return preferences.getBoolean(KEY_FIRST, true);
    }

    public void setFirst(boolean isFirst) {
        // apply writes in the background; a read right after still sees the new value.
        preferences.edit().putBoolean(KEY_FIRST, isFirst).apply();
    }
}
