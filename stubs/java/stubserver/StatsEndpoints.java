/*
 * Stand-in for the stats SDK's two servers: the config server answers the config params kept in
 * stubs/data/stats-config.json; the stats server accepts ({"ret":0}) a body holding stats.events, else answers 400.
 */
package stubserver;

import app.stats.StatsGenerator;
import app.stats.StatsUtils;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

final class StatsEndpoints {

    private StatsEndpoints() {
    }

    static void register(HttpServer server) {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        StatsUtils.configUri = base + "/quickstats/config";
        StatsGenerator.statsUri = base + "/quickstats/stats";
        server.createContext("/quickstats/config", exchange -> {
            StubServer.record(exchange);
            StubServer.sendJson(exchange, 200, "{\"command\":{\"config\":{\"ret\":0,\"config-params\":"
                    + StubServer.readData("stats-config.json") + "}}}");
        });
        server.createContext("/quickstats/stats", exchange -> {
            String body = StubServer.record(exchange);
            boolean hasEvents;
            try {
                hasEvents = new JSONObject(body).getJSONObject("stats").get("events") instanceof org.json.JSONArray;
            } catch (Exception e) {
                hasEvents = false;
            }
            StubServer.sendJson(exchange, hasEvents ? 200 : 400, hasEvents ? "{\"ret\":0}" : "{\"ret\":1}");
        });
    }
}
