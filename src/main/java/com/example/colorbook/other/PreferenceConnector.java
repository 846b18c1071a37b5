/*
 * Static helpers that store and read typed values in one private SharedPreferences file. Every
 * read and write goes through getPreferences. Each write builds a fresh editor through getEditor
 * and commits it synchronously, so the value is stored by the time the call returns. Readers
 * return the caller's default when the key is absent, except readStatus, whose default is fixed at
 * 1. The string constants are key names for callers to pass in.
 */
package com.example.colorbook.other;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("ALL")
public class PreferenceConnector {
  /**
   * All helpers use this single file name, so keys from every caller share one namespace; renaming
   * it leaves earlier values behind in the old file.
   */
  public static final String PREF_NAME = "PEOPLE_PREFERENCES";
  public static final int MODE = Context.MODE_PRIVATE;

  /**
   * These are only key names; callers choose the value type, and reading a key with a different
   * getter type than it was written with throws ClassCastException.
   */
  public static final String One_survy_Done = "One_survy_Done";
  public static final String VERSION_CODE = "VERSION_CODE";
  public static final String is_survyShown_time = "is_survyShown_time";

  public static final String NOT_SOW_ONETIME_AD = "NOT_SOW_ONETIME_AD";
  public static final String NOT_SHOW_ONE_TIME_PURCHASE_SCREEN = "NOT_SHOW_ONE_TIME_PURCHASE_SCREEN";
  public static final String INTRO_DONE = "INTRO_DONE";
  public static final String VIDEO_AD_TURN = "VIDEO_AD_TURN";
  public static final String FIRST_TIME_OPEN_APP = "FIRST_TIME_OPEN_APP";
  public static final String ONE_TIME_PERMISSION_CHECK = "ONE_TIME_PERMISSION_CHECK";
  public static final String REVIEW_TIME_COUNT = "REVIEW_TIME_COUNT";
  public static final String SHOW_REVIEW_DIALOG = "SHOW_REVIEW_DIALOG";
  public static final String REWARDED_VIDEO_ID = "REWARDED_VIDEO_ID";

  /**
   * The boolean result of commit() is discarded, so a failed write goes unnoticed by the caller.
   */
  public static void writeBoolean(Context context, String key, boolean value) {
    getEditor(context).putBoolean(key, value).commit();
  }

  public static boolean readBoolean(Context context, String key, boolean defaultValue) {
    return getPreferences(context).getBoolean(key, defaultValue);
  }

  /**
   * Stores exactly like writeInteger, so a key written here can be read with readInteger and the
   * reverse.
   */
  public static void writeStatus(Context context, String key, int value) {
    getEditor(context).putInt(key, value).commit();
  }

  /**
   * No default parameter here: an absent key reads as 1, unlike readInteger.
   */
  public static int readStatus(Context context, String key) {
    return getPreferences(context).getInt(key, 1);
  }

  public static void writeInteger(Context context, String key, int value) {
    getEditor(context).putInt(key, value).commit();
  }

  public static int readInteger(Context context, String key, int defaultValue) {
    return getPreferences(context).getInt(key, defaultValue);
  }

  public static void writeString(Context context, String key, String value) {
    getEditor(context).putString(key, value).commit();
  }

  public static String readString(Context context, String key, String defaultValue) {
    return getPreferences(context).getString(key, defaultValue);
  }

  public static void writeFloat(Context context, String key, float value) {
    getEditor(context).putFloat(key, value).commit();
  }

  public static float readFloat(Context context, String key, float defaultValue) {
    return getPreferences(context).getFloat(key, defaultValue);
  }

  public static void writeLong(Context context, String key, long value) {
    getEditor(context).putLong(key, value).commit();
  }

  public static long readLong(Context context, String key, long defaultValue) {
    return getPreferences(context).getLong(key, defaultValue);
  }

  public static SharedPreferences getPreferences(Context context) {
    return context.getSharedPreferences(PREF_NAME, MODE);
  }

  /**
   * A new editor per call means each write helper commits only its own change; to batch several
   * changes, use the returned editor and commit once.
   */
  public static SharedPreferences.Editor getEditor(Context context) {
    return getPreferences(context).edit();
  }

  /**
   * After removal, the next read returns the caller's default, or 1 through readStatus.
   */
  public static void remove(Context context, String key) {
    getEditor(context).remove(key).commit();
  }

}
