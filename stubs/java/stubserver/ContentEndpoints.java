/*
 * Stand-in for the app's content API (Constant.BASE_URL): the catalogue of categories and images from the data
 * file catalogue.json, whose relative image names are answered as this server's files/ URLs; the image files
 * from stubs/data/images/; and add_new_user (push token registration), which keeps what it is sent.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class ContentEndpoints {
    /** The path of the code's BASE_URL. */
    static final String SERVICE = "/colornoirnotification/smallapiv2/service/";
    private static final String[] IMAGE_FIELDS = {"image", "thumb", "shadow", "shadowthumb"};

    private ContentEndpoints() {
    }

    static void register(HttpServer server) {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        com.example.colorbook.util.Constant.BASE_URL = base + SERVICE;
        server.createContext(SERVICE + "get_category_image/getimages.php", exchange -> {
            StubServer.record(exchange);
            StubServer.sendJson(exchange, 200, catalogue(base + "/files/").toString());
        });
        server.createContext(SERVICE + "add_new_user", exchange -> {
            JsonObject user = new JsonObject();
            for (String pair : StubServer.record(exchange).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    user.addProperty(decode(kv[0]), decode(kv[1]));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "success");
            answer.add("data", user);
            StubServer.sendJson(exchange, 200, answer.toString());
        });
        server.createContext("/files/", ContentEndpoints::file);
    }

    /** The catalogue, with each relative image name made a URL under filesUrl. */
    private static JsonObject catalogue(String filesUrl) throws IOException {
        JsonObject catalogue = JsonParser.parseString(StubServer.readData("catalogue.json")).getAsJsonObject();
        for (JsonElement category : catalogue.getAsJsonArray("categories")) {
            for (JsonElement image : category.getAsJsonObject().getAsJsonArray("images")) {
                for (String field : IMAGE_FIELDS) {
                    JsonObject item = image.getAsJsonObject();
                    String name = item.has(field) ? item.get(field).getAsString() : "";
                    if (!name.isEmpty() && !name.contains("://")) {
                        item.addProperty(field, filesUrl + name);
                    }
                }
            }
        }
        return catalogue;
    }

    private static void file(HttpExchange exchange) throws IOException {
        StubServer.record(exchange);
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = StubServer.dataFile("images/" + name);
        if (name.contains("..") || !file.isFile()) {
            StubServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            StubServer.send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
