package com.example.colorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.example.colorbook.Activity.IntroActivity;
import com.example.colorbook.Activity.MainActivity;
import com.example.colorbook.Activity.SplashActivity;
import com.example.colorbook.other.PreferenceConnector;
import com.example.colorbook.test.MyConstant;
import com.example.colorbook.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class StartupTest {
    @Test
    public void launcherFetchesRemoteConfigThenOpensIntroOnFirstRunAndHomeAfter() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's application class is in use, so its onCreate has run.
        assertTrue(app instanceof MyApp);
        // MyApp.onCreate ran to its end: billing answered the subscription query.
        TestUtil.waitFor(() -> PreferenceConnector.getPreferences(app).contains(Constant.SUBSCRIBE));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // First run: without INTRO_DONE the launcher opens the intro and finishes itself.
        assertEquals(IntroActivity.class.getName(), TestUtil.target(TestUtil.nextStarted()));
        assertTrue(splash.isFinishing());
        // The key's presence, not its value, shows the remote config was stored before the
        // launcher left.
        assertTrue(PreferenceConnector.getPreferences(app).contains(MyConstant.is_new_paywall_enable));

        // Once the intro is marked done, a second launcher goes home.
        PreferenceConnector.writeBoolean(app, PreferenceConnector.INTRO_DONE, true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), TestUtil.target(TestUtil.nextStarted()));
    }
}
