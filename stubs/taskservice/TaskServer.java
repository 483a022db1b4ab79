// Stand-in for the task service (the ad service the SDK talks to, not to be had here): a small HTTP
// server on this machine that answers api/list and index.php/tasks from tasks.json beside it and
// serves the files under files/. Start it with TaskServer.start(0) and point UrlBuilder.baseUrl at
// the URL it returns.
package taskservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TaskServer {
    private final JSONObject data;
    private final String baseUrl;

    private TaskServer(JSONObject data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
    }

    /**
     * Starts the service on 127.0.0.1 (port 0: any free port) and returns its base URL.
     */
    public static String start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        TaskServer service = new TaskServer(new JSONObject(new String(resource("tasks.json"), StandardCharsets.UTF_8)), baseUrl);
        server.createContext("/", service::handle);
        server.start();
        return baseUrl;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = TaskServer.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] file = resource(path.substring(1));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            } else if (path.equals("/api/list") || path.equals("/index.php/tasks")) {
                Map<String, String> form = parseForm(exchange);
                JSONObject answer = !knownMedia(form.get("media_id"))
                        ? status(403, "unknown media_id")
                        : path.equals("/api/list") ? list(form) : task(form.get("id"));
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean knownMedia(String mediaId) throws Exception {
        JSONArray media = data.getJSONArray("media");
        for (int i = 0; i < media.length(); i++) {
            if (media.getString(i).equals(mediaId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The tasks of the given type (all when none), page by page (page from 1, size 20 unless given).
     */
    private JSONObject list(Map<String, String> form) throws Exception {
        String type = form.get("type");
        int size = form.containsKey("size") ? Integer.parseInt(form.get("size")) : 20;
        int skip = (form.containsKey("page") ? Integer.parseInt(form.get("page")) - 1 : 0) * size;
        JSONArray tasks = data.getJSONArray("tasks");
        JSONArray page = new JSONArray();
        for (int i = 0; i < tasks.length() && page.length() < size; i++) {
            JSONObject task = tasks.getJSONObject(i);
            if ((type == null || type.equals(task.getString("type"))) && skip-- <= 0) {
                page.put(new JSONObject().put("id", task.getString("id")).put("type", task.getString("type"))
                        .put("title", task.getString("title")));
            }
        }
        return status(200, "ok").put("data", page);
    }

    /**
     * The task's advert, its paths made absolute; a task with none answers without one.
     */
    private JSONObject task(String id) throws Exception {
        JSONArray tasks = data.getJSONArray("tasks");
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.getJSONObject(i);
            if (task.getString("id").equals(id)) {
                JSONObject answer = status(200, "ok");
                JSONObject advert = task.optJSONObject("advert");
                if (advert != null) {
                    JSONObject absolute = new JSONObject();
                    for (Iterator<String> keys = advert.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        String value = advert.getString(key);
                        absolute.put(key, value.startsWith("files/") ? baseUrl + value : value);
                    }
                    answer.put("advert", absolute);
                }
                return answer;
            }
        }
        return status(404, "no task " + id);
    }

    private static JSONObject status(int code, String message) throws Exception {
        return new JSONObject().put("status_code", String.valueOf(code)).put("message", message);
    }

    /**
     * The parameters of the query string and of the form body together.
     */
    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
