/*
 * Stand-in for the app's content server, which cannot be had here: an HTTPS server on this
 * machine that answers from the data files in stubs/data. The app's .example host names reach it
 * through the JVM settings in pom.xml (stubs/hosts, and a trust store for its certificate).
 *   /otherapps/home.php                          the home request: home.json
 *   /otherapps/videoFeeds/article_json.php[?id=] the article feed: articles.json, or the one with that id
 *   /images/NAME                                 image files
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ContentServer {

    private static HttpsServer server;

    /** Starts the server once for this JVM, on port 443. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "stubstub".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        Path data = Paths.get(System.getProperty("stub.data"));
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/otherapps/home.php", exchange ->
                send(exchange, "application/json", Files.readAllBytes(data.resolve("home.json"))));
        server.createContext("/otherapps/videoFeeds/article_json.php", exchange ->
                send(exchange, "application/json", articles(data, param(exchange, "id"))));
        server.createContext("/images/", exchange -> {
            Path image = data.resolve("images").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
            if (Files.isRegularFile(image)) {
                send(exchange, "image/png", Files.readAllBytes(image));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
    }

    /** All the articles, or the one whose id is asked (an empty array when none has it). */
    static byte[] articles(Path data, String id) throws IOException {
        String all = new String(Files.readAllBytes(data.resolve("articles.json")), StandardCharsets.UTF_8);
        if (id == null) {
            return all.getBytes(StandardCharsets.UTF_8);
        }
        try {
            JSONArray articles = new JSONArray(all);
            JSONArray found = new JSONArray();
            for (int i = 0; i < articles.length(); i++) {
                if (id.equals(articles.getJSONObject(i).getString("id"))) {
                    found.put(articles.getJSONObject(i));
                }
            }
            return found.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    static String param(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
