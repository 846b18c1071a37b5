/*
 * Toggles the SDK debug mode when a broadcast with action telmefen_debug arrives, storing the flag
 * in the doraSdk preferences and showing the new state in a toast. Turning it on plants a
 * DebugLogTree and logs the stored client key; turning it off removes every planted Timber tree.
 */
package com.calldorado.telmefen.sdk.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import logging.DebugLogTree;

import timber.log.Timber;

public class DebugReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context != null && intent != null && intent.getAction() != null && intent.getAction().equals("telmefen_debug")) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("doraSdk", Context.MODE_PRIVATE);
            String clientKey = sharedPreferences.getString("client_key", "0");
            // Inverts the stored flag; a missing key counts as off, so the first broadcast turns
            // debug mode on.
            boolean debugModeOn = !sharedPreferences.getBoolean("isDebugModeOn", false);
            sharedPreferences.edit().putBoolean("isDebugModeOn", debugModeOn).apply();
            Toast.makeText(context, "Debug mode: " + debugModeOn, Toast.LENGTH_LONG).show();
            if (debugModeOn) {
                Timber.plant(new DebugLogTree());
                Timber.d("client key = %s", clientKey);
                return;
            }
            Timber.uprootAll();
        }
    }
}
