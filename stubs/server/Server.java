// Stand-in for the maker's server (ads.example): app config, more-apps list, notification receipts.
// java Server.java DATA_DIR STATE_DIR: serves http on 127.0.0.1:80 and https on 127.0.0.1:443 with
// STATE_DIR/ads.p12; a file under STATE_DIR overrides the one of the same name under DATA_DIR.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    static Path data, state;

    public static void main(String[] args) throws Exception {
        data = Path.of(args[0]);
        state = Path.of(args[1]);
        char[] password = "adsexample".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(state.resolve("ads.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https}) {
            server.createContext("/", Server::handle);
            server.start();
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        int status = 200;
        String reply;
        if (route.equals("POST /api/app/v1/AppGetConfig")) {
            // config/<PackageID>.json, read on every request
            String packageId = field(body, "PackageID");
            Path config = packageId == null || !packageId.matches("[\\w.]+") ? null : find("config/" + packageId + ".json");
            if (config != null) {
                reply = Files.readString(config);
            } else {
                status = 404;
                reply = "{\"error\": \"unknown package\"}";
            }
        } else if (route.equals("GET /api/ads/v1/GetAllActiveForMoreApps")) {
            reply = Files.readString(find("apps.json"));
        } else if (route.equals("POST /public/api/notification")) {
            Files.writeString(state.resolve("receipts.jsonl"), body.replace('\n', ' ') + "\n",
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            boolean success = field(body, "deviceID") != null && field(body, "NotificationID") != null && field(body, "PackageID") != null;
            reply = "{\"success\": " + success + "}";
        } else {
            status = 404;
            reply = "{\"error\": \"not found\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The string value of a key in a flat JSON body, or null when the key is absent or empty. */
    static String field(String body, String key) {
        Matcher matcher = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]+)\"").matcher(body);
        return matcher.find() ? matcher.group(1) : null;
    }

    static Path find(String name) {
        Path path = state.resolve(name);
        path = Files.exists(path) ? path : data.resolve(name);
        return Files.exists(path) ? path : null;
    }
}
