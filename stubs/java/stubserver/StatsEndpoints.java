/* Stand-in server endpoints: see StubServer. */
package stubserver;

import com.sun.net.httpserver.HttpServer;

final class StatsEndpoints {

    private StatsEndpoints() {
    }

    static void register(HttpServer server) {
    }
}
