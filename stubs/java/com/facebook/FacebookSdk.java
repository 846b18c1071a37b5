/*
 * Stand-in for the Facebook SDK's FacebookSdk (facebook-core): holds the application context, set when the app
 * starts by the SDK's init provider (com.facebook.internal.FacebookInitProvider, declared in the manifest).
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }
}
