/*
 * Server replacement, not the real reporting server: a small HTTP server on this machine that
 * serves what the DRS app calls under Globals.APIs.BASE_URL. It hands out the district/town list
 * from stubs/districts.json, checks logins against stubs/users.json, and keeps (in memory, and
 * prints) each disease report sent with a known user's name and password.
 */
package drsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public class DrsServer {

    public static final int PORT = 8086;

    private final HttpServer server;
    private final String districts;
    private final JsonArray users;
    private final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<JsonObject>());

    public DrsServer(Path dataFolder, int port) throws IOException {
        districts = new String(Files.readAllBytes(dataFolder.resolve("districts.json")), StandardCharsets.UTF_8);
        users = JsonParser.parseString(new String(Files.readAllBytes(dataFolder.resolve("users.json")), StandardCharsets.UTF_8)).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/district_town_mapping", exchange -> reply(exchange, 200, districts));
        server.createContext("/api/auth_app_user", this::login);
        server.createContext("/api/disease_reporting_system", this::report);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new DrsServer(Paths.get("stubs"), PORT);
        System.out.println("DRS server replacement listening on http://localhost:" + PORT + "/api/");
    }

    /** The reports accepted so far, oldest first. */
    public List<JsonObject> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private void login(HttpExchange exchange) throws IOException {
        JsonObject body = readBody(exchange);
        JsonObject user = body == null ? null : findUser(text(body, "username"), text(body, "password"));
        JsonObject answer = status(user == null ? 0 : 1, user == null ? "Invalid username or password" : "Login successful");
        if (user != null) {
            answer.add("data", user);
        }
        reply(exchange, 200, answer.toString());
    }

    /** Keeps the report when the basic authorization names a known user with the right password. */
    private void report(HttpExchange exchange) throws IOException {
        String[] credentials = credentials(exchange.getRequestHeaders().getFirst("Authorization"));
        if (credentials == null || findUser(credentials[0], credentials[1]) == null) {
            reply(exchange, 401, status(0, "Unknown user: the report was not saved").toString());
            return;
        }
        JsonObject body = readBody(exchange);
        if (body == null || !body.has("visit") || !body.has("diseases")) {
            reply(exchange, 400, status(0, "The report needs a visit and its diseases").toString());
            return;
        }
        reports.add(body);
        System.out.println("report from " + credentials[0] + ": " + body);
        reply(exchange, 200, status(1, "Record has been saved successfully").toString());
    }

    private JsonObject findUser(String username, String password) {
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (text(user, "username").equals(username) && text(user, "password").equals(password)) {
                return user;
            }
        }
        return null;
    }

    private static String[] credentials(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = decoded.indexOf(':');
        return colon < 0 ? null : new String[]{decoded.substring(0, colon), decoded.substring(colon + 1)};
    }

    private static JsonObject readBody(HttpExchange exchange) {
        try {
            return new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static JsonObject status(int status, String message) {
        JsonObject object = new JsonObject();
        object.addProperty("status", status);
        object.addProperty("message", message);
        return object;
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
