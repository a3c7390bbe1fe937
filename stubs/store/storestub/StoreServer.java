/*
 * Stand-in for the theme store server (its real host is not reachable here). It answers
 * GET /v2/get_plugins_v2.php with {"themes":[...]}, the slice of stubs/store/themes.jsonl
 * (one theme per line) from index o of p items, and serves the themes' preview images from
 * stubs/store/images/. "{base}" in the data is replaced with this server's own address.
 */
package storestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StoreServer {

    private static final String PATH = "/v2/get_plugins_v2.php";
    private static final Path DIR = Paths.get("stubs/store");

    private static HttpServer sServer;
    private static int sPort;

    /**
     * Starts the server unless System property store.url is set, then sets store.url to its
     * store address. Returns store.url.
     */
    public static synchronized String ensureRunning() throws IOException {
        if (System.getProperty("store.url") == null) {
            start();
            System.setProperty("store.url", "http://localhost:" + sPort + PATH);
        }
        return System.getProperty("store.url");
    }

    /** Starts on a free port the first time, and on that same port after stop(). */
    public static synchronized void start() throws IOException {
        sServer = HttpServer.create(new InetSocketAddress("localhost", sPort), 0);
        sPort = sServer.getAddress().getPort();
        final String base = "http://localhost:" + sPort;
        final List<String> themes = Files.readAllLines(DIR.resolve("themes.jsonl"), StandardCharsets.UTF_8);
        sServer.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int o = 0, p = 0;
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                    if (kv[0].equals("o")) {
                        o = Integer.parseInt(value);
                    } else if (kv[0].equals("p")) {
                        p = Integer.parseInt(value);
                    }
                }
                StringBuilder json = new StringBuilder("{\"themes\":[");
                for (int i = o; i < Math.min(o + p, themes.size()); i++) {
                    json.append(i > o ? "," : "").append(themes.get(i).replace("{base}", base));
                }
                send(exchange, 200, "application/json; charset=utf-8",
                        json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        sServer.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only the last path segment is used, so requests stay inside images/.
                Path file = DIR.resolve("images").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
                if (Files.isRegularFile(file)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        sServer.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "store-stub");
                t.setDaemon(true);
                return t;
            }
        }));
        sServer.start();
    }

    public static synchronized void stop() {
        sServer.stop(0);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
