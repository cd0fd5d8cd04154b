// Stand-in for the other-apps server, which cannot be reached from here. It answers
// GET /randomapps/json_randomapps.php?package_name=P with the apps of apps.json beside it other
// than P, and serves the logos that file names at addresses built from the request's own host.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsServer {
    static final Path DIR = Paths.get("stubs/server");

    /** Starts the server on a free port of this machine. */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", AppsServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (path.equals("/randomapps/json_randomapps.php")) {
            try {
                body = apps(exchange).getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            Path file = DIR.resolve(Paths.get(path).getFileName() + "");
            if (path.endsWith(".png") && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                body = new byte[0];
                status = 404;
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String apps(HttpExchange exchange) throws IOException, JSONException {
        String asked = "";
        String query = exchange.getRequestURI().getQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith("package_name=")) {
                asked = pair.substring("package_name=".length());
            }
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        JSONArray all = new JSONArray(new String(Files.readAllBytes(DIR.resolve("apps.json")), StandardCharsets.UTF_8));
        JSONArray others = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject app = all.getJSONObject(i);
            if (!app.getString("package_name").equals(asked)) {
                others.put(new JSONObject(app.toString()).put("logo", host + app.getString("logo")));
            }
        }
        JSONObject reply = new JSONObject().put("success", others.length() > 0 ? "1" : "0");
        if (others.length() > 0) {
            reply.put("product", others.toString());
        }
        return reply.toString();
    }
}
