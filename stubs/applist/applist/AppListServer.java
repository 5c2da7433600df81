package applist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the app-list server SplashActivity fetches from, for tests and the start example.
 * On 127.0.0.1 at a free port, GET / answers the data file applist/apps.json from the class path,
 * each "icn" file name made a URL of this server, and GET /x.png serves the icon applist/x.png.
 */
public class AppListServer {

    private final HttpServer server;

    private volatile int status = 200;

    private volatile String body;

    /** How many list answers were sent. */
    public volatile int requests;

    /** Starts the server and points SplashActivity at it (system property applist.url). */
    public AppListServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("applist.url", url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** From now on the list is answered with this status and body instead of the data file. */
    public void answer(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean list = path.equals("/");
        byte[] out = list ? (body != null ? body
                : new String(read("/apps.json")).replace("\"icn\": \"", "\"icn\": \"" + url())).getBytes()
                : read(path);
        exchange.sendResponseHeaders(list ? status : out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) {
            exchange.getResponseBody().write(out);
        }
        exchange.close();
        if (list) {
            requests++;
        }
    }

    private static byte[] read(String path) throws IOException {
        try (InputStream in = AppListServer.class.getResourceAsStream("/applist" + path)) {
            return in == null ? null : in.readAllBytes();
        }
    }
}
