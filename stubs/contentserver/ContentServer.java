// Stands in for the maker's content servers (*.materials.example, *.photoapp.example,
// material*.example, *.snapmerge.example): effect and sticker catalogues, zips, images, material
// upload and ad reports. One HTTP server on loopback that serves GET from a folder and records
// POSTs. It is also a plain HTTP proxy: with the JVM settings http.proxyHost/http.proxyPort
// pointing at it (start() sets them), every http:// URL the code builds comes here, and
// http://<host>/<path> is served from <folder>/<host>/<path>. Without those settings the code
// talks to its own hosts.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentServer {

    /** A POST as received: the full URL it was sent to and its body. */
    public static class Post {
        public final String url;
        public final String body;

        Post(String url, String body) {
            this.url = url;
            this.body = body;
        }
    }

    public final File root;
    public final List<Post> posts = Collections.synchronizedList(new ArrayList<>());
    /** Set: GET answers 200 with the whole file whatever Range asks, as a server without ranges does. */
    public volatile boolean ignoreRange;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ContentServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a server on a free port and points the JVM's HTTP proxy settings at it. */
    public static ContentServer start(File root) throws IOException {
        ContentServer s = new ContentServer(root, 0);
        s.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            // proxied requests carry the absolute URL; direct ones name <host>/<path> themselves
            String path = (uri.getHost() != null ? "/" + uri.getHost() : "") + uri.getPath();
            File file = new File(root, path);
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("POST".equals(ex.getRequestMethod())) {
                posts.add(new Post(uri.toString(), new String(body, StandardCharsets.UTF_8)));
                send(ex, 200, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0], 0);
            } else if (!file.isFile()) {
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] data = Files.readAllBytes(file.toPath());
                String range = ex.getRequestHeaders().getFirst("Range");
                boolean partial = !ignoreRange && range != null && range.matches("bytes=\\d+-");
                int from = 0;
                if (partial) {
                    from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), data.length);
                    ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                }
                send(ex, partial ? 206 : 200, data, from);
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, byte[] data, int from) throws IOException {
        int length = data.length - from;
        ex.sendResponseHeaders(code, length == 0 ? -1 : length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data, from, length);
        }
    }

    /** java stubs/contentserver/ContentServer.java FOLDER [PORT] */
    public static void main(String[] args) throws IOException {
        ContentServer s = new ContentServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        s.server.start();
        System.out.println("Serving " + args[0] + "; start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort());
    }
}
