package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Collection;

/** JSON helpers of the stand-in server (see StandInServer): building replies and reading rows. */
public final class Json {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private Json() {
    }

    public static String write(JsonElement element) {
        return GSON.toJson(element);
    }

    /** An object of key, value pairs: obj("S", "1", "Data", list). */
    public static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) o.add(String.valueOf(pairs[i]), of(pairs[i + 1]));
        return o;
    }

    /** An array of these values (a single Collection is spread). */
    public static JsonArray arr(Object... values) {
        JsonArray a = new JsonArray();
        if (values.length == 1 && values[0] instanceof Collection) {
            for (Object v : (Collection<?>) values[0]) a.add(of(v));
        } else {
            for (Object v : values) a.add(of(v));
        }
        return a;
    }

    /** A copy of the row (to change before it is sent, leaving the store as it is). */
    public static JsonObject copy(JsonObject row) {
        return row.deepCopy();
    }

    public static JsonElement of(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement) return (JsonElement) value;
        if (value instanceof Collection) return arr(value);
        return GSON.toJsonTree(value);
    }

    /** The field as text ("" when missing or null). */
    public static String text(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The field as a number (0 when missing or no number). */
    public static int num(JsonObject row, String field) {
        try {
            return (int) Double.parseDouble(text(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
