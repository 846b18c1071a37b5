package com.example.colorbook.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.example.colorbook.R;
import com.example.colorbook.api.FirebaseHandler;
import com.example.colorbook.other.PreferenceConnector;

/**
 * The launcher: fetches the remote config (the paywall flag), then opens the intro on the first
 * run and the home screen once MainActivity has been reached (INTRO_DONE).
 */
public class SplashActivity extends BaseActivity {
    /** How long to wait for the remote config, which gives no callback when its fetch fails. */
    private static final long FETCH_TIMEOUT_MS = 5000;
    /**
     * Both the config listener and the timeout call openNext; this makes the second call do
     * nothing.
     */
    private boolean opened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        FirebaseHandler firebaseHandler = new FirebaseHandler();
        firebaseHandler.setFirebaseDataListener(this::openNext);
        firebaseHandler.getDataFromFirebase(this);
        // Fallback for a fetch that never calls back; a late callback is then ignored.
        new Handler(Looper.getMainLooper()).postDelayed(this::openNext, FETCH_TIMEOUT_MS);
    }

    private void openNext() {
        // isFinishing also stops a timeout that fires after the user left the splash.
        if (opened || isFinishing()) return;
        opened = true;
        boolean introDone = PreferenceConnector.readBoolean(this, PreferenceConnector.INTRO_DONE, false);
        startActivity(new Intent(this, introDone ? MainActivity.class : IntroActivity.class));
        finish();
    }
}
