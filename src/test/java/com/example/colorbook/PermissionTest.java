package com.example.colorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;

import com.example.colorbook.Activity.IntroActivity;
import com.example.colorbook.Activity.MainActivity;
import com.example.colorbook.Activity.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(AppTestRunner.class)
public class PermissionTest {
    @Test
    public void continueAsksPhoneStateThenOverlayThenOpensHomeAndClosesIntro() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Skip on the intro leads to the permission screen; its intent is replayed to build that
        // screen.
        intro.findViewById(R.id.btn_skip).performClick();
        Intent toPermission = TestUtil.nextStarted();
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, toPermission).setup().get();

        permission.findViewById(R.id.btnContinue).performClick();
        // Continue asks for phone state first, before any overlay step.
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(permission).getLastRequestedPermission().requestedPermissions[0]);

        // Phone state is granted before the result is delivered; overlay stays off so the next
        // step is the overlay settings screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(false);
        // 111 must match the request code the screen uses; result 0 is PERMISSION_GRANTED.
        permission.onRequestPermissionsResult(111, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, TestUtil.nextStarted().getAction());

        // With both allowed, a second Continue goes home and closes both the intro and the
        // permission screen.
        ShadowSettings.setCanDrawOverlays(true);
        permission.findViewById(R.id.btnContinue).performClick();
        assertEquals(MainActivity.class.getName(), TestUtil.target(TestUtil.nextStarted()));
        assertTrue(intro.isFinishing());
        assertTrue(permission.isFinishing());
    }
}
