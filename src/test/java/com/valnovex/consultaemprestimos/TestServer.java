/*
 * A local HTTP server that logs each request as "METHOD URI body" and answers registered paths
 * with 200 HTML and any other path with a bodiless 404. The constructor binds a free port, starts
 * serving, publishes that port in the "test.https.port" system property and installs the https
 * handler. Because the handler reads the property on every connection, https requests go to the
 * most recently created server. waitFor pumps the main looper until asynchronous work lands.
 */
package com.valnovex.consultaemprestimos;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Serves the tests' own pages from 127.0.0.1. The app's fixed https addresses (news pages) are
 * routed here too, by path, through a URL handler for https installed once in the test JVM.
 */
public class TestServer implements AutoCloseable {
    private final HttpServer server;
    /**
     * Keyed by path only; queries do not take part in the lookup.
     */
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    /**
     * Filled from server threads while the handler holds a lock on the list itself.
     */
    public final List<String> requests = new ArrayList<>();

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            synchronized (requests) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            }
            String page = pages.get(exchange.getRequestURI().getPath());
            byte[] bytes = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
            // A response length of -1 tells HttpServer to send no body, which is used for the
            // empty 404 reply.
            exchange.sendResponseHeaders(page == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Published before the handler is installed, so an https request never reads an unset
        // port.
        System.setProperty("test.https.port", String.valueOf(port()));
        routeHttpsHere();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public TestServer page(String path, String html) {
        pages.put(path, html);
        return this;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static void routeHttpsHere() {
        try {
            // Returning null for other protocols leaves their default handlers in place.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    // The https host is dropped and only the path and query are kept, with the
                    // query re-joined after "?".
                    String file = u.getQuery() == null ? u.getPath() : u.getPath() + "?" + u.getQuery();
                    return new URL("http", "127.0.0.1", Integer.getInteger("test.https.port"), file).openConnection();
                }
            });
        } catch (Error alreadyInstalled) {
            // one factory per JVM: it reads the port of the newest server each time
        }
    }

    /** Runs the main looper until the condition holds, while background fetches finish. */
    public static void waitFor(BooleanSupplier condition) {
        // Gives background fetches up to ten seconds before the wait fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Idling delivers callbacks that background threads posted to the main thread; the
            // short sleep lets those threads progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
