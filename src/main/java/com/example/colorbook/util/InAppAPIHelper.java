/*
 * Persists subscription state under Constant's SUBSCRIBE and SUBSCRIBE_TIME preference keys.
 * setIsPremium writes the flag and the time, and getDate formats that stored time for display.
 */
package com.example.colorbook.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import com.example.colorbook.other.PreferenceConnector;

import java.util.Date;

public class InAppAPIHelper {
    private static final String TAG = "InApp";

    /**
     * Returns an empty string while no time is stored (0); otherwise it formats the date in the
     * device's locale date format.
     */
    public static String getDate(Context context) {
        String date = "";
        long timeMillis = PreferenceConnector.readLong(context, Constant.SUBSCRIBE_TIME, 0);
        if (timeMillis > 0) {
            Date today = new Date(timeMillis);
            java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
            date = dateFormat.format(today);
        }
        return date;
    }
    /**
     * Any value other than "0", including an empty string, marks the user as subscribed, and a
     * null value throws. The time is written in both cases.
     */
    public static void setIsPremium(Context context, String isPremium, long currentTime) {
        Log.d(TAG, "setIsPremium() called with: context = [" + context + "], premium = [" + isPremium + "], purchaseTime = [" + currentTime + "]");
        if (isPremium.equals("0")) {
            PreferenceConnector.writeBoolean(context, Constant.SUBSCRIBE,false);
        } else {
            PreferenceConnector.writeBoolean(context, Constant.SUBSCRIBE,true);
        }
        PreferenceConnector.writeLong(context, Constant.SUBSCRIBE_TIME, currentTime);
    }
}
