package com.example.colorbook;

import android.widget.GridView;

import com.example.colorbook.api.model.Images;

import stubserver.StubServer;

/** What the ads and billing tests look for: the stats SDK's ad-viewed events at its server, images in a grid. */
final class MoneyTestUtil {
    private MoneyTestUtil() {
    }

    /** True once the stats server has received an ad-viewed event for this ad unit. */
    static boolean adViewedSent(String adUnitId) {
        for (StubServer.Received r : StubServer.received("/quickstats/stats")) {
            if (r.body.contains("ad_viewed") && r.body.contains(adUnitId)) return true;
        }
        return false;
    }

    /** The position of the image with this name in the grid. */
    static int position(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Images) grid.getAdapter().getItem(i)).getName().equals(name)) return i;
        }
        throw new AssertionError("no image " + name);
    }

    /** Taps the image with this name, as the user does. */
    static void tap(GridView grid, String name) {
        grid.getAdapter().getView(position(grid, name), null, grid).findViewById(R.id.item_card).performClick();
    }
}
