/*
 * Stand-in for the app's HTTPS servers (firmware and voice prompt XML with digest auth, firmware
 * downloads, the app update check): one small HTTPS server on 127.0.0.1, port setting
 * "standin.tlsport" (default 8443, the port of the string url_app_xml). Its certificate
 * (src/test/resources/standin/standin.p12, issued for 127.0.0.1) is the one the app trusts through
 * its CA asset. Routes are added with route(); GET of a path put with putFile() serves it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInHttpsServer {

    private static HttpsServer server;
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Paths of the requests received, in order ("GET /pinfo/x/"). */
    public static final List<String> received = new CopyOnWriteArrayList<>();
    /** Headers of the last request that passed the digest check. */
    public static volatile com.sun.net.httpserver.Headers lastAuthorizedHeaders;

    private StandInHttpsServer() {
    }

    public static synchronized HttpsServer start() {
        if (server == null) {
            try (InputStream in = StandInHttpsServer.class.getResourceAsStream("/standin/standin.p12")) {
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                keyStore.load(in, "standin".toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, "standin".toCharArray());
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.tlsport", 8443)), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            } catch (Exception e) {
                throw new IllegalStateException("The stand-in HTTPS server cannot listen", e);
            }
            server.createContext("/", exchange -> {
                received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
                byte[] file = files.get(exchange.getRequestURI().getPath());
                answer(exchange, file == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, file == null ? new byte[0] : file);
            });
            server.start();
        }
        return server;
    }

    /** Adds or replaces a route: requests whose path starts with the prefix go to the handler. */
    public static synchronized void route(String prefix, HttpHandler handler) {
        try {
            start().removeContext(prefix);
        } catch (IllegalArgumentException none) {
            // no route yet
        }
        server.createContext(prefix, exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            handler.handle(exchange);
        });
    }

    /** Adds a route that answers the body only to a request with a valid digest of user:password. */
    public static void digestRoute(String prefix, String user, String password, byte[] body) {
        route(prefix, exchange -> {
            if (digestValid(exchange, user, password)) {
                lastAuthorizedHeaders = exchange.getRequestHeaders();
                answer(exchange, HttpURLConnection.HTTP_OK, body);
            } else {
                exchange.getResponseHeaders().add("WWW-Authenticate",
                        "Digest realm=\"standin\", nonce=\"" + Long.toHexString(System.nanoTime()) + "\", qop=\"auth\"");
                answer(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, new byte[0]);
            }
        });
    }

    public static void putFile(String path, byte[] content) {
        start();
        files.put(path, content);
    }

    public static void clear() {
        received.clear();
        files.clear();
        lastAuthorizedHeaders = null;
    }

    private static boolean digestValid(HttpExchange exchange, String user, String password) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Digest ")) {
            return false;
        }
        Map<String, String> p = new HashMap<>();
        Matcher m = Pattern.compile("(\\w+)=(\"([^\"]*)\"|[^,\\s]*)").matcher(header.substring(7));
        while (m.find()) {
            p.put(m.group(1), m.group(3) != null ? m.group(3) : m.group(2));
        }
        String ha1 = md5(user + ":" + p.get("realm") + ":" + password);
        String ha2 = md5(exchange.getRequestMethod() + ":" + p.get("uri"));
        String expected = p.containsKey("qop")
                ? md5(ha1 + ":" + p.get("nonce") + ":" + p.get("nc") + ":" + p.get("cnonce") + ":" + p.get("qop") + ":" + ha2)
                : md5(ha1 + ":" + p.get("nonce") + ":" + ha2);
        return user.equals(p.get("username")) && expected.equals(p.get("response"))
                && exchange.getRequestURI().toString().equals(p.get("uri"));
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
