// Stand-in for the wallpaper feed server wallpapers.example, which can't be reached here: it
// serves the files under stubs/feed by request path. start() points the JVM's HTTP proxy at it, so
// the app's http://wallpapers.example/... URLs reach it unchanged.
package wallpapers.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

public class FeedServer {
    /**
     * The folder served; a test may point it elsewhere.
     */
    public static File root = new File("stubs/feed");
    /**
     * While a test holds this, answers wait for it.
     */
    public static CountDownLatch hold = new CountDownLatch(0);
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                File file = new File(root, exchange.getRequestURI().getPath());
                if (file.isFile()) {
                    byte[] body = Files.readAllBytes(file.toPath());
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }
}
