/*
 * Stand-in for the face service the SDK talks to, on the JDK's HTTP server at 127.0.0.1 and a
 * free port. Persons, their images, groups and group membership are kept for real in memory, with
 * paging (?page=1&size=n); search, /api/detect and /api/match compute their answers from the
 * images they are sent (stub.FaceImages). The liveness endpoints start a transaction, store its
 * video and check the core package sent for it: the check passes only for a package whose session
 * went through every sector on frames bright enough (mean luma 60 or more), and answers its age.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FaceService {
    private final HttpServer server;
    private final Map<String, JSONObject> persons = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> images = new LinkedHashMap<>();
    private final Map<String, JSONObject> groups = new LinkedHashMap<>();
    private final Map<String, Set<String>> members = new LinkedHashMap<>();
    private final Map<String, Long> transactions = new LinkedHashMap<>();
    private int nextId = 1;

    private FaceService(HttpServer server) {
        this.server = server;
    }

    public static FaceService start() throws IOException {
        FaceService service = new FaceService(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        service.server.createContext("/", service::handle);
        service.server.start();
        return service;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bytes of video stored for a transaction, or null when none came. */
    public synchronized Long videoSize(String transactionId) {
        return transactions.get(transactionId);
    }

    private static final class Failure extends Exception {
        Failure(String message) {
            super(message);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        int status = 200;
        String reply;
        try {
            reply = route(method, path, query, body, raw.length);
        } catch (Failure e) {
            status = 400;
            reply = json("status_code", 404, "msg", e.getMessage()).toString();
        } catch (JSONException | RuntimeException e) {
            status = 400;
            reply = json("status_code", 400, "msg", "Bad request: " + e.getMessage()).toString();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private String route(String method, String[] p, Map<String, String> query, String body, int length) throws JSONException, Failure {
        String route = method + " " + String.join("/", p).replaceAll("api/(persons|groups)/[^/]+", "api/$1/{id}").replaceAll("images/[^/]+$", "images/{id}");
        switch (route) {
            case "POST api/v2/liveness/start":
                return start(new JSONObject(body));
            case "POST api/v2/liveness":
                return check(query.get("transactionId"), body);
            case "POST api/v2/liveness/video":
                if (!transactions.containsKey(query.get("transactionId"))) throw new Failure("Transaction not found");
                transactions.put(query.get("transactionId"), (long) length);
                return "{\"code\":0}";
            case "POST api/detect":
                return FaceImages.detect(new JSONObject(body)).toString();
            case "POST api/match":
                return FaceImages.match(new JSONObject(body)).toString();
            case "POST api/search":
                return search(new JSONObject(body));
            case "GET api/persons":
                return page(new ArrayList<>(persons.values()), query);
            case "POST api/persons":
                return create(persons, new JSONObject(body)).toString();
            case "POST api/groups":
                return create(groups, new JSONObject(body)).toString();
            case "GET api/groups":
                return page(new ArrayList<>(groups.values()), query);
            case "GET api/persons/{id}":
                return find(persons, p[2], "Person").toString();
            case "GET api/groups/{id}":
                return find(groups, p[2], "Group").toString();
            case "PUT api/persons/{id}":
                return update(find(persons, p[2], "Person"), new JSONObject(body));
            case "PUT api/groups/{id}":
                return update(find(groups, p[2], "Group"), new JSONObject(body));
            case "DELETE api/persons/{id}":
                find(persons, p[2], "Person");
                persons.remove(p[2]);
                images.remove(p[2]);
                members.values().forEach(set -> set.remove(p[2]));
                return "{}";
            case "DELETE api/groups/{id}":
                find(groups, p[2], "Group");
                groups.remove(p[2]);
                members.remove(p[2]);
                return "{}";
            case "POST api/persons/{id}/images":
                return addImage(p[2], new JSONObject(body));
            case "GET api/persons/{id}/images":
                find(persons, p[2], "Person");
                List<JSONObject> list = new ArrayList<>();
                for (String imageId : images.get(p[2]).keySet()) list.add(json("id", imageId, "contentType", "image/png"));
                return page(list, query);
            case "GET api/persons/{id}/images/{id}":
                return image(p[2], p[4]);
            case "DELETE api/persons/{id}/images/{id}":
                image(p[2], p[4]);
                images.get(p[2]).remove(p[4]);
                return "{}";
            case "GET api/persons/{id}/groups":
                find(persons, p[2], "Person");
                List<JSONObject> of = new ArrayList<>();
                members.forEach((group, set) -> {
                    if (set.contains(p[2])) of.add(groups.get(group));
                });
                return page(of, query);
            case "GET api/groups/{id}/persons":
                find(groups, p[2], "Group");
                List<JSONObject> in = new ArrayList<>();
                for (String id : members.get(p[2])) in.add(persons.get(id));
                return page(in, query);
            case "PUT api/groups/{id}/persons":
                return editMembers(p[2], new JSONObject(body));
            default:
                throw new Failure("No route " + route);
        }
    }

    private JSONObject create(Map<String, JSONObject> items, JSONObject request) throws JSONException {
        String id = String.valueOf(nextId++);
        JSONObject item = json("id", id, "name", request.optString("name"), "metadata", request.optJSONObject("metadata") != null ? request.optJSONObject("metadata") : new JSONObject());
        items.put(id, item);
        if (items == persons) images.put(id, new LinkedHashMap<>());
        else members.put(id, new LinkedHashSet<>());
        return item;
    }

    private static JSONObject find(Map<String, JSONObject> items, String id, String kind) throws Failure {
        JSONObject item = items.get(id);
        if (item == null) throw new Failure(kind + " " + id + " not found");
        return item;
    }

    private static String update(JSONObject item, JSONObject request) throws JSONException {
        if (request.has("name")) item.put("name", request.optString("name"));
        if (request.optJSONObject("metadata") != null) item.put("metadata", request.optJSONObject("metadata"));
        return item.toString();
    }

    private String addImage(String personId, JSONObject request) throws Failure {
        find(persons, personId, "Person");
        String image = request.optString("image");
        if (FaceImages.decode(image) == null) throw new Failure("Image does not decode");
        String id = String.valueOf(nextId++);
        images.get(personId).put(id, image);
        return json("id", id, "contentType", "image/png").toString();
    }

    private String image(String personId, String imageId) throws Failure {
        find(persons, personId, "Person");
        String image = images.get(personId).get(imageId);
        if (image == null) throw new Failure("Image " + imageId + " not found");
        return image;
    }

    private String editMembers(String groupId, JSONObject request) throws Failure {
        find(groups, groupId, "Group");
        JSONArray add = request.optJSONArray("addItems");
        for (int i = 0; add != null && i < add.length(); i++) {
            members.get(groupId).add(find(persons, add.optString(i), "Person").optString("id"));
        }
        JSONArray remove = request.optJSONArray("removeItems");
        for (int i = 0; remove != null && i < remove.length(); i++) members.get(groupId).remove(remove.optString(i));
        return "{}";
    }

    /** Persons of the given groups (all when none) whose images look like the query, best first. */
    private String search(JSONObject request) throws JSONException, Failure {
        BufferedImage query = FaceImages.decode(request.optString("image"));
        int[] box = query == null ? null : FaceImages.faceBox(query);
        if (box == null) throw new Failure("No face in the search image");
        Set<String> candidates = new LinkedHashSet<>();
        JSONArray groupIds = request.optJSONArray("groupIds");
        if (groupIds == null || groupIds.length() == 0) candidates.addAll(persons.keySet());
        for (int i = 0; groupIds != null && i < groupIds.length(); i++) candidates.addAll(members.getOrDefault(groupIds.optString(i), Set.of()));
        List<JSONObject> found = new ArrayList<>();
        for (String id : candidates) {
            double best = 0;
            for (String image : images.get(id).values()) {
                BufferedImage stored = FaceImages.decode(image);
                int[] storedBox = FaceImages.faceBox(stored);
                if (storedBox != null) best = Math.max(best, FaceImages.similarity(query, box, stored, storedBox));
            }
            if (best >= 0.5) found.add(json("id", id, "name", persons.get(id).optString("name"), "similarity", best));
        }
        found.sort((a, b) -> Double.compare(b.optDouble("similarity"), a.optDouble("similarity")));
        return json("persons", new JSONArray(found)).toString();
    }

    private static String page(List<JSONObject> items, Map<String, String> query) throws JSONException {
        int size = query.containsKey("size") ? Math.max(1, Integer.parseInt(query.get("size"))) : Math.max(1, items.size());
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        int from = Math.min(items.size(), Math.max(0, (page - 1) * size));
        return json("items", new JSONArray(items.subList(from, Math.min(items.size(), from + size))),
                "page", page, "totalPages", (items.size() + size - 1) / size).toString();
    }

    private String start(JSONObject request) throws JSONException {
        String id = UUID.randomUUID().toString();
        transactions.put(id, null);
        JSONObject config = json("type", request.optInt("type"), "streamingUpload", false);
        return json("transactionId", id, "tag", request.optString("tag"), "config", config).toString();
    }

    /** Checks a finished session's package: passed, or the backend code of why not. */
    private String check(String transactionId, String body) throws JSONException {
        if (!transactions.containsKey(transactionId)) return json("code", 201).toString();
        JSONObject pack = new JSONObject(body);
        if (!transactionId.equals(pack.optString("transactionId")) || pack.optInt("sectorsDone") < pack.optInt("sectors")) {
            return json("code", 242).toString();
        }
        if (pack.optDouble("meanLuma") < 60) return json("code", 243).toString();
        int age = 18 + (int) pack.optDouble("meanLuma") % 50;
        return json("code", 0, "status", 0, "age", new JSONArray().put(json("pred", age))).toString();
    }
}
