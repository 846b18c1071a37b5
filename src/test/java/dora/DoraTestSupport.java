package dora;

import com.calldorado.doralytics.sdk.DoraSDK;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/** Shared steps of the Dora tests: waiting, and reading what the server got. */
final class DoraTestSupport {

    private DoraTestSupport() {
    }

    /**
     * Polls every 50 ms up to 200 times, about 10 s, then checks once more so a condition met at
     * the last moment still passes.
     */
    static void await(String what, Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.get(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, condition.get());
    }

    /** Request bodies the server received under the path prefix that mention this client key. */
    static List<JsonObject> bodies(String method, String pathPrefix, String clientKey) {
        List<JsonObject> out = new ArrayList<>();
        for (StubServer.Received r : StubServer.received(pathPrefix)) {
            // This is a raw substring match on the key, so requests of other clients are skipped.
            if (r.method.equals(method) && r.body.contains(clientKey)) {
                out.add(JsonParser.parseString(r.body).getAsJsonObject());
            }
        }
        return out;
    }

    /** The events of this client that reached the stats endpoint, with the given name. */
    static List<JsonObject> sentEvents(String name) {
        List<JsonObject> out = new ArrayList<>();
        // Looks through every batch, so an event sent twice counts twice.
        for (JsonObject batch : bodies("POST", "/v1/stats", DoraSDK.getClientKey())) {
            JsonArray events = batch.getAsJsonArray("events");
            for (JsonElement e : events) {
                if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }
}
