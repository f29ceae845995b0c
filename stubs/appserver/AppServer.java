/*
 * Stand-in for the app's servers (alpha/beta/gamma/delta.example, updates.example), which cannot
 * be had: one HTTP server on this machine that answers every host name from the files under its
 * data folder. The runs point the code's host names at it with the JVM's proxy setting.
 *   /kitten-light/config.php  -> data/kitten-light/config.json, encrypted by the SecurityJNI stand-in
 *   /gzh/gzhList.php?f=NAME   -> data/gzh/NAME.json
 *   any other path            -> the file at that path under data/ (test.php holds "ok"), else 404
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xieqing.yfoo.nativesecurity.SecurityJNI;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class AppServer {
    private final HttpServer server;
    private final File data;
    /** Each request as host + path, in the order they came. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public AppServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        requests.add(host + path);
        boolean config = path.endsWith("/config.php");
        String name = path.equals("/gzh/gzhList.php") ? "gzh/" + query(uri, "f") + ".json"
                : config ? path.replace(".php", ".json") : path;
        File file = new File(data, name);
        byte[] body;
        int code = 200;
        if (!file.isFile()) {
            code = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        } else if (config) {
            try {
                body = SecurityJNI.nativeEncrypt(Files.readString(file.toPath())).getBytes(StandardCharsets.UTF_8);
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        } else {
            body = Files.readAllBytes(file.toPath());
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String query(URI uri, String key) {
        for (String pair : String.valueOf(uri.getQuery()).split("&")) {
            if (pair.startsWith(key + "=")) return pair.substring(key.length() + 1);
        }
        return "";
    }
}
