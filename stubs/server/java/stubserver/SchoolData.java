// Stand-in for the school's server (test use only): all of its state, in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The state is one JSON object: what data.json holds (drivers, schools, schedules, children,
 * leaves, notifications, countries, states, cities, holidays, help) plus what the server records
 * while it runs (attendance, completed_trips, notif_calls, sessions, otps, socket_positions,
 * uploads). Callers lock on this object.
 */
final class SchoolData {
    private static final String[] RECORDED_LISTS = {"attendance", "completed_trips", "notif_calls", "uploads"};
    private static final String[] RECORDED_MAPS = {"sessions", "otps", "socket_positions"};

    private final String dataFile;
    private JsonObject db;
    /** Uploaded images by file name, served at /uploads/NAME. */
    final Map<String, byte[]> uploadBytes = new LinkedHashMap<>();

    SchoolData(String dataFile) throws IOException {
        this.dataFile = dataFile;
        reset(null);
    }

    /** Reloads the data file and forgets everything recorded; overrides replace top-level keys. */
    synchronized void reset(JsonObject overrides) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        JsonObject fresh = JsonParser.parseString(text).getAsJsonObject();
        for (String k : RECORDED_LISTS) {
            fresh.add(k, new JsonArray());
        }
        for (String k : RECORDED_MAPS) {
            fresh.add(k, new JsonObject());
        }
        if (overrides != null) {
            for (Map.Entry<String, JsonElement> e : overrides.entrySet()) {
                fresh.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        db = fresh;
        uploadBytes.clear();
    }

    synchronized JsonObject snapshot() {
        return db.deepCopy();
    }

    JsonArray list(String key) {
        JsonElement e = db.get(key);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            db.add(key, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    JsonObject map(String key) {
        JsonElement e = db.get(key);
        if (e == null || !e.isJsonObject()) {
            JsonObject o = new JsonObject();
            db.add(key, o);
            return o;
        }
        return e.getAsJsonObject();
    }

    /** The entry of list listKey whose idKey is id, or null. */
    JsonObject find(String listKey, String idKey, String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        for (JsonElement e : list(listKey)) {
            if (e.isJsonObject() && id.equals(str(e.getAsJsonObject(), idKey))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A field as a string: "" when missing or null, never null. */
    static String str(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
