package com.example.colorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;

import com.example.colorbook.Activity.DemoActivity;
import com.example.colorbook.Activity.MainActivity;
import com.example.colorbook.api.model.Images;
import com.example.colorbook.other.PreferenceConnector;
import com.example.colorbook.test.MyConstant;
import com.example.colorbook.util.Constant;
import com.google.android.gms.ads.ShownAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class RewardedUnlockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachWatchedVideoUnlocksItsImageInTurnFromAdMobAudienceNetworkAndAppLovin() {
        StubServer.clearReceived();
        List<String> unlocks = new ArrayList<>();
        // Collects unlock_effect broadcasts, one per watched video; not exported, so only the
        // app's own broadcasts arrive.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unlocks.add(intent.getAction());
            }
        }, new IntentFilter("unlock_effect"), Context.RECEIVER_NOT_EXPORTED);
        String admob = app.getString(R.string.admob_rewardedVideo_id);
        // Baseline from earlier tests; only one more is expected here, as the networks take turns.
        int admobShown = Collections.frequency(ShownAds.adUnitIds, admob);
        MainActivity home = TestUtil.openHome();
        GridView grid = TestUtil.grid(home, 0);
        List<String> networks = new ArrayList<>();
        for (String name : Arrays.asList("shapes_1", "shapes_2", "shapes_3")) {
            // Each tap on a reward image opens the reward dialog; watching records the network
            // whose turn it was.
            MoneyTestUtil.tap(grid, name);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnWatchVideo).performClick();
            // Read right after the click; the expected order below is the turn sequence from its
            // first network.
            networks.add(PreferenceConnector.readString(app, "VIDEO_AD_TURN", ""));
            Intent demo = TestUtil.nextStarted();
            assertEquals(DemoActivity.class.getName(), TestUtil.target(demo));
            // The opened file is named after the tapped image, so each video unlocked its own
            // image.
            assertTrue(demo.getStringExtra("path").endsWith(name + ".png"));
        }
        assertEquals(Arrays.asList("GOOGLE", "FACEBOOK", "APPLOVIN"), networks);
        assertEquals(3, unlocks.size());
        // Unlocked ids are kept in tap order.
        assertEquals(Arrays.asList("shapes_1", "shapes_2", "shapes_3"), Constant.getRewardedVideoID(app, ""));
        assertEquals(admobShown + 1, Collections.frequency(ShownAds.adUnitIds, admob));
        // Only two of the three networks are checked for an ad-viewed event.
        TestUtil.waitFor(() -> MoneyTestUtil.adViewed(admob)
                && MoneyTestUtil.adViewed(app.getString(R.string.facebook_rewarded_video_id)));

        // Back on the home screen the unlocked reward image is free; the other one keeps its badge.
        PreferenceConnector.writeBoolean(app, MyConstant.is_new_paywall_enable, true);
        home = TestUtil.openHome();
        grid = TestUtil.grid(home, 0);
        int unlocked = MoneyTestUtil.position(grid, "shapes_2");
        // The unlocked image now reads as free ("n") and shows no reward badge.
        assertEquals("n", ((Images) grid.getAdapter().getItem(unlocked)).getIs_paid());
        assertEquals(View.GONE, grid.getAdapter().getView(unlocked, null, grid).findViewById(R.id.iv_rewarded).getVisibility());
        // A reward image on the second page that was never watched keeps its badge.
        GridView garden = TestUtil.grid(home, 1);
        View locked = garden.getAdapter().getView(MoneyTestUtil.position(garden, "garden_2"), null, garden);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_rewarded).getVisibility());
    }
}
