/*
 * Stand-in for the promotion catalog server (an ad service): serves the static files of a folder
 * (catalog.json and placeholder images) over HTTP on 127.0.0.1, so the "our apps" pages have
 * something to load. Run: java stubs/catalog/CatalogServer.java [port] [folder]
 * (defaults 8765 and stubs/catalog/www); tests may call start(port, dir) in-process.
 */
package stubs.catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class CatalogServer {

    /** Starts serving dir on 127.0.0.1:port and returns the running server (stop it when done). */
    public static HttpServer start(int port, File dir) throws IOException {
        final File root = dir.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(exchange, root));
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, File root) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            File file = new File(root, path).getCanonicalFile();
            boolean inside = file.toPath().startsWith(root.toPath());
            if (!"GET".equals(exchange.getRequestMethod()) || !inside || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = new File(args.length > 1 ? args[1] : "stubs/catalog/www");
        start(port, dir);
        System.out.println("Catalog server on http://127.0.0.1:" + port + "/ serving " + dir);
    }
}
