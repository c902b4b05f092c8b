// Stand-in for the location service behind http://ip-api.com/json, which can't be reached here (see
// README): a plain HTTP server on loopback that answers in that service's JSON shape for the
// address that asked. It has no location data, so a public address gets only its "query".
package location;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LocationServer {
    private final HttpServer server;

    /** Starts the server on a free loopback port. */
    public LocationServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/json", exchange -> {
            byte[] body = answer(exchange.getRemoteAddress().getAddress()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    static String answer(InetAddress address) {
        String query = address.getHostAddress();
        // Requests to this loopback server come from loopback, so this branch always answers,
        // unlike ip-api.
        if (address.isLoopbackAddress() || address.isSiteLocalAddress() || address.isLinkLocalAddress()
                || address.isAnyLocalAddress()) {
            return "{\"status\":\"fail\",\"message\":\"reserved range\",\"query\":\"" + query + "\"}";
        }
        return "{\"status\":\"success\",\"query\":\"" + query + "\"}";
    }

    /** Points the JVM's HTTP proxy setting at this server, so the app's request for the service reaches it. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }
}
