package it.quanolio.backend;

/*
 * Stand-in for the mall app's backend HTTP API, which cannot be had: a small working server on the
 * JDK's own HTTP server, with Gson, answering the endpoints the app's jobs call, with the paths,
 * query parameters, headers and JSON shapes of the app's Retrofit interfaces and models:
 *   /v9/...           IQuanolioApi (QUANOLIO_BASE_URL + QUANOLIO_BASE_URL_VERSION), and ISearchApi
 *                     (v9/search/...), IEventsApi (v9/events) and the parking API (v9/parking/...),
 *   /consumer/v6/...  ConsumerApi,
 *   /media/NAME.png   plain one-colour placeholder images for the media the answers name,
 *   /password         the forgot-password page,
 *   /terms/KEY, /privacy/KEY  the terms of service and the privacy page of the mall with that short key,
 *   /parking/         the parking web app's page (rollet_base_url),
 *   /quadarix/...     the map SDK's gateway and sync data (MapData, mapdata.json).
 * Requests need the X-Api-Key of a mall (malls and malls/switch excepted); a session is sent as
 * "Authorization: Bearer <token>", and a request with a session this server did not issue gets 401
 * (creating a guest and signing out excepted).
 * Its state lives in memory, built at each start from seed.json beside this file (the Westend mall,
 * a second mall for the mall list, and one registered guest).
 *
 * Start on its own: java -cp target/classes:<gson jar> it.quanolio.backend.BackendServer [port]
 * From tests: BackendServer.start() (port 8765, fresh state from the seed) and BackendServer.stop().
 */

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class BackendServer {

    public static final int DEFAULT_PORT = 8765;

    private static BackendServer running;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Backend backend;
    private final boolean log;

    private BackendServer(int port, boolean log) throws IOException {
        this.log = log;
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json is not on the class path");
            backend = new Backend(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on port 8765 with a fresh state from the seed, stopping one already running. */
    public static BackendServer start() {
        return start(DEFAULT_PORT);
    }

    public static synchronized BackendServer start(int port) {
        stop();
        try {
            running = new BackendServer(port, false);
        } catch (IOException e) {
            throw new IllegalStateException("Backend stand-in could not start on port " + port, e);
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    /** For tests: a copy of what the running backend holds under name (see Backend.recorded). */
    public static synchronized com.google.gson.JsonArray recorded(String name) {
        return running.backend.recorded(name);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        synchronized (BackendServer.class) {
            running = new BackendServer(port, true);
        }
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/");
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status;
        byte[] bytes;
        String contentType = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/media/")) {
                contentType = "image/png";
                String name = path.substring(7).replace(".png", "");
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                bytes = png(Integer.parseInt(query.getOrDefault("w", "200")), Integer.parseInt(query.getOrDefault("h", "200")), colour(name));
                status = 200;
            } else if (path.equals(MapData.PREFIX) || path.startsWith(MapData.PREFIX + "/")) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                String text = MapData.answer(path, "http://" + (host != null ? host : "127.0.0.1:" + getPort()));
                bytes = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
                status = text == null ? 404 : 200;
            } else if (path.equals("/password")) {
                contentType = "text/html; charset=utf-8";
                bytes = backend.passwordPage(exchange.getRequestMethod(), new String(body, StandardCharsets.UTF_8))
                        .getBytes(StandardCharsets.UTF_8);
                status = 200;
            } else if (path.matches("/(terms|privacy)/[^/]+")) {
                contentType = "text/html; charset=utf-8";
                String page = backend.page(path.substring(1, path.lastIndexOf('/')), path.substring(path.lastIndexOf('/') + 1));
                bytes = page == null ? null : page.getBytes(StandardCharsets.UTF_8);
                status = page == null ? 404 : 200;
            } else if (path.equals("/parking") || path.startsWith("/parking/")) {
                contentType = "text/html; charset=utf-8";
                bytes = parkingPage(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
                status = 200;
            } else {
                Backend.Call c = new Backend.Call();
                c.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
                c.path = new ArrayList<>();
                for (String segment : path.split("/"))
                    if (!segment.isEmpty()) c.path.add(URLDecoder.decode(segment, StandardCharsets.UTF_8));
                c.query = query(exchange.getRequestURI().getRawQuery());
                for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet())
                    c.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
                String host = exchange.getRequestHeaders().getFirst("Host");
                c.base = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
                String text = new String(body, StandardCharsets.UTF_8).trim();
                c.body = text.isEmpty() ? null : JsonParser.parseString(text);
                Backend.Reply reply;
                try {
                    synchronized (backend) {
                        backend.begin(c);
                        reply = backend.handle(c);
                    }
                } catch (Backend.ApiError e) {
                    reply = new Backend.Reply(e.status, e.body);
                }
                status = reply.status;
                bytes = reply.json == null ? null : Backend.GSON.toJson(reply.json).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("message", "Server error: " + e);
            bytes = Backend.GSON.toJson(error).getBytes(StandardCharsets.UTF_8);
            if (log) e.printStackTrace();
        }
        if (log) System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        if (bytes == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new java.util.HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    /** The parking web app (rollet_base_url), which cannot be had: a plain page naming the user token it was opened with. */
    private static String parkingPage(Map<String, String> query) {
        String user = query.getOrDefault("user", "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<html><body><h3>Parking</h3><p>Parking web app stand-in.</p>"
                + (user.isEmpty() ? "<p>Not signed in.</p>" : "<p>Signed in as " + user + ".</p>") + "</body></html>";
    }

    /** One colour per image name, from a palette that keeps images apart and light text readable. */
    private static int colour(String name) {
        int[] palette = {0x1E88E5, 0x43A047, 0xE53935, 0x8E24AA, 0xFB8C00, 0x00897B, 0x3949AB, 0x6D4C41, 0xD81B60, 0x546E7A};
        return palette[Math.floorMod(name.hashCode(), palette.length)];
    }

    /** A solid-colour RGB PNG of the given size. */
    private static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) deflate.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(data, "IHDR", header.toByteArray());
        chunk(data, "IDAT", pixels.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] content) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(content);
        out.writeInt(content.length);
        out.write(name);
        out.write(content);
        out.writeInt((int) crc.getValue());
    }
}
