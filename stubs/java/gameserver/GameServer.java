// Stand-in for the game server on this machine (WEB_URL / WEB_URL_TWO in strings.xml point here).
// It answers a game-URL request (/gameurl, /gameurl2) with the URL of the game's page, and an order request with
// {"id": ...}, a new id each time.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

public class GameServer {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    private static HttpServer server;
    private static final AtomicLong orders = new AtomicLong(1000);

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        // the game's page for the channel asked for (both game-URL addresses)
        server.createContext("/gameurl", e -> answer(e, BASE + "/game/index_android.html?" + e.getRequestURI().getQuery()));
        server.createContext("/order", e -> answer(e, "{\"id\":\"" + orders.incrementAndGet() + "\"}"));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
