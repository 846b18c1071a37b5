/*
 * First-run onboarding. The Intromanager check sends returning users straight to MainActivity;
 * otherwise three slide layouts are shown in a pager whose page is advanced by the next buttons. A
 * page-change listener rebuilds the dot indicator and switches the next button label. Skip, or
 * next on the last slide, opens PermissionActivity, and two links open the terms and privacy
 * pages.
 */
package com.example.colorbook.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.colorbook.Intromanager;
import com.example.colorbook.R;
import com.example.colorbook.view.NonSwipeableViewPager;

public class IntroActivity extends BaseActivity {
    /**
     * Static handle on the instance that actually showed the intro; it is assigned only after the
     * first-run check passes.
     */
    public static IntroActivity introActivity;
    private NonSwipeableViewPager viewPager;

    private LinearLayout dotsLayout;
    /**
     * Slide layout ids in display order; their count drives the adapter, the dots and the
     * last-page test.
     */
    private int[] layouts;
    Button next;
    Button skip;

    private TextView[] dots;
    private ViewPagerAdapter viewPagerAdapter;
    ImageView btn_next_;

    private TextView btnTermsOfService;
    private TextView btnPrivacyPolicy;

    private Intromanager intromanager;
    /**
     * On the last index the next button reads PROCEED and skip is hidden; on any other page it
     * reads NEXT and skip is visible.
     */
    ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            IntroActivity.this.addBottomDots(position);
            if (position == IntroActivity.this.layouts.length - 1) {
                IntroActivity.this.next.setText("PROCEED");
                IntroActivity.this.skip.setVisibility(View.GONE);
                return;
            }
            IntroActivity.this.next.setText("NEXT");
            IntroActivity.this.skip.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Inflates one slide layout per position into the pager, returning the inflated view as the
     * page key.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key returned by instantiateItem is the view itself, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            this.layoutInflater = (LayoutInflater) IntroActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = this.layoutInflater.inflate(IntroActivity.this.layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return IntroActivity.this.layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page keys are the inflated views, so identity comparison is enough.
            return view == object;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.intromanager = new Intromanager(this);
        // After the first run, MainActivity is started instead of the intro screen.
        if (!this.intromanager.Check()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        // The first-run state is recorded before any slide is shown, so it does not depend on the
        // user finishing the intro.
        this.intromanager.setFirst(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The stable full-screen layout flags let content draw under the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_intro);
        introActivity = this;
        this.viewPager = findViewById(R.id.view_pager);
        this.dotsLayout = findViewById(R.id.layoutDots);
        this.skip = findViewById(R.id.btn_skip);
        this.next = findViewById(R.id.btn_next);
        this.btn_next_ =findViewById(R.id.btn_next_);
        this.btnTermsOfService = findViewById(R.id.btnTermsOfService);
        this.btnPrivacyPolicy = findViewById(R.id.btnPrivacyPolicy);
        this.layouts = new int[]{R.layout.slider_1, R.layout.slider_2, R.layout.slider_3};
        // The page-change listener does not fire for the initial page, so the dots for page 0 are
        // drawn by hand.
        addBottomDots(0);
        this.viewPagerAdapter = new ViewPagerAdapter();
        this.viewPager.setAdapter(this.viewPagerAdapter);
        this.viewPager.addOnPageChangeListener(this.viewListener);
        this.skip.setOnClickListener(v -> {
            launchHomeScreen();
        });
        this.next.setOnClickListener(view -> {
            // getItem(1) is the next index; on the last slide of three it is 3, which equals
            // layouts.length, so the home screen is launched instead of paging.
            int current = getItem(1);
            if (current < IntroActivity.this.layouts.length) {
                IntroActivity.this.viewPager.setCurrentItem(current);
            } else {
                IntroActivity.this.launchHomeScreen();
            }
        });

        // Same paging rule as the next button, but past the last slide it starts
        // PermissionActivity directly.
        btn_next_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int current = getItem(1);
                if (current < layouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    Intent intent = new Intent(IntroActivity.this, PermissionActivity.class);
                    startActivity(intent);
                }
            }
        });
        btnTermsOfService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://colorstudio.example/apps/terms.html"));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(browserIntent);
            }
        });
        btnPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://colorstudio.example/apps/privacypolicy.html"));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(browserIntent);
            }
        });

    }

    /**
     * Rebuilds the indicator from scratch on each call: it removes the old dots, adds one bullet
     * per slide in the inactive colour for currentPage, then recolours the current dot with the
     * active colour. For page 1 of 3, all three get colorsInactive[1] and dot 1 gets
     * colorsActive[1]. Both colour arrays need at least layouts.length entries.
     */
    private void addBottomDots(int currentPage) {
        this.dots = new TextView[this.layouts.length];
        int[] colorsActive = getResources().getIntArray(R.array.dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.dot_inactive);
        this.dotsLayout.removeAllViews();
        int i = 0;
        while (true) {
            if (i < this.dots.length) {
                this.dots[i] = new TextView(this);
                // "&#8226;" is the HTML entity for a bullet character.
                this.dots[i].setText(Html.fromHtml("&#8226;"));
                this.dots[i].setTextSize(35.0f);
                this.dots[i].setTextColor(colorsInactive[currentPage]);
                this.dotsLayout.addView(this.dots[i]);
                i++;
            } else if (this.dots.length > 0) {
                this.dots[currentPage].setTextColor(colorsActive[currentPage]);
                return;
            } else {
                return;
            }
        }
    }

    /**
     * Offset from the pager's current index; callers pass 1 to get the next page.
     */
    private int getItem(int offset) {
        return this.viewPager.getCurrentItem() + offset;
    }


    /**
     * Shared by skip and by next past the last slide.
     */
    private void launchHomeScreen() {
        // PermissionActivity.openapp finishes this screen and opens MainActivity.
        startActivity(new Intent(this, PermissionActivity.class));
    }
}
