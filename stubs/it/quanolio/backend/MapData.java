// Part of the backend stand-in (not served by any registry): the map SDK's gateway and sync data.
package it.quanolio.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The map data the map SDK synchronizes (com.quadarix.mapssdk.SyncUrls), from mapdata.json beside
 * this file: the Westend mall as one venue and building with three floors (z-index 0, 10, 20), its
 * categories, its shops and amenities as locations (ids as the shops' locationId in seed.json) and
 * the walking graph with elevators between the floors.
 *
 * Under the SDK's gateway setting (its BuildConfig.apiURL, BASE below):
 * GET BASE/{solutionId}/api answers the gateway for the solution mapdata.json holds (404 for any
 * other), whose backend URL is BASE itself, so the sync
 * requests come here as GET BASE/sync/{name}?solutionId=..&lr=..&v=5; GET BASE answers the SDK's
 * latency pings.
 */
final class MapData {

    static final String PREFIX = "/quadarix";

    private static JsonObject data;

    private MapData() {
    }

    /** The reply for a path under PREFIX, or null when there is none. */
    static synchronized String answer(String path, String base) throws IOException {
        if (data == null) {
            try (InputStream in = MapData.class.getResourceAsStream("mapdata.json")) {
                if (in == null) throw new IOException("mapdata.json is not on the class path");
                data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
        String[] p = path.substring(PREFIX.length()).replaceAll("^/+|/+$", "").split("/");
        if (p.length == 1 && p[0].isEmpty()) {
            return "{}";
        }
        if (p.length == 2 && p[1].equals("api") && p[0].equals(data.getAsJsonObject("solutions").get("id").getAsString())) {
            JsonObject gateway = new JsonObject();
            com.google.gson.JsonArray urls = new com.google.gson.JsonArray();
            urls.add(base + PREFIX);
            gateway.add("backendUrls", urls);
            return Backend.GSON.toJson(gateway);
        }
        if (p.length == 2 && p[0].equals("sync") && data.has(p[1])) {
            return Backend.GSON.toJson(data.get(p[1]));
        }
        return null;
    }
}
