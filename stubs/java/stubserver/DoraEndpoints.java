/* Stand-in server endpoints: see StubServer. */
package stubserver;

import com.sun.net.httpserver.HttpServer;

final class DoraEndpoints {

    private DoraEndpoints() {
    }

    static void register(HttpServer server) {
    }
}
