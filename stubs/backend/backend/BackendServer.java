/*
 * Stand-in for the app's own backend. The real backend cannot be had here, so this small
 * replacement server (JDK only: com.sun.net.httpserver) answers every server call the app makes,
 * with real behaviour over data kept in memory and seeded from backend-data.txt: the file named
 * by the system property backend.data if set, else the class path resource "/backend-data.txt",
 * else the file stubs/backend/backend-data.txt under the working directory.
 *
 * The app sends every host it names to this server with path and query kept, so requests are
 * routed by their last path segment: "/api/getArticle", "/x/api/getArticle" and "/getArticle" are
 * the same call. Besides the API names there are /oss/<bucket>/<key> (stored uploads),
 * /link_detail (article pages) and /pointsMall (the points mall). Tests start it with
 * BackendServer.start(0); run it alone with
 *   java -cp <classes> backend.BackendServer [port]
 */
package backend;

import backend.Http.Fail;
import backend.Http.Handler;
import backend.Http.Request;
import backend.Http.Response;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The replacement backend: start, stop, and routing of each request to its handler. */
public final class BackendServer {

    public static final int DEFAULT_PORT = 8089;

    private final HttpServer http;
    private final ExecutorService threads;
    private final Store store;
    private final ContentApi content;
    private final Map<String, Handler> routes = new HashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 0);
        try {
            store = Store.load("http://127.0.0.1:" + http.getAddress().getPort());
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            throw e;
        }
        content = new ContentApi(store);
        content.register(routes);
        new AskBarApi(store, content).register(routes);
        new AccountApi(store).register(routes);
        threads = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(threads);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start on port " + port, e);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String getBaseUrl() {
        return store.base + "/";
    }

    public void stop() {
        http.stop(0);
        threads.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println(server.getBaseUrl());
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            synchronized (store) {
                response = route(request);
            }
        } catch (Fail e) {
            response = Response.fail(e.getMessage());
        } catch (Exception e) {
            response = Response.json(500, Json.obj("success", false, "msg", "server error: " + e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        response.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(response.status, head ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(response.body);
            }
        }
    }

    private Response route(Request request) throws Exception {
        if (request.path.startsWith("/oss/")) {
            return content.object(request);
        }
        String path = request.path.endsWith("/") ? request.path.substring(0, request.path.length() - 1) : request.path;
        Handler handler = routes.get(path.substring(path.lastIndexOf('/') + 1));
        if (handler == null) {
            return Response.json(404, Json.obj("success", false, "msg", "unknown call " + request.path));
        }
        String sid = request.param("sid");
        if (sid != null && !sid.isEmpty() && !store.isSite(sid)) {
            return Response.fail("unknown site " + sid);
        }
        return handler.handle(request);
    }
}
