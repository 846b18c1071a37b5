/*
 * Stand-in for the Dora SDK's servers: the config API (POST /client registers a client, PATCH /client patches it and
 * answers its campaign, GET /config/{client key} serves the config of stubs/data/dora-config.json) and the stats
 * endpoint (POST /v1/stats, whose requests StubServer keeps). register() points ConfigApi and the default stats base
 * URL at this server.
 */
package stubserver;

import api.ConfigApi;
import app.telmefen.SdkState;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class DoraEndpoints {

    /** Registered clients by client key. */
    private static final Map<String, JsonObject> clients = new HashMap<>();

    private DoraEndpoints() {
    }

    static void register(HttpServer server) {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ConfigApi.Settings.baseUrl = base;
        SdkState.defaultStatsBaseUrl = base;
        server.createContext("/client", DoraEndpoints::client);
        server.createContext("/config/", DoraEndpoints::config);
        server.createContext("/v1/stats", DoraEndpoints::stats);
    }

    private static void client(HttpExchange exchange) throws IOException {
        String body = StubServer.record(exchange);
        JsonObject sent = body.isEmpty() ? null : JsonParser.parseString(body).getAsJsonObject();
        String key = sent == null || !sent.has("client_key") ? null : sent.get("client_key").getAsString();
        if (exchange.getRequestHeaders().getFirst("x-api-key") == null || key == null) {
            StubServer.sendJson(exchange, 400, "{\"error\":\"x-api-key and client_key are required\"}");
            return;
        }
        synchronized (clients) {
            JsonObject client = clients.get(key);
            if (exchange.getRequestMethod().equals("POST")) {
                if (client != null) {
                    StubServer.sendJson(exchange, 409, "{\"error\":\"client exists\"}");
                } else {
                    clients.put(key, sent);
                    StubServer.sendJson(exchange, 201, "{\"client_key\":\"" + key + "\"}");
                }
            } else if (exchange.getRequestMethod().equals("PATCH")) {
                if (client == null) {
                    StubServer.sendJson(exchange, 404, "{\"error\":\"unknown client\"}");
                    return;
                }
                for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
                    client.add(field.getKey(), field.getValue());
                }
                JsonObject campaign = new JsonObject();
                campaign.addProperty("campaign_name", campaignOf(client));
                JsonObject answer = new JsonObject();
                answer.add("campaign", campaign);
                StubServer.sendJson(exchange, 200, answer.toString());
            } else {
                StubServer.sendJson(exchange, 405, "{}");
            }
        }
    }

    /** The utm_campaign of the client's install referrer, else the data file's organic campaign. */
    private static String campaignOf(JsonObject client) throws IOException {
        String referral = client.has("referral") ? client.get("referral").getAsString() : "";
        for (String pair : referral.split("&")) {
            if (pair.startsWith("utm_campaign=") && pair.length() > 13) {
                return pair.substring(13);
            }
        }
        return data().get("organic_campaign").getAsString();
    }

    /** GET /config/{client key}?currentkey=...: 204 when the client already has the current version. */
    private static void config(HttpExchange exchange) throws IOException {
        StubServer.record(exchange);
        String key = exchange.getRequestURI().getPath().substring("/config/".length());
        String query = exchange.getRequestURI().getRawQuery();
        boolean known;
        synchronized (clients) {
            known = clients.containsKey(key);
        }
        if (!known) {
            StubServer.sendJson(exchange, 404, "{\"error\":\"unknown client\"}");
            return;
        }
        JsonObject config = data().getAsJsonObject("config");
        String version = config.getAsJsonObject("version").get("version").getAsString();
        if (query != null && ("&" + query + "&").contains("&currentkey=" + version + "&")) {
            StubServer.send(exchange, 204, "application/json", new byte[0]);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("config", config);
        StubServer.sendJson(exchange, 200, answer.toString());
    }

    /** Keeps a batch of events (StubServer keeps the request) when it names its client and holds events. */
    private static void stats(HttpExchange exchange) throws IOException {
        String body = StubServer.record(exchange);
        JsonObject sent = body.isEmpty() ? null : JsonParser.parseString(body).getAsJsonObject();
        boolean valid = sent != null && sent.has("client") && sent.has("events") && sent.get("events").isJsonArray();
        StubServer.sendJson(exchange, valid ? 200 : 400, valid ? "{}" : "{\"error\":\"client and events are required\"}");
    }

    private static JsonObject data() throws IOException {
        return JsonParser.parseString(StubServer.readData("dora-config.json")).getAsJsonObject();
    }
}
