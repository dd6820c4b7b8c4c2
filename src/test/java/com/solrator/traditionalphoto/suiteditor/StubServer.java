/*
 * Serves the files under stubs/server over HTTP on a free local port, so tests can point
 * activities at it, and logs every request for later checks. The constructor sets up one handler
 * for all paths and then starts the server. The base address is known only after binding; tests
 * hand it to activities, and it replaces the listed address in served JSON. The handler runs on
 * the server's own thread while tests read requests, so the log is a copy-on-write list. waitFor
 * lets a test pump the Robolectric main looper until results posted there arrive.
 */
package com.solrator.traditionalphoto.suiteditor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Serves stubs/server on this machine for the tests, as README's static file server does, and
 * records each request ("METHOD path body"). The lists there name http://127.0.0.1:8765/; that
 * address is replaced by this server's own in what it sends.
 */
public class StubServer implements AutoCloseable {
    public static final String LISTED = "http://127.0.0.1:8765";
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    public final String base;

    public StubServer() throws Exception {
        Path root = Paths.get("stubs/server").toAbsolutePath();
        // Port 0 lets the system pick a free port, so repeated servers do not collide; the port
        // actually bound is read back on the next line.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String path = exchange.getRequestURI().getPath();
            // Each entry is the method, path and body joined by single spaces; an empty body
            // leaves a trailing space, as in "GET /a.json ".
            requests.add(exchange.getRequestMethod() + " " + path + " " + body.toString(StandardCharsets.UTF_8));
            // The leading slash is dropped so the path resolves under root; normalize folds ".."
            // segments, and the startsWith check then turns away anything outside root. "/"
            // resolves to root itself, a directory, so it is not served.
            Path file = root.resolve(path.substring(1)).normalize();
            byte[] data;
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                data = Files.readAllBytes(file);
                if (path.endsWith(".json")) {
                    // Only JSON lists are rewritten: each LISTED becomes base, so an entry for
                    // LISTED + "/a.png" is fetched from this server. The length sent is that of
                    // the rewritten bytes.
                    data = new String(data, StandardCharsets.UTF_8).replace(LISTED, base).getBytes(StandardCharsets.UTF_8);
                }
                exchange.sendResponseHeaders(200, data.length);
            } else if ("POST".equals(exchange.getRequestMethod())) {
                // A POST to a path with no file still gets 200 with an empty JSON object.
                data = "{}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, data.length);
            } else {
                data = new byte[0];
                // A length of -1 sends no body; writing the empty array and closing still ends the
                // exchange.
                exchange.sendResponseHeaders(404, -1);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        server.start();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, checked before each round; each round idles the main
        // looper so work posted to it runs, then sleeps 20 ms to let other threads progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Override
    public void close() {
        // Zero delay: open exchanges are not waited for.
        server.stop(0);
    }
}
