// Stand-in for the app's web API, which cannot be had here: it keeps its data in memory.
// Run: java stubs/api/ApiServer.java PORT VERSION
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {
    static final int REWARD = 10;
    static final int REFERRAL_SHARE = 1;

    private final String version;
    private final Map<String, Integer> balances = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> wallets = new HashMap<>();

    private ApiServer(String version) {
        this.version = version;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("API stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Starts a server on the port (0: a free one) that answers the version given. */
    public static HttpServer start(int port, String version) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        ApiServer api = new ApiServer(version);
        server.createContext("/ripple/", api::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/ripple/".length()).replaceAll("/$", "");
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String wallet = query.getOrDefault("id", "") + "\n" + query.getOrDefault("tag", "");
        String body;
        synchronized (this) {
            switch (name) {
                case "getversion.php":
                    body = version;
                    break;
                case "get.php":
                    body = String.valueOf(balances.getOrDefault(wallet, 0));
                    break;
                case "update.php":
                    balances.merge(wallet, REWARD, Integer::sum);
                    String referrer = wallets.get(query.getOrDefault("ref", ""));
                    if (referrer != null && !referrer.equals(wallet)) {
                        balances.merge(referrer, REFERRAL_SHARE, Integer::sum);
                    }
                    body = "ok";
                    break;
                case "getcode.php":
                    body = codes.computeIfAbsent(wallet, w -> {
                        String code = "R" + (1000 + codes.size());
                        wallets.put(code, w);
                        return code;
                    });
                    break;
                default:
                    body = null;
            }
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
