package com.example.colorbook;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class LayoutInflationTest {
    @Test
    public void aboutLayoutHasTheViewsAboutActvityLooksUp() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View root = LayoutInflater.from(context).inflate(R.layout.activity_about_actvity, null);
        assertTrue(root.findViewById(R.id.close) instanceof ImageView);
        assertTrue(root.findViewById(R.id.privacypolicytext) instanceof TextView);
        assertTrue(root.findViewById(R.id.termsofuse) instanceof TextView);
    }
}
