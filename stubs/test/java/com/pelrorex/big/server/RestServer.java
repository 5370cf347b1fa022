// Stand-in for the game's REST server and its download hosts (the real ones cannot be reached here).
// Serves HTTPS on 127.0.0.1 with the self-signed certificate in stubs/test/resources/server/local.p12;
// the JVM maps the host names the app uses to 127.0.0.1 (-Djdk.net.hosts.file) and trusts that
// certificate (-Djavax.net.ssl.trustStore), so the app's URLs stay as written.
package com.pelrorex.big.server;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS server on 127.0.0.1. Port: system property rest.port, default 443 (the port of the app's
 * https URLs). Key store: system property rest.keystore, default stubs/test/resources/server/local.p12.
 */
public final class RestServer {
    static final String KEYSTORE_PASSWORD = "changeit";
    private static HttpsServer server;
    private static ExecutorService executor;
    private static RestApi api;

    private RestServer() {
    }

    /** The loopback address the stand-in servers listen on and the app's host names resolve to (-Dlocal.address). */
    public static final String ADDRESS = System.getProperty("local.address", "127.0.0.1");

    /** Starts the server once (later calls return the running port). */
    public static synchronized int start() {
        if (server != null) return server.getAddress().getPort();
        try {
            int port = Integer.getInteger("rest.port", 443);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystoreFile())) {
                ks.load(in, KEYSTORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s;
            try {
                s = HttpsServer.create(new InetSocketAddress(ADDRESS, port), 50);
            } catch (java.net.BindException e) {
                // Another JVM on this machine already serves the stand-in on that port: use it.
                try (java.net.Socket probe = new java.net.Socket(ADDRESS, port)) {
                    log("port " + port + " is taken by a running stand-in; using that one");
                    return port;
                }
            }
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            LocalNetwork.install(keystoreFile());
            if (api == null) api = new RestApi();
            s.createContext("/", RestServer::handle);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "rest-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            // The dispatcher thread takes its daemon flag from the thread that starts the server, so a
            // running stand-in never keeps the JVM alive.
            Thread starter = new Thread(s::start, "rest-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            log("listening on https://" + ADDRESS + ":" + s.getAddress().getPort());
            return s.getAddress().getPort();
        } catch (Exception e) {
            throw new IllegalStateException("REST stand-in could not start: " + e, e);
        }
    }

    /** Stops serving (connections are refused, as in an outage); the state stays for the next start(). */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The running server's state (users, balances, the last SMS code...). */
    public static synchronized RestApi api() {
        return api;
    }

    static File keystoreFile() {
        String p = System.getProperty("rest.keystore");
        if (p != null) return new File(p);
        File f = new File("stubs/test/resources/server/local.p12");
        if (!f.exists() && System.getProperty("basedir") != null) f = new File(System.getProperty("basedir"), f.getPath());
        return f;
    }

    static void log(String msg) {
        System.out.println("[rest] " + msg);
    }

    /** One HTTP request: method, path, parameters from the query and a form body, JSON body if any. */
    static final class Req {
        final String method, host, path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        JsonValue json;

        Req(String method, String host, String path) {
            this.method = method;
            this.host = host;
            this.path = path;
        }

        /** A parameter from the JSON body, else from the query or form; "" when absent. */
        String p(String name) {
            if (json != null && json.has(name)) {
                JsonValue v = json.get(name);
                return v.isNull() ? "" : v.isValue() ? v.asString() : v.toJson(com.badlogic.gdx.utils.JsonWriter.OutputType.json);
            }
            String v = params.get(name);
            return v == null ? "" : v;
        }

        String header(String name) {
            String v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v;
        }
    }

    /** A reply: status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String type, String body) {
            return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            Req req = new Req(ex.getRequestMethod(), host, ex.getRequestURI().getRawPath());
            for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) req.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8);
                String type = req.header("Content-Type");
                if (type.contains("json")) {
                    try {
                        req.json = new JsonReader().parse(text);
                    } catch (Exception e) {
                        log("bad JSON body on " + req.path + ": " + e.getMessage());
                    }
                } else {
                    parseForm(text, req.params);
                }
            }
            Reply reply;
            try {
                reply = route(req);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.text(500, "text/plain", "Internal error: " + e);
            }
            log(req.method + " " + host + req.path + " -> " + reply.status + " (" + reply.body.length + " bytes)");
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) ex.getResponseBody().write(reply.body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static Reply route(Req req) throws Exception {
        if (req.host.startsWith("location.")) return api.geoLocation(req);
        if (req.path.startsWith("/api-service/")) return api.handle(req, req.path.substring("/api-service".length()));
        return AssetFiles.serve(req.path);
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
