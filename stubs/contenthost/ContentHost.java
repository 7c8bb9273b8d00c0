// Stand-in for the content host (a GitHub-style file host, not reachable here) and the app's
// support server: a small HTTP server on 127.0.0.1 that serves the files under
// stubs/contenthost/files, and takes the problem reports that the app posts. In text files the
// placeholder ${host} becomes this server's own address, so that served links point back at it.
package contenthost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ContentHost implements AutoCloseable {
    public static final int DEFAULT_PORT = 8765;

    private final HttpServer server;
    private final Path root;
    private final List<String> reports = new CopyOnWriteArrayList<>();

    private ContentHost(HttpServer server, Path root) {
        this.server = server;
        this.root = root;
    }

    /** Starts serving root on the given port of 127.0.0.1; port 0 takes a free one. */
    public static ContentHost start(Path root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ContentHost host = new ContentHost(server, root.toAbsolutePath().normalize());
        server.createContext("/", host::serve);
        server.start();
        return host;
    }

    /** The shipped files, relative to the project folder. */
    public static Path defaultRoot() {
        return Paths.get(System.getProperty("contenthost.root", "stubs/contenthost/files"));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The bodies of the problem reports received so far. */
    public List<String> reports() {
        return reports;
    }

    private void serve(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            receiveReport(exchange);
            return;
        }
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        byte[] body;
        int status = 200;
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            status = 404;
            body = "Not Found".getBytes(StandardCharsets.UTF_8);
        } else if (file.toString().endsWith(".png")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            body = Files.readAllBytes(file);
        } else {
            String type = file.toString().endsWith(".html") ? "text/html" : "application/json";
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            body = new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
                    .replace("${host}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void receiveReport(HttpExchange exchange) throws IOException {
        reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] body = ("{\"result\":true,\"session\":\"report-" + reports.size() + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        System.out.println("Content host at " + start(defaultRoot(), port).baseUrl());
    }
}
