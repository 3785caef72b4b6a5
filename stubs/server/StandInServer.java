package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's server (api.566.com and weixin.566.com), which can't be had: a small
 * working server on 127.0.0.1 (JDK HttpServer). Its content is seeded from seed.tsv beside this
 * file and what users do is kept in a state file under target/ (Store). Each endpoint is answered
 * by one of the groups' classes (StartApi, QbankApi, MediaApi, PayApi, DailyApi) from the request
 * and the store, in the JSON form that the app's parser of that reply reads. Requests and what
 * the server "sends" (verification codes) go to its log: standard output and target/stand-in-server.log.
 */
public class StandInServer {

    /** Answers one request: a JsonElement or String is sent as JSON/text, a byte[] as a file. */
    public interface Handler {
        Object answer(Request request) throws Exception;
    }

    public final Store store;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private HttpServer http;
    private PrintStream logFile;

    public StandInServer(File seed, File state) throws IOException {
        store = new Store(seed, state);
        StartApi.register(this);
        QbankApi.register(this);
        MediaApi.register(this);
        PayApi.register(this);
        DailyApi.register(this);
    }

    /** Starts the server from the project's folder (seed stubs/server/seed.tsv, state under target/). */
    public static StandInServer start(int port) throws IOException {
        File target = new File("target");
        target.mkdirs();
        StandInServer server = new StandInServer(new File("stubs/server/seed.tsv"), new File(target, "stand-in-server.json"));
        server.listen(port, new File(target, "stand-in-server.log"));
        return server;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8566);
        server.log("listening on " + server.base());
    }

    /** Answers requests to this path (e.g. "/api/login_phone") with the handler; a path ending in "/" answers every path under it. */
    public void route(String path, Handler handler) {
        routes.put(path.toLowerCase(), handler);
    }

    private Handler handler(String path) {
        Handler handler = routes.get(path.toLowerCase());
        for (int slash = path.lastIndexOf('/'); handler == null && slash > 0; slash = path.lastIndexOf('/', slash - 1)) {
            handler = routes.get(path.substring(0, slash + 1).toLowerCase());
        }
        return handler;
    }

    public void listen(int port, File log) throws IOException {
        logFile = new PrintStream(new java.io.FileOutputStream(log, true), true, "UTF-8");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        http.start();
    }

    /** http://127.0.0.1:PORT */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        if (logFile != null) logFile.close();
    }

    /** The account that asks (table "user", by the request's UserId), or null for a guest. */
    public JsonObject user(Request request) {
        return request.user() > 0 ? store.find("user", "id", request.user()) : null;
    }

    /**
     * Whether the account may use the item: it has a paid order for it (table "order": userId,
     * kind, itemId, state "paid") or unlocked it (table "unlock": userId, kind, itemId).
     */
    public boolean owns(int userId, String kind, Object itemId) {
        for (String table : new String[]{"order", "unlock"}) {
            for (JsonObject row : store.where(table, "userId", userId)) {
                if (Json.text(row, "kind").equals(kind) && Json.text(row, "itemId").equals(String.valueOf(itemId))
                        && (table.equals("unlock") || Json.text(row, "state").equals("paid"))) return true;
            }
        }
        return false;
    }

    /** Writes a line to the server's log (standard output and target/stand-in-server.log). */
    public void log(String line) {
        String text = "[server] " + line;
        System.out.println(text);
        if (logFile != null) logFile.println(text);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            ByteArrayOutputStream posted = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) posted.write(buffer, 0, n);
            Request request = new Request(exchange, posted.toByteArray());
            Handler handler = handler(request.path);
            log(exchange.getRequestMethod() + " " + request.path + " " + request.params
                    + (request.user() > 0 ? " user " + request.user() : ""));
            Object answer;
            if (handler == null) {
                status = 404;
                answer = "";
                log("  no such endpoint");
            } else {
                synchronized (store) {
                    answer = handler.answer(request);
                }
            }
            if (answer instanceof byte[]) {
                reply = (byte[]) answer;
                type = "application/octet-stream";
            } else {
                String text = answer instanceof JsonElement ? Json.write((JsonElement) answer) : String.valueOf(answer);
                reply = text.getBytes(StandardCharsets.UTF_8);
                if (!(answer instanceof JsonElement)) type = text.startsWith("<!DOCTYPE html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
            }
        } catch (Exception e) {
            log("  failed: " + e);
            e.printStackTrace();
            status = 500;
            reply = ("{\"S\":\"0\",\"MsgCode\":-1,\"Msg\":\"服务器错误\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
