package com.example.colorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Switch;

import com.example.colorbook.Activity.AboutActvity;
import com.example.colorbook.Activity.SettingsActivity;
import com.example.colorbook.util.Prefrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class SettingsTest {
    @Test
    public void soundSwitchIsWhatColouringReadsAndAboutOpensItsLinks() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch sound = settings.findViewById(R.id.switch_sound_effect);
        // Sound starts on when nothing is stored.
        assertTrue(sound.isChecked());
        sound.performClick();
        // Each read uses the opposite default, so a missing key fails as well as a wrong value.
        assertFalse(new Prefrence(settings).get_BOOLEAN("soundeffect", true));
        sound.performClick();
        assertTrue(new Prefrence(settings).get_BOOLEAN("soundeffect", false));

        // About is reached through settings; its intent is replayed to build that screen.
        settings.findViewById(R.id.txt_settings_about).performClick();
        Intent toAbout = TestUtil.nextStarted();
        assertEquals(AboutActvity.class.getName(), TestUtil.target(toAbout));
        AboutActvity about = Robolectric.buildActivity(AboutActvity.class, toAbout).setup().get();
        about.findViewById(R.id.privacypolicytext).performClick();
        // Each link starts an activity whose data string is the page address.
        assertEquals("http://colorstudio.example/apps/privacypolicy.html", TestUtil.nextStarted().getDataString());
        about.findViewById(R.id.termsofuse).performClick();
        assertEquals("http://colorstudio.example/apps/terms.html", TestUtil.nextStarted().getDataString());
    }
}
