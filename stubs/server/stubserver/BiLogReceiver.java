/*
 * Stand-in for the BI-log server (ZLChannelRelatedConfig's BiLogUrl host, api.default-log.example),
 * which is not rebuilt: an HTTPS receiver on this machine (System property stub.bilog.ip, port 443,
 * reached through the hosts file) that records each message posted to /clientBiLog and answers 200.
 * Any other path answers 404, as a wrong URL would.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BiLogReceiver {
    /** One posted message: the Host header and the form fields. */
    public static final class Post {
        public final String path;
        public final String host;
        public final Map<String, String> fields;

        Post(String path, String host, Map<String, String> fields) {
            this.path = path;
            this.host = host;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return path + " " + host + " " + fields;
        }
    }

    private static final List<Post> POSTS = new ArrayList<Post>();
    private static HttpsServer server;

    private BiLogReceiver() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = AccountServer.httpsServer("stub.bilog.ip");
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String path = exchange.getRequestURI().getPath();
                int status = 404;
                if ("POST".equals(exchange.getRequestMethod()) && "/clientBiLog".equals(path)) {
                    Post post = new Post(path, exchange.getRequestHeaders().getFirst("Host"),
                            AccountServer.parse(AccountServer.readAll(exchange.getRequestBody())));
                    System.out.println("[BiLogReceiver] " + post);
                    synchronized (POSTS) {
                        POSTS.add(post);
                        POSTS.notifyAll();
                    }
                    status = 200;
                }
                byte[] body = (status == 200 ? "ok" : "not found").getBytes("UTF-8");
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Waits up to timeoutMs until at least count messages have arrived; returns what arrived. */
    public static List<Post> awaitPosts(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (POSTS) {
            while (POSTS.size() < count && System.currentTimeMillis() < end) {
                POSTS.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return new ArrayList<Post>(POSTS);
        }
    }

    public static void clear() {
        synchronized (POSTS) {
            POSTS.clear();
        }
    }
}
