/*
 * Typed read and write access to a single private SharedPreferences file, plus a map of Images
 * stored as Gson JSON under one key. The constructor stores its context in a static field, so all
 * instances share the context passed most recently, and one instance must be built before any
 * method is called. Missing keys read back as 0, 0, "" or false from the scalar getters, and as
 * null from getArrayList. Every write uses apply except clearPrefrence, which uses commit.
 */
package com.example.colorbook.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.example.colorbook.api.model.Images;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PrefrencesDatabase {
    public static final String PREFS_NAME = "appname_prefs";
    /**
     * Static, so constructing a second instance with a different context changes it for the first
     * as well.
     */
    private static Context context;
    public PrefrencesDatabase(Context context) {
        PrefrencesDatabase.context=context;
    }

    public boolean sharedPreferenceExist(String key) {

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // True even when the stored value equals a getter's default, so this is the only way to
        // tell a stored 0 or false from an absent key.
        return sp.contains(key);
    }

    public void clearPrefrence(String key) {
        Editor editor = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).edit();
        editor.remove(key);
        // commit writes synchronously. Its success result is ignored.
        editor.commit();
    }

    public void setInt(String dbname, int dbinteger) {
        SharedPreferences settings;
        Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putInt(dbname, dbinteger);
        // apply updates memory at once and writes to disk later, so a getInt right after already
        // sees the new value.
        editor.apply();
    }

    public int getInt(String dbname) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key gives 0. A key holding another type throws ClassCastException.
        return settings.getInt(dbname, 0);
    }

    public void setLong(String dbname, long dblong) {
        SharedPreferences settings;
        Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putLong(dbname, dblong);
        editor.apply();

    }

    public long getlong(String dbname) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getLong(dbname, 0);
    }

    public void setStr(String dbname, String dbstring) {
        SharedPreferences settings;
        Editor editor;
        settings = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(dbname, dbstring);
        editor.apply();
    }

    public String getStr(String dbname) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key gives an empty string, not null.
        return settings.getString(dbname, "");
    }

    public void setBool(String dbname, boolean dbboolean) {
        SharedPreferences settings;
        Editor editor;
        settings = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean(dbname, dbboolean);
        editor.apply();

    }

    public boolean getBool(String dbname) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(dbname, false);
    }

    public void setArraylist(String dbname, HashMap<String ,Images> item){
        SharedPreferences settings;
        Editor editor;
        settings = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        // The whole map is replaced by one JSON string. A null map is stored as the text "null".
        editor.putString(dbname, new Gson().toJson(item));
        editor.apply();

    }

    public HashMap<String, Images> getArrayList(String dbname){
        SharedPreferences settings = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Defaults to null, and Gson returns null for null input, so a never-written key gives a
        // null map.
        String json = settings.getString(dbname, null);
        // The TypeToken keeps the generic type, so the map's values come back as Images objects
        // instead of generic maps.
        Type type = new TypeToken<HashMap<String , Images>>() {}.getType();
        return gson.fromJson(json, type);
    }
}
