package com.example.colorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.example.colorbook.Activity.IntroActivity;
import com.example.colorbook.Activity.MainActivity;
import com.example.colorbook.Activity.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class IntroTest {
    @Test
    public void introPagesLeadToPermissionScreenAndShowOnFirstRunOnly() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.view_pager);
        Button next = intro.findViewById(R.id.btn_next);
        Button skip = intro.findViewById(R.id.btn_skip);
        // Three pages, with one dot each.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) intro.findViewById(R.id.layoutDots)).getChildCount());

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        // On the last page next reads PROCEED and skip is hidden.
        assertEquals("PROCEED", next.getText().toString());
        assertEquals(View.GONE, skip.getVisibility());
        next.performClick();
        assertEquals(PermissionActivity.class.getName(), TestUtil.target(TestUtil.nextStarted()));

        // Later runs go straight to the home screen.
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), TestUtil.target(TestUtil.nextStarted()));
        assertTrue(again.isFinishing());

        // The first instance still handles clicks after the second was built.
        intro.findViewById(R.id.btnTermsOfService).performClick();
        Intent terms = TestUtil.nextStarted();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertTrue(terms.getDataString().endsWith("terms.html"));
    }
}
