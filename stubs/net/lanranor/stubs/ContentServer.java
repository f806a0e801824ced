/*
 * Stand-in for the app's content server, which can't be had here: a small in-process HTTP server
 * (the JDK's com.sun.net.httpserver) on 127.0.0.1 and a free port. It holds each event's entities,
 * loaded from a JSON data file ({"event slug": {"entity": [items]}}), and serves each entity's
 * feed as {"content": [...]}, with removed items marked "deleted": true. It also records password
 * recovery requests, registers users with their participant (POST user_attendee) and updates
 * participants (PUT participant/{id}), and keeps bookmarks per entity (POST bookmark, DELETE
 * bookmark/{id}, GET bookmark/count?entity=&entity_id=&type=), all in its store.
 */
package net.lanranor.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentServer {

    private final JsonObject mEvents;
    private final HttpServer mServer;
    private long mNextId = 1000;
    /** The emails of the password recovery requests, in order. */
    public final List<String> recoveryEmails = new ArrayList<>();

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

    /** An entity of an event as the store holds it, or null. */
    public synchronized JsonObject find(String eventSlug, String entity, long id) {
        for (JsonElement item : items(eventSlug, entity)) {
            if (item.getAsJsonObject().get("id").getAsLong() == id) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findByEmail(String eventSlug, String email) {
        for (JsonElement item : items(eventSlug, "person")) {
            JsonElement itemEmail = item.getAsJsonObject().get("email");
            if (itemEmail != null && itemEmail.getAsString().equals(email)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray items(String eventSlug, String entity) {
        if (!mEvents.has(eventSlug)) {
            mEvents.add(eventSlug, new JsonObject());
        }
        JsonObject event = mEvents.getAsJsonObject(eventSlug);
        if (!event.has(entity)) {
            event.add(entity, new JsonArray());
        }
        return event.getAsJsonArray(entity);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String route = exchange.getRequestMethod() + " " + (parts.length > 3 ? parts[3] : "");
        JsonObject body = null;
        if (exchange.getRequestMethod().equals("POST") || exchange.getRequestMethod().equals("PUT")) {
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                body = new JsonParser().parse(reader).getAsJsonObject();
            }
        }
        JsonObject answer = new JsonObject();
        int status = 200;
        if (parts.length == 4 && route.equals("POST password_recovery")) {
            recoveryEmails.add(body.get("email").getAsString());
        } else if (parts.length == 4 && route.equals("POST user_attendee")) {
            String email = body.getAsJsonObject("person").get("email").getAsString();
            if (findByEmail(parts[2], email) != null) {
                status = 409;
                answer.addProperty("message", "This email is already registered.");
            } else {
                JsonObject person = body.getAsJsonObject("person");
                person.addProperty("id", ++mNextId);
                items(parts[2], "person").add(person);
                answer.addProperty("id", "user-" + mNextId);
                answer.add("person", person);
            }
        } else if (parts.length == 5 && route.equals("PUT participant") && find(parts[2], "person", Long.parseLong(parts[4])) != null) {
            answer = find(parts[2], "person", Long.parseLong(parts[4]));
            for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                answer.add(field.getKey(), field.getValue());
            }
        } else if (parts.length == 4 && route.equals("POST bookmark")) {
            body.addProperty("id", ++mNextId);
            items(parts[2], "bookmark").add(body);
            answer.addProperty("id", mNextId);
        } else if (parts.length == 5 && route.equals("DELETE bookmark") && find(parts[2], "bookmark", Long.parseLong(parts[4])) != null) {
            items(parts[2], "bookmark").remove(find(parts[2], "bookmark", Long.parseLong(parts[4])));
        } else if (parts.length == 5 && route.equals("GET bookmark") && parts[4].equals("count")) {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                query.put(pair.split("=")[0], pair.split("=")[1]);
            }
            int count = 0;
            for (JsonElement item : items(parts[2], "bookmark")) {
                JsonObject bookmark = item.getAsJsonObject();
                if (bookmark.get("entity").getAsString().equals(query.get("entity")) && bookmark.get("type").getAsString().equals(query.get("type"))
                        && bookmark.get("entity_id").getAsString().equals(query.get("entity_id"))) {
                    count++;
                }
            }
            answer.addProperty("count", count);
        } else if (parts.length == 4 && route.startsWith("GET ")) {
            answer.add("content", items(parts[2], parts[3]));
        } else {
            status = 404;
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
