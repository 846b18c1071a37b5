package com.example.colorbook;

import android.widget.GridView;

import com.example.colorbook.api.model.Images;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

import app.events.StatsEvent;
import app.stats.StatsUtils;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import stubserver.StubServer;

/** What the ads and billing tests look for: the stats SDK's ad-viewed events at its server, images in a grid. */
final class MoneyTestUtil {
    private MoneyTestUtil() {
    }

    /** True once the stats SDK holds (or has sent) an ad-viewed event for this ad unit (JSON writes "/" as "\\/"). */
    static boolean adViewed(String adUnitId) {
        // Sent events are checked at the stub server first; events the SDK has not sent yet are
        // read from its local store below.
        for (StubServer.Received r : StubServer.received("/quickstats/stats")) {
            if (r.body.contains("ad_viewed") && r.body.replace("\\/", "/").contains(adUnitId)) return true;
        }
        try {
            // loadEvents takes a continuation, so it is called from Java through runBlocking on
            // the IO dispatcher, which blocks this thread until the stored list is back.
            List<StatsEvent> stored = BuildersKt.runBlocking(Dispatchers.getIO(),
                    (scope, c) -> StatsUtils.INSTANCE.loadEvents(RuntimeEnvironment.getApplication(), c));
            for (StatsEvent event : stored) {
                if (event.name.name().equals("AD_VIEWED") && event.toString().replace("\\/", "/").contains(adUnitId)) return true;
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return false;
    }

    /** The position of the image with this name in the grid. */
    static int position(GridView grid, String name) {
        // Grid order decides the index; when names repeat, the first match wins.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Images) grid.getAdapter().getItem(i)).getName().equals(name)) return i;
        }
        // A missing name fails the test rather than returning -1.
        throw new AssertionError("no image " + name);
    }

    /** Taps the image with this name, as the user does. */
    static void tap(GridView grid, String name) {
        // Passing null as the view to reuse asks the adapter for an item view, so the card's click
        // runs without the grid having laid that item out.
        grid.getAdapter().getView(position(grid, name), null, grid).findViewById(R.id.item_card).performClick();
    }
}
