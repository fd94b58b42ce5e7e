/*
 * Stand-in for the servers the SDK talks to (the game's account, config, pay, ad-callback and tracking
 * servers, the YSDK server and the HTTP DNS server): one small HTTP server on 127.0.0.1. Each area adds
 * its endpoints in its own class beside this one; they answer from what the requests carry.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

    /** One request as an endpoint sees it: query and form parameters merged. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String body;
        public final Map<String, String> params;

        Request(String method, String host, String path, String body, Map<String, String> params) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.body = body;
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** Answers one path; null answers 404. */
    public interface Endpoint {
        String answer(Request request) throws Exception;
    }

    private static StubServer running;

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server once, with every area's endpoints, and answers it. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            DnsEndpoints.install(running);
            YsdkLoginEndpoints.install(running);
            BelEndpoints.install(running);
            AccountEndpoints.install(running);
            YsdkEndpoints.install(running);
        }
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String host() {
        return "127.0.0.1:" + port();
    }

    /** Registers an endpoint by path (the host part of a proxied request is ignored). */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String body = read(exchange.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parse(uri.getRawQuery(), params);
        parse(body, params);
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        Endpoint endpoint = endpoints.get(uri.getPath());
        String answer = null;
        int status = 404;
        if (endpoint != null) {
            try {
                answer = endpoint.answer(new Request(exchange.getRequestMethod(), host, uri.getPath(), body, params));
                status = answer == null ? 404 : 200;
            } catch (Exception e) {
                answer = String.valueOf(e);
                status = 500;
            }
        }
        byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty() || query.startsWith("{")) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
