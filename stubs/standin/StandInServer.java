/*
 * Stand-in for the app's servers (agreement and log uploads, files behind pre-signed URLs): one
 * small HTTP server on 127.0.0.1. It keeps every request it receives for tests to check, stores
 * what is PUT or POSTed under its path and serves it back on GET. Other routes are added with
 * route(). Its port is the setting "standin.port" (default 8080, the port of the app's URL
 * strings in res/values/strings.xml); when that port is taken (another test run), it takes a free
 * one and url() tells which.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer {

    /** One request as the server received it. */
    public static final class Received {
        public final String method;
        public final String path;
        public final byte[] body;

        Received(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static HttpServer server;
    private static final List<Received> received = new CopyOnWriteArrayList<>();
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private StandInServer() {
    }

    /** Starts the server once; later calls return the running server. */
    public static synchronized HttpServer start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.port", 8080)), 0);
            } catch (IOException taken) {
                try {
                    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                } catch (IOException e) {
                    throw new IllegalStateException("The stand-in server cannot listen", e);
                }
            }
            server.createContext("/", StandInServer::store);
            server.start();
        }
        return server;
    }

    /** The server's address, e.g. http://127.0.0.1:8080 (no slash at the end). */
    public static String url() {
        return "http://127.0.0.1:" + start().getAddress().getPort();
    }

    /** Adds a route: requests whose path starts with the prefix go to the handler. */
    public static synchronized void route(String prefix, HttpHandler handler) {
        start().createContext(prefix, exchange -> {
            received.add(new Received(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), new byte[0]));
            handler.handle(exchange);
        });
    }

    /** Every request received so far, in order. */
    public static List<Received> received() {
        return received;
    }

    /** The requests whose path starts with the prefix. */
    public static List<Received> received(String pathPrefix) {
        List<Received> found = new CopyOnWriteArrayList<>();
        for (Received r : received) {
            if (r.path.startsWith(pathPrefix)) {
                found.add(r);
            }
        }
        return found;
    }

    /** Puts a file that GET serves (e.g. content behind a pre-signed URL). */
    public static void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    /** Forgets the requests and files (between tests). */
    public static void clear() {
        received.clear();
        files.clear();
    }

    private static void store(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        received.add(new Received(method, path, body));
        byte[] answer = new byte[0];
        int status = HttpURLConnection.HTTP_OK;
        if ("PUT".equals(method) || "POST".equals(method)) {
            files.put(path, body);
        } else if (files.containsKey(path)) {
            answer = files.get(path);
        } else {
            status = HttpURLConnection.HTTP_NOT_FOUND;
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
