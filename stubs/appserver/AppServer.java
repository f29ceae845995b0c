/*
 * Stand-in for the app's servers (alpha/beta/gamma/delta.example, updates.example), which cannot
 * be had: one HTTP server on this machine that answers every host name from the files under its
 * data folder. The runs point the code's host names at it with the JVM's proxy setting. HTTPS
 * goes through its CONNECT tunnel to the same files, served under ../updates.example.p12 (a
 * self-signed certificate for updates.example, password "stand-in", which the runs trust).
 *   /kitten-light/config.php  -> data/kitten-light/config.json, encrypted by the SecurityJNI stand-in
 *   /gzh/gzhList.php?f=NAME   -> data/gzh/NAME.json
 *   any other path            -> the file at that path under data/ (test.php holds "ok"), else 404
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import com.xieqing.yfoo.nativesecurity.SecurityJNI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServer {
    public static final String KEY_STORE_PASSWORD = "stand-in";
    private final HttpServer server;
    private final HttpsServer tls;
    private final ServerSocket tunnel;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File data;
    /** Each request as host + path, in the order they came; https:// in front of those over TLS. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public AppServer(File data) throws IOException {
        this.data = data;
        InetSocketAddress loopback = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
        server = HttpServer.create(loopback, 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
        tls = HttpsServer.create(loopback, 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore(data))));
        tls.createContext("/", this::handle);
        tls.setExecutor(pool);
        tls.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptTunnels);
    }

    /** The certificate's key store, beside the data folder. */
    public static File keyStore(File data) {
        return new File(data.getParentFile(), "updates.example.p12");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The proxy port for HTTPS: it answers CONNECT and tunnels to the TLS server. */
    public int getTunnelPort() {
        return tunnel.getLocalPort();
    }

    public void stop() {
        server.stop(0);
        tls.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private static SSLContext sslContext(File keyStore) throws IOException {
        char[] password = KEY_STORE_PASSWORD.toCharArray();
        try (InputStream in = new FileInputStream(keyStore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                pool.execute(() -> openTunnel(client));
            } catch (IOException ignored) {
            }
        }
    }

    /** Reads the CONNECT request's head, answers 200 and then copies bytes both ways to the TLS server. */
    private void openTunnel(Socket client) {
        try (Socket c = client; Socket target = new Socket(InetAddress.getLoopbackAddress(), tls.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int tail = 0, b; tail != 0x0D0A0D0A && (b = in.read()) != -1; ) {
                tail = tail << 8 | b;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            pool.execute(() -> copy(target, c));
            copy(c, target);
        } catch (IOException ignored) {
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        requests.add((exchange instanceof HttpsExchange ? "https://" : "") + host + path);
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
