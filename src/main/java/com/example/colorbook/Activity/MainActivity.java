/*
 * Runs the home screen: a category pager with tabs, an auto-cycling banner slider and a banner ad
 * whose presence depends on subscription state. onCreate binds the views and asks BillingHelper
 * for active subscriptions. That callback calls setupSlider, which stores the premium state, shows
 * or hides the ad and builds the slides. MainApi then fetches the categories and hands them back
 * through setData, which wires the pager and tab layout. While registered from onResume, an
 * "unlock_effect" broadcast rebuilds the slider in its premium form and hides the ad. The
 * purchaseTime field is shared between the billing callback and setupSlider.
 */
package com.example.colorbook.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.Purchase;
import com.androidnetworking.AndroidNetworking;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.example.colorbook.Adapter.CategoryPagerAdapter;
import com.example.colorbook.Adapter.SliderAdapter;
import com.example.colorbook.MyApp;
import com.example.colorbook.R;
import com.example.colorbook.api.AdsCallMethod;
import com.example.colorbook.api.EVENT_TYPE;
import com.example.colorbook.api.apicall.MainApi;
import com.example.colorbook.api.model.Categories;
import com.example.colorbook.api.model.HomeBanner;
import com.example.colorbook.database.DatabaseHelper;
import com.example.colorbook.database.DatabaseUtils;
import com.example.colorbook.other.PreferenceConnector;
import com.example.colorbook.util.BillingHelper;
import com.example.colorbook.util.Constant;
import com.example.colorbook.util.InAppAPIHelper;
import com.example.colorbook.view.RecyclerTabLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements MainApi.MainApiCallbackListener, AdsCallMethod.AdsCallMethodCallbackListener {

    private static final String TAG = "MainActivity";
    /**
     * Static handle to the current instance, set in onCreate and used as the Context for
     * preference writes, the progress dialog and receiver registration.
     */
    public static Activity activity;
    @BindView(R.id.category_tab_ly)
    RecyclerTabLayout category_tab_ly;
    @BindView(R.id.img_viewpager)
    ViewPager img_viewpager;
    @BindView(R.id.iv_settings)
    ImageView iv_settings;
    protected MainApi mainApi;
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;
    ArrayList<Integer> bannerlist = new ArrayList<>();
    ArrayList<String> bannerURL = new ArrayList<>();
    ArrayList<HomeBanner> homeBannerArrayList = new ArrayList<>();
    protected CategoryPagerAdapter categoryPagerAdapter;
    private AdView mAdView;
    private AdsCallMethod adsCallMethod;
    /**
     * Rebuilds the slider exactly as setupSlider(true, ...) would: five slides and no subscription
     * slide. It hides the ad but does not call InAppAPIHelper, so no premium state is saved from
     * here.
     */
    BroadcastReceiver broadcastReceiverunlock = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            mAdView.setVisibility(View.GONE);

            bannerlist = new ArrayList<Integer>();
            bannerlist.add(R.drawable.b1);
            bannerlist.add(R.drawable.b3);
            bannerlist.add(R.drawable.b4);
            bannerlist.add(R.drawable.b5);
            bannerlist.add(R.drawable.b6);

            bannerURL = new ArrayList<>();
            bannerURL.add("");
            bannerURL.add("https://community.example/groups/000000000000000/");
            bannerURL.add("https://photos.example/sampleapp/");
            bannerURL.add("https://videos.example/@sampleapp");
            bannerURL.add("https://microblog.example/sampleapp");

            // create an array list to add slider data model.
            homeBannerArrayList = new ArrayList<>();

            // bannerlist and bannerURL are read by the same index, so both must hold the same
            // number of entries. The first slide pairs b1 with an empty target.
            for (int i = 0; i < bannerlist.size(); i++) {
                HomeBanner homeBanner = new HomeBanner();
                homeBanner.setImage(bannerlist.get(i));
                homeBanner.setBannername(bannerURL.get(i));
                homeBannerArrayList.add(homeBanner);
            }
            SliderView sliderView = findViewById(R.id.imageSlider);
            SliderAdapter sliderAdapter = new SliderAdapter(getApplicationContext(),homeBannerArrayList);
            sliderView.setSliderAdapter(sliderAdapter);
            sliderView.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);
            sliderView.startAutoCycle();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        activity = MainActivity.this;
        // Marks the intro as completed in shared preferences each time this screen is created.
        PreferenceConnector.writeBoolean(activity, "INTRO_DONE", true);

        databaseHelper = new DatabaseHelper(getApplicationContext(), DatabaseUtils.setTableCoulm());
        // Being offline only triggers a toast; setup continues and the data request below is still
        // made.
        if (!Constant.isNetworkConnected(getApplicationContext())) {
            Toast.makeText(activity, "No Internet Connection.", Toast.LENGTH_SHORT).show();
        }
        adsCallMethod = new AdsCallMethod(this);
        Glide.get(MainActivity.this).setMemoryCategory(MemoryCategory.HIGH);


        AndroidNetworking.initialize(getApplicationContext());

        mSharedPreferences = getPreferences(Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mAdView = findViewById(R.id.adView);

        // If any of the five subscription product ids is active, the latest purchase time among
        // them is kept. For example, purchases at 1000 and 1500 leave purchaseTime at 1500, and
        // the slider is then built as premium. With none active, the slider is built as
        // non-premium; in that case setupSlider ignores the time and stores 0.
        BillingHelper.getInstance().getActiveSubscriptions(purchases -> {
            if (purchases.containsKey("com.appmagic.colornoir.yearly.v1") || purchases.containsKey("com.appmagic.colornoir.monthly.v2") || purchases.containsKey("com.appmagic.colornoir.monthly.v1") || purchases.containsKey("com.appmagic.colornoir.yearly.v2") || purchases.containsKey("com.appmagic.colornoir.monthly.v3")) {
                long yearly = 0;
                long monthly = 0;
                long monthly_v2 = 0;
                long monthly_v3 = 0;
                long yearly_without_trail = 0;
                if (purchases.containsKey("com.appmagic.colornoir.yearly.v1")) {
                    yearly = ((Purchase) purchases.get("com.appmagic.colornoir.yearly.v1")).getPurchaseTime();
                    // purchaseTime is an instance field starting at 0, so Math.max only ever
                    // raises it, including across repeated callbacks.
                    purchaseTime = Math.max(purchaseTime, yearly);
                }
                if (purchases.containsKey("com.appmagic.colornoir.yearly.v2")) {
                    yearly_without_trail = ((Purchase) purchases.get("com.appmagic.colornoir.yearly.v2")).getPurchaseTime();
                    purchaseTime = Math.max(purchaseTime, yearly_without_trail);
                }
                if (purchases.containsKey("com.appmagic.colornoir.monthly.v1")) {
                    monthly = ((Purchase) purchases.get("com.appmagic.colornoir.monthly.v1")).getPurchaseTime();
                    purchaseTime = Math.max(purchaseTime, monthly);
                }
                if (purchases.containsKey("com.appmagic.colornoir.monthly.v2")) {
                    monthly_v2 = ((Purchase) purchases.get("com.appmagic.colornoir.monthly.v2")).getPurchaseTime();
                    purchaseTime = Math.max(purchaseTime, monthly_v2);
                }
                if (purchases.containsKey("com.appmagic.colornoir.monthly.v3")) {
                    monthly_v3 = ((Purchase) purchases.get("com.appmagic.colornoir.monthly.v3")).getPurchaseTime();
                    purchaseTime = Math.max(purchaseTime, monthly_v3);
                }
                setupSlider(true, purchaseTime);
            } else
                setupSlider(false, purchaseTime);


        });
        // The progress indicator is shown before the request; the category result comes back
        // through setData.
        mainApi = new MainApi(this);
        Constant.showProgress(activity);
        mainApi.getData(this, false);
        iv_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainActivity.this,SettingsActivity.class);
                startActivity(intent);
            }
        });
        // Rate dialog show in home screen
        if (Constant.isShowHomeScreenReviewDialog(getApplicationContext()))
            Constant.showReviewDialog(this);


    }

    /**
     * Latest active subscription purchase time in milliseconds, or 0 when none has been seen. It
     * is written by the billing callback in onCreate.
     */
    long purchaseTime = 0;

    /**
     * Starts both lists with b1 and an empty target. A non-premium user gets six slides, with b2
     * paired to "subscription" at index 1, then b3 to b6 paired with the four links. A premium
     * user gets five slides without the subscription slide. It also records the premium flag and
     * shows or hides the banner ad.
     */
    public void setupSlider(boolean isPremium, long time) {
        bannerURL = new ArrayList<>();
        bannerURL.add("");

        bannerlist = new ArrayList<Integer>();
        bannerlist.add(R.drawable.b1);

        Log.e(TAG, "setupSlider: " + isPremium);
        if (isPremium) {
            // Saves premium state "1" together with the purchase time; the non-premium branch
            // below saves "0" with time 0.
            InAppAPIHelper.setIsPremium(this, "1", time);
            mAdView.setVisibility(View.GONE);
        } else {
            try {
                mAdView.setVisibility(View.VISIBLE);
                InAppAPIHelper.setIsPremium(this, "0", 0);
                // Create an ad request.
                AdRequest adRequest = new AdRequest.Builder().build();
                // The listener only logs and forwards load and impression events to the app
                // object, keyed by the banner unit id string.
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        Log.e(TAG, "onAdFailedToLoad: " + adError.getMessage());
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e(TAG, "onAdLoaded: ");
                        MyApp.getMyApp().onAdLoaded(getApplicationContext(), getResources().getString(R.string.admob_banner_id));
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        MyApp.getMyApp().onAdImpression(getApplicationContext(), getResources().getString(R.string.admob_banner_id));

                    }
                });
                // runOnUiThread runs the load immediately on the UI thread or posts it there from
                // any other thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdView.loadAd(adRequest);
                    }
                });
                // The ad-shown event is logged as soon as the load is requested, not when the ad
                // actually loads.
                Constant.event_ad_shown(getResources().getString(R.string.admob_banner_id), EVENT_TYPE.BannerAds.name());
                // The b2 slide and its "subscription" target are added after every ad step. If any
                // of those steps throws, the catch skips both together and the two lists stay the
                // same length.
                bannerlist.add(R.drawable.b2);
                bannerURL.add("subscription");
            } catch (Exception e) {
                Log.e(TAG, "setupSlider: ");
            }
        }

        bannerlist.add(R.drawable.b3);
        bannerlist.add(R.drawable.b4);
        bannerlist.add(R.drawable.b5);
        bannerlist.add(R.drawable.b6);

        bannerURL.add("https://community.example/groups/000000000000000/");
        bannerURL.add("https://photos.example/sampleapp/");
        bannerURL.add("https://videos.example/@sampleapp");
        bannerURL.add("https://microblog.example/sampleapp");
        // create an array list to add slider data model.
        homeBannerArrayList = new ArrayList<>();

        for (int i = 0; i < bannerlist.size(); i++) {
            HomeBanner homeBanner = new HomeBanner();
            homeBanner.setImage(bannerlist.get(i));
            homeBanner.setBannername(bannerURL.get(i));
            homeBannerArrayList.add(homeBanner);
        }
        // Each call attaches a new adapter, which replaces whatever slides the slider showed
        // before.
        SliderView sliderView = findViewById(R.id.imageSlider);
        SliderAdapter sliderAdapter = new SliderAdapter(getApplicationContext(), homeBannerArrayList);
        sliderView.setSliderAdapter(sliderAdapter);
        sliderView.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);
        sliderView.startAutoCycle();
    }

    /**
     * Called by MainApi with the fetched categories; each category becomes a pager page, and the
     * tab layout mirrors the pager.
     */
    @Override
    public void setData(ArrayList<Categories> categories) {
        categoryPagerAdapter = new CategoryPagerAdapter(this, categories);
        // Setting the offscreen limit to the category count keeps every category page alive once
        // created. ViewPager raises values below 1 to 1, so an empty list still works.
        img_viewpager.setOffscreenPageLimit(categories.size());
        img_viewpager.setAdapter(categoryPagerAdapter);
        category_tab_ly.setUpWithViewPager(img_viewpager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On API 33 and later the receiver must declare an export flag; RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app. Older versions register without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) activity.registerReceiver(broadcastReceiverunlock, new IntentFilter("unlock_effect"), Context.RECEIVER_NOT_EXPORTED);
        else activity.registerReceiver(broadcastReceiverunlock, new IntentFilter("unlock_effect"));
        // A fresh AdsCallMethod with this activity as listener replaces the one made in onCreate
        // on every resume.
        adsCallMethod = new AdsCallMethod(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Handles only request code 1111, and only on API 23 and later where checkSelfPermission
        // exists. Both storage permissions must be granted to count as success.
        if (requestCode == 1111 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Constant.event_Media_popup_pressed("access granted");
            } else {
                Constant.event_Media_popup_pressed("access is not granted");
                // no rationale to show: open the app settings from the second refusal on
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // The flag is never cleared in this code, so once it is set, every later
                    // denial without rationale opens the app's system settings page.
                    boolean isONE_TIME_PERMISSION_CHECK = PreferenceConnector.readBoolean(this, "ONE_TIME_PERMISSION_CHECK", false);
                    if (isONE_TIME_PERMISSION_CHECK) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        // NEW_TASK starts the settings screen in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        PreferenceConnector.writeBoolean(this, "ONE_TIME_PERMISSION_CHECK", true);
                    }
                } else {
                    Log.e(TAG, "onRequestPermissionsResult:disallow ");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onResume registered on the shared activity reference.
        unregisterReceiver(broadcastReceiverunlock);
    }


    /**
     * AdsCallMethod callback; a null intent means there is nothing to open, so nothing happens.
     */
    @Override
    public void loadComplate(Intent intent, Activity activity) {
        if (intent != null) {
            startActivity(intent);
        }
    }
}
