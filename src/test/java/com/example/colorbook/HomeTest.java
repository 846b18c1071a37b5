package com.example.colorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.colorbook.Activity.MainActivity;
import com.example.colorbook.Activity.SettingsActivity;
import com.example.colorbook.view.RecyclerTabLayout;
import com.google.android.gms.ads.AdView;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class HomeTest {
    @Test
    public void categoriesFromContentApiFillTabsAndGrids() {
        MainActivity main = TestUtil.openHome();
        ViewPager pager = main.findViewById(R.id.img_viewpager);
        int categories = pager.getAdapter().getCount();
        // At least two categories are needed for the tab click below.
        assertTrue(categories >= 2);

        RecyclerTabLayout tabs = main.findViewById(R.id.category_tab_ly);
        assertEquals(categories, tabs.getAdapter().getItemCount());
        TextView second = (TextView) tabs.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(pager.getAdapter().getPageTitle(1), second.getText());
        second.performClick();
        assertEquals(1, pager.getCurrentItem());
        // The tab's selected state shows only after a layout pass.
        TestUtil.layout(main);
        assertTrue(tabs.findViewHolderForAdapterPosition(1).itemView.isSelected());

        // Every page is a live child at once, so each grid can be checked without swiping.
        assertEquals(categories, pager.getChildCount());
        for (int i = 0; i < categories; i++) {
            GridView grid = TestUtil.grid(main, i);
            assertTrue(grid.getAdapter().getCount() > 0);
        }
        // The grids show their thumbnails from the content server.
        ImageView thumb = TestUtil.grid(main, 0).getChildAt(0).findViewById(R.id.iv_thumb);
        TestUtil.waitFor(() -> thumb.getDrawable() != null);

        // Billing answered (unpaid): the banner slider and the banner ad are shown.
        SliderView slider = main.findViewById(R.id.imageSlider);
        AdView ad = main.findViewById(R.id.adView);
        // Both wait for answers from the stub servers.
        TestUtil.waitFor(() -> slider.getChildCount() > 0 && ad.getChildCount() > 0);
        assertEquals(View.VISIBLE, ad.getVisibility());

        main.findViewById(R.id.iv_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), TestUtil.target(TestUtil.nextStarted()));

        // Leaving home unregisters the grids' receivers along with its own.
        TestUtil.home.pause().stop().destroy();
        for (String action : new String[]{"img_update", "unlock_effect"}) {
            assertTrue(action, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).isEmpty());
        }
    }
}
