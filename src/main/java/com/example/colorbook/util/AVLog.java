/*
 * Writes error messages to the Android log under one tag, prefixed by a type.
 */
package com.example.colorbook.util;

import android.util.Log;

public class AVLog {
    private static final String TAG="AVLog";

    public static void printErrorLog(String type, String message){
        Log.e(TAG,type+": "+message);
    }


}
