/*
 * Stand-in for the app's own backend and for the VPN servers of its list: one small HTTP server
 * serving the files of a data folder. GET /urls.json, /data and /ip answer the app; POST /log
 * appends the posted fields to data/log.txt; a request in proxy form (an absolute URI) is fetched
 * from its target over a direct connection, which is what a server of the list does for the V2Ray
 * stand-in. Run from the project's root: java stubs/backend/Backend.java [port] [data folder]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.StringJoiner;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each request runs on a cached thread pool and goes through handle, which forwards absolute-URI
 * requests and otherwise routes on method plus path, with 404 and {} for anything else; an
 * IOException becomes a 502 whose JSON names the exception's simple class, and the exchange is
 * closed in every case. The urls.json reply has its first savingTime number replaced by the
 * current epoch milliseconds on each request, and /ip looks up the caller's own address in the
 * location table.
 */
public class Backend {
    private static final String[] LOCATION_FIELDS = {"ip", "country", "isp", "operator", "city", "region", "lat", "lon"};

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        start(port, Path.of(args.length > 1 ? args[1] : "stubs/backend/data"));
        System.out.println("Backend serving on http://127.0.0.1:" + port + "/");
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, data);
            } catch (IOException e) {
                send(exchange, 502, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, Path data) throws IOException {
        URI uri = exchange.getRequestURI();
        if (uri.getScheme() != null) {
            forward(exchange, uri);
            return;
        }
        switch (exchange.getRequestMethod() + " " + uri.getPath()) {
            case "GET /urls.json":
                String urls = Files.readString(data.resolve("urls.json"));
                send(exchange, 200, urls.replaceFirst("\"savingTime\"\\s*:\\s*\\d+", "\"savingTime\": " + System.currentTimeMillis()));
                break;
            case "GET /data":
                send(exchange, 200, Files.readString(data.resolve("data.json")));
                break;
            case "GET /ip":
                String location = locate(data, exchange.getRemoteAddress().getAddress().getHostAddress());
                send(exchange, location == null ? 404 : 200, location == null ? "{}" : location);
                break;
            case "POST /log":
                String fields = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8), UTF_8);
                Files.writeString(data.resolve("log.txt"), System.currentTimeMillis() + " " + fields + "\n", UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                send(exchange, 200, "{\"logged\":true}");
                break;
            default:
                send(exchange, 404, "{}");
        }
    }

    /**
     * The location of this address from ip-locations.tsv (tab-separated, in LOCATION_FIELDS'
     * order) as JSON, or null when the table does not have it.
     */
    private static String locate(Path data, String address) throws IOException {
        for (String line : Files.readAllLines(data.resolve("ip-locations.tsv"))) {
            String[] cells = line.split("\t");
            if (cells.length == LOCATION_FIELDS.length && cells[0].equals(address)) {
                StringJoiner json = new StringJoiner(",", "{", "}");
                for (int i = 0; i < cells.length; i++)
                    json.add("\"" + LOCATION_FIELDS[i] + "\":\"" + cells[i] + "\"");
                return json.toString();
            }
        }
        return null;
    }

    private static void forward(HttpExchange exchange, URI target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) target.toURL().openConnection(Proxy.NO_PROXY);
        connection.setRequestMethod(exchange.getRequestMethod());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null)
            connection.setRequestProperty("Content-Type", type);
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (body.length > 0) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body);
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        byte[] reply = in == null ? new byte[0] : in.readAllBytes();
        if (connection.getContentType() != null)
            exchange.getResponseHeaders().set("Content-Type", connection.getContentType());
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        exchange.getResponseBody().write(reply);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
