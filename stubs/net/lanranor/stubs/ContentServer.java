/*
 * Stand-in for the app's content server, which can't be had here: a small in-process HTTP server
 * (the JDK's com.sun.net.httpserver) on 127.0.0.1 and a free port. It holds each event's entities,
 * loaded from a JSON data file ({"event slug": {"entity": [items]}}), and serves each entity's
 * feed as {"content": [...]}, with removed items marked "deleted": true.
 */
package net.lanranor.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ContentServer {

    private final JsonObject mEvents;
    private final HttpServer mServer;

    public ContentServer(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            mEvents = new JsonParser().parse(reader).getAsJsonObject();
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/events/", this::handle);
        mServer.start();
    }

    /** The server's address, for the app's ralf_server_url setting. */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Marks an entity as removed; its feed then lists it with "deleted": true. */
    public synchronized void remove(String eventSlug, String entity, long id) {
        for (JsonElement item : items(eventSlug, entity)) {
            if (item.getAsJsonObject().get("id").getAsLong() == id) {
                item.getAsJsonObject().addProperty("deleted", true);
            }
        }
    }

    private JsonArray items(String eventSlug, String entity) {
        JsonObject event = mEvents.has(eventSlug) ? mEvents.getAsJsonObject(eventSlug) : new JsonObject();
        return event.has(entity) ? event.getAsJsonArray(entity) : new JsonArray();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        JsonObject answer = new JsonObject();
        int status = 404;
        if (parts.length == 4 && exchange.getRequestMethod().equals("GET")) {
            answer.add("content", items(parts[2], parts[3]));
            status = 200;
        }
        send(exchange, status, answer);
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
