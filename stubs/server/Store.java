package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * The stand-in server's store (see StandInServer): named tables of JSON rows. The content a real
 * server holds is read from the seed file (lines "table TAB {json row}", # for comments); what
 * requests change (accounts, answers, orders, ...) is kept in the state file, which holds each
 * table that a request ever wrote, whole, and stands over the seed's table of that name.
 */
public class Store {

    private final Map<String, JsonArray> tables = new TreeMap<>();
    private final Map<String, JsonArray> written = new TreeMap<>();
    private final File state;

    public Store(File seed, File state) throws IOException {
        this.state = state;
        int line = 0;
        for (String text : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
            line++;
            if (text.trim().isEmpty() || text.startsWith("#")) continue;
            int tab = text.indexOf('\t');
            try {
                table(text.substring(0, tab).trim()).add(JsonParser.parseString(text.substring(tab + 1)).getAsJsonObject());
            } catch (RuntimeException e) {
                throw new IOException(seed + ":" + line + ": " + e.getMessage(), e);
            }
        }
        if (state.exists()) {
            JsonObject saved = JsonParser.parseString(new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : saved.entrySet()) {
                tables.put(e.getKey(), e.getValue().getAsJsonArray());
                written.put(e.getKey(), e.getValue().getAsJsonArray());
            }
        }
    }

    /** The table's rows (made empty when it has none yet). */
    public JsonArray table(String name) {
        return tables.computeIfAbsent(name, n -> new JsonArray());
    }

    /** The rows of the table, as objects. */
    public List<JsonObject> rows(String name) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(name)) rows.add(e.getAsJsonObject());
        return rows;
    }

    /** The rows that hold. */
    public List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : rows(name)) if (test.test(row)) rows.add(row);
        return rows;
    }

    /** The rows whose field has this value (compared as text). */
    public List<JsonObject> where(String name, String field, Object value) {
        return where(name, row -> row.has(field) && !row.get(field).isJsonNull()
                && Json.text(row, field).equals(String.valueOf(value)));
    }

    /** The first row whose field has this value, or null. */
    public JsonObject find(String name, String field, Object value) {
        List<JsonObject> rows = where(name, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds the row, giving it the next "id" when it has none, and saves. */
    public JsonObject insert(String name, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", nextId(name));
        table(name).add(row);
        changed(name);
        return row;
    }

    /** Removes the rows that hold and saves; how many went. */
    public int delete(String name, Predicate<JsonObject> test) {
        JsonArray rows = table(name);
        int before = rows.size();
        for (int i = rows.size() - 1; i >= 0; i--) if (test.test(rows.get(i).getAsJsonObject())) rows.remove(i);
        if (rows.size() != before) changed(name);
        return before - rows.size();
    }

    /** One more than the largest "id" in the table. */
    public int nextId(String name) {
        int max = 0;
        for (JsonObject row : rows(name)) if (row.has("id")) max = Math.max(max, row.get("id").getAsInt());
        return max + 1;
    }

    /** Saves the table (after a row of it was changed in place). */
    public void changed(String name) {
        written.put(name, table(name));
        JsonObject saved = new JsonObject();
        for (Map.Entry<String, JsonArray> e : written.entrySet()) saved.add(e.getKey(), e.getValue());
        try {
            state.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(state.toPath(), Json.write(saved).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("can't save " + state, e);
        }
    }
}
