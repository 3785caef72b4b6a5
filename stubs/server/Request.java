package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the stand-in server (see StandInServer): its path, its parameters from the
 * query, a form body (url-encoded or multipart) or a JSON body, looked up without regard to case,
 * and the headers the app sends with each call (UserId, Token, SubjectId, ...).
 */
public class Request {

    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final byte[] body;
    private final HttpExchange exchange;

    Request(HttpExchange exchange, byte[] body) {
        this.exchange = exchange;
        this.body = body;
        path = exchange.getRequestURI().getPath();
        readForm(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(text, type.substring(type.indexOf("boundary=") + 9));
        } else if (text.trim().startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } catch (RuntimeException notJson) {
                // a body that only looks like JSON stays in body
            }
        } else if (!text.isEmpty()) {
            readForm(text);
        }
    }

    private void readForm(String form) {
        if (form == null) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception badEscape) {
                params.put(key, value);
            }
        }
    }

    private void readMultipart(String text, String boundary) {
        for (String part : text.split("--" + boundary)) {
            int name = part.indexOf("name=\"");
            int head = part.indexOf("\r\n\r\n");
            if (name < 0 || head < 0 || part.contains("filename=\"")) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            params.put(key, value);
        }
    }

    /** The parameter (any case), or "" when the request has none. */
    public String param(String name) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue() == null ? "" : e.getValue().trim();
        }
        return "";
    }

    /** The first of these parameters that the request has, or "". */
    public String param(String... names) {
        for (String name : names) {
            String value = param(name);
            if (!value.isEmpty()) return value;
        }
        return "";
    }

    /** The parameter as a number, or the default when it is missing or no number. */
    public int intParam(String name, int otherwise) {
        try {
            return Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    public String header(String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    /** The account that asks: the UserId header, else a UserId/userID parameter; 0 for none. */
    public int user() {
        for (String value : new String[]{header("UserId"), param("UserId", "UserID", "uid")}) {
            try {
                int id = Integer.parseInt(value.trim());
                if (id > 0) return id;
            } catch (NumberFormatException notANumber) {
                // next
            }
        }
        return 0;
    }

    /** The body as a JSON object (for calls that post JSON), or an empty object. */
    public JsonObject json() {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
