/*
 * Gates entry to MainActivity behind the READ_PHONE_STATE permission and the draw-over-other-apps
 * setting. Continue requests the phone permission first with code 111. Once that is held, it sends
 * the user to the overlay settings page. Every return to this screen goes through onResume, which
 * opens the app once both are held. openapp closes this screen and the intro activity, if it is
 * still referenced, and starts MainActivity.
 */
package com.example.colorbook.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.example.colorbook.R;

import java.util.ArrayList;

public class PermissionActivity extends BaseActivity {

    private TextView btnContinue;
    private ImageView btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissionactivity);

        btnContinue = findViewById(R.id.btnContinue);
        btnClose = findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPermissionGranted()) {
                    // Overlay permission has no runtime dialog and can only be granted on the
                    // system settings screen. The result is picked up in onResume when the user
                    // comes back.
                    if (!Settings.canDrawOverlays(PermissionActivity.this)) {
                        Intent i = new Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivity(i);
                    } else {
                        openapp();
                    }
                } else {
                    requestCdoPermissions();
                }
            }
        });

    }
    public void openapp() {
        // IntroActivity exposes a static reference; it is finished here so back navigation from
        // the home screen does not return to the intro.
        if (IntroActivity.introActivity != null) {
            IntroActivity.introActivity.finish();
        }
        startActivity(new Intent(PermissionActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant moves forward; a denial leaves the user on this screen to press Continue
        // again.
        if (requestCode == 111) {
            if (isPermissionGranted()) {

                if (!Settings.canDrawOverlays(PermissionActivity.this)) {
                    Intent i = new Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivity(i);
                } else {
                    openapp();
                }
            }
        }
    }

    private boolean isPermissionGranted() {
        // Any state other than PERMISSION_DENIED counts as granted.
        int permState = getApplicationContext().checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
        return permState != PackageManager.PERMISSION_DENIED;
    }

    private void requestCdoPermissions() {
        ArrayList<String> required_permissions = new ArrayList<>();
        required_permissions.add(android.Manifest.permission.READ_PHONE_STATE);

        // Request code 111 ties this request to the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(PermissionActivity.this, required_permissions.toArray(new String[required_permissions.size()]), 111);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPermissionGranted() && Settings.canDrawOverlays(PermissionActivity.this)) {
            // Opening the app is posted to the main looper with a 100 ms delay instead of being
            // started directly from onResume.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    openapp();
                }
            },100);
        }
    }
}
