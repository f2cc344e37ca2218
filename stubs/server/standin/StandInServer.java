// Stand-in server for the app's outside servers, which can't be had here: the banner API, the
// store map API, the Wi-Fi API and the venue gateway (GICS). One port, 127.0.0.1:18080, started
// once per JVM by the tests and StartApp; its data is server.json beside this file. It does the
// real work on that data: banners by prefecture, stores by distance, users and devices
// registered and looked up, starts recorded, portals by facility, clicks counted.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {
    public static final int PORT = 18080;
    private static final ObjectMapper JSON = new ObjectMapper();
    private static StandInServer instance;

    /** The data it answers from; tests may change it. */
    public final ObjectNode data;
    /** Clicks counted, by "banner:<id>" and "portal:<id>". */
    public final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    /** Registered users: identifier -> the form they were registered with. */
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    public final Set<String> devices = ConcurrentHashMap.newKeySet();
    /** Starts reported, "identifier/hwaddr". */
    public final Set<String> starts = ConcurrentHashMap.newKeySet();

    private StandInServer() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("server.json")) {
            data = (ObjectNode) JSON.readTree(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once per JVM. */
    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            instance = new StandInServer();
        }
        return instance;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
            if (path.equals("/api/map_shop_list") && method.equals("POST")) {
                shopList(exchange, JSON.readTree(body));
                return;
            }
            Map<String, String> form = form(body);
            // Because && binds tighter than ||, the POST condition limits only /wifi/users, so
            // every /banner/, /wifi/start, /wifi/portal and /wifi/click request, and a POST to
            // /wifi/users, needs platform=2 in its form or gets 400.
            if (path.startsWith("/banner/") || path.startsWith("/wifi/users") && method.equals("POST")
                    || path.startsWith("/wifi/start") || path.startsWith("/wifi/portal") || path.startsWith("/wifi/click")) {
                if (!"2".equals(form.get("platform"))) {
                    send(exchange, 400, "{\"status\":false}");
                    return;
                }
            }
            if (path.equals("/banner/banner.php")) {
                banner(exchange, form);
            } else if (path.equals("/banner/click.php")) {
                clicks.merge("banner:" + form.get("banner_id"), 1, Integer::sum);
                send(exchange, 200, "{\"result\":1}");
            } else if (path.equals("/wifi/facility")) {
                JsonNode venue = venue(caller);
                if (venue == null) {
                    send(exchange, 403, "{\"status\":false}");
                } else {
                    send(exchange, 200, "{\"facility\":" + venue.get("facility") + ",\"status\":true}");
                }
            } else if (path.startsWith("/wifi/users/")) {
                String identifier = path.substring("/wifi/users/".length());
                send(exchange, users.containsKey(identifier) ? 200 : 404, "{\"identifier\":" + JSON.writeValueAsString(identifier) + "}");
            } else if (path.startsWith("/wifi/devices/")) {
                String hwaddr = path.substring("/wifi/devices/".length());
                send(exchange, devices.contains(hwaddr) ? 200 : 404, "{\"hwaddr\":" + JSON.writeValueAsString(hwaddr) + "}");
            } else if (path.equals("/wifi/users") && method.equals("POST")) {
                if (form.get("identifier") == null) {
                    send(exchange, 400, "{\"status\":false}");
                    return;
                }
                users.put(form.get("identifier"), form);
                if (form.get("hwaddr") != null) {
                    devices.add(form.get("hwaddr"));
                }
                send(exchange, 200, "{\"status\":true}");
            } else if (path.equals("/wifi/start") && method.equals("PUT")) {
                if (!users.containsKey(form.get("identifier"))) {
                    send(exchange, 404, "{\"status\":false}");
                    return;
                }
                starts.add(form.get("identifier") + "/" + form.get("hwaddr"));
                send(exchange, 204, null);
            } else if (path.equals("/wifi/portal")) {
                JsonNode portal = data.get("portals").get(String.valueOf(form.get("facility_id")));
                send(exchange, 200, (portal != null ? portal : data.get("portals").get("default")).toString());
            } else if (path.equals("/wifi/click")) {
                clicks.merge("portal:" + form.get("id"), 1, Integer::sum);
                send(exchange, 200, "{\"status\":true}");
            } else if (path.equals("/")) {
                gics(exchange, caller);
            } else {
                send(exchange, 404, "{\"status\":false}");
            }
        } catch (Exception e) {
            // Any exception, such as a missing field in server.json or an unparseable number in
            // the shop query, is answered with 500.
            send(exchange, 500, "{\"status\":false}");
        }
    }

    private void banner(HttpExchange exchange, Map<String, String> form) throws IOException {
        JsonNode chosen = null;
        // A banner listing the form's prefecture_id replaces any earlier choice, so the last match
        // wins; a banner with no prefectures is taken only while nothing is chosen yet, e.g.
        // banners [none], [13] with prefecture 13 gives the second.
        for (JsonNode banner : data.get("banners")) {
            for (JsonNode prefecture : banner.get("prefectures")) {
                if (prefecture.asText().equals(form.get("prefecture_id"))) {
                    chosen = banner;
                }
            }
            if (chosen == null && banner.get("prefectures").size() == 0) {
                chosen = banner;
            }
        }
        if (chosen == null) {
            send(exchange, 200, "{\"result\":0}");
            return;
        }
        ObjectNode answer = JSON.createObjectNode();
        answer.put("result", 1);
        answer.put("banner_id", chosen.get("banner_id").asInt());
        answer.put("url", URLEncoder.encode(chosen.get("url").asText(), "UTF-8"));
        answer.put("mime_type", URLEncoder.encode(chosen.get("mime_type").asText(), "UTF-8"));
        answer.put("image", chosen.get("image").asText());
        send(exchange, 200, answer.toString());
    }

    private void shopList(HttpExchange exchange, JsonNode query) throws IOException {
        double latitude = Double.parseDouble(query.get("latitude").asText());
        double longitude = Double.parseDouble(query.get("longitude").asText());
        double range = Double.parseDouble(query.get("searchRange").asText());
        ObjectNode list = JSON.createObjectNode();
        for (JsonNode store : data.get("stores")) {
            if (km(latitude, longitude, store.get("latitude").asDouble(), store.get("longitude").asDouble()) <= range) {
                list.set(store.get("store_id").asText(), store);
            }
        }
        ObjectNode answer = JSON.createObjectNode();
        answer.put("result", "OK");
        answer.set("storeList", list);
        send(exchange, 200, answer.toString());
    }

    private void gics(HttpExchange exchange, String caller) throws IOException {
        JsonNode venue = venue(caller);
        String head = venue == null ? "" : "<meta http-equiv=\"refresh\" content=\"0; URL='http://gics.example/login?res=notyet&mac="
                + venue.get("mac").asText() + "&ip=" + caller + "'\">";
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        send(exchange, 200, "<html><head>" + head + "</head><body>GICS</body></html>");
    }

    private JsonNode venue(String caller) {
        for (JsonNode venue : data.get("venues")) {
            for (JsonNode address : venue.get("addresses")) {
                if (address.asText().equals(caller)) {
                    return venue;
                }
            }
        }
        return null;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        // Haversine great-circle distance on a 6371 km sphere, so searchRange is in kilometres;
        // e.g. points one degree of latitude apart give about 111.2 km.
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            // i > 0 skips pairs without '=' and pairs with an empty name; a repeated name keeps
            // its last value.
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
