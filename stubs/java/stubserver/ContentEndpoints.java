/* Stand-in server endpoints: see StubServer. */
package stubserver;

import com.sun.net.httpserver.HttpServer;

final class ContentEndpoints {

    private ContentEndpoints() {
    }

    static void register(HttpServer server) {
    }
}
