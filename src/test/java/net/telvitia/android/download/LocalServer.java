package net.telvitia.android.download;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test HTTP server on 127.0.0.1, set as the JVM's HTTP proxy so the SDK's hosts resolve to it.
 * Serves the bytes in files by path, 404 otherwise; a path under /cut sends headers, then drops.
 */
public class LocalServer {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final AtomicInteger hits = new AtomicInteger();
    /** "METHOD uri body" of each request, in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LocalServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " "
                    + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            String path = ex.getRequestURI().getPath();
            byte[] body = files.get(path);
            if (path.startsWith("/cut")) {
                ex.sendResponseHeaders(200, 100);
                throw new IOException("dropped");
            }
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
            } else if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                ex.sendResponseHeaders(200, -1);
            } else {
                // A "/chunked" path is sent with no length.
                ex.sendResponseHeaders(200, path.startsWith("/chunked") ? 0 : body.length);
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // Singletons keep the context of the test that made them.
        for (String name : new String[] {"net.telvitia.android.download2.NetworkDispatcher",
                "net.telvitia.android.app.cache.CacheManager"}) {
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until cond holds; fails after 20 s. */
    public static void await(Callable<Boolean> cond) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !cond.call(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
