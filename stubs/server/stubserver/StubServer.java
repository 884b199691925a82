/*
 * Stands in for the outside services the app calls: its backend (HttpURL.SERVER, api.tours.example),
 * the OpenWeatherMap API (WeatherHttpClient) and the Google Places/geocode web API
 * (AutoSuggestionLocation, GetPlaceGoogle, GooglePlaceAutoCompleteAdapter). One in-process JDK HTTP
 * server on a free local port; start() also sets the system property "idotravel.server", which
 * HttpURL.toLocal() reads to point those URLs here. The backend itself is Backend, its data
 * stubs/data/*.json.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class StubServer {

    /** The setting that points the app's outside URLs at this server. */
    private static final String PROPERTY = "idotravel.server";

    private static HttpServer sServer;
    private static String sBaseUrl;
    private static Backend sBackend;

    private StubServer() {
    }

    /**
     * Starts the server once per class loader (later calls return the same URL), loads the seed data
     * from stubs/data under the working directory and sets the system property. Call it before any
     * class that reads HttpURL loads.
     */
    public static synchronized String start() {
        if (sServer == null) {
            try {
                sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                sBaseUrl = "http://127.0.0.1:" + sServer.getAddress().getPort();
                sBackend = new Backend(new File("stubs/data"), sBaseUrl);
                sServer.createContext("/", StubServer::handle);
                sServer.start();
            } catch (IOException e) {
                sServer = null;
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        System.setProperty(PROPERTY, sBaseUrl);
        return sBaseUrl;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String body;
        byte[] bytes = null;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req(ex);
            String path = r.path;
            if (path.startsWith("/api/v1/")) {
                body = sBackend.handle(r);
            } else if (path.startsWith("/images/") || path.startsWith("/img/")) {
                bytes = sBackend.upload(path);
                if (bytes == null) {
                    bytes = placeholder(path);
                }
                type = "image/png";
                body = null;
            } else if (path.equals("/data/2.5/weather")) {
                body = weather(r);
            } else if (path.startsWith("/maps/api/")) {
                body = google(r);
            } else {
                // The payment gateway (api.md section 6, POST /sdkapi/...) is a later issue and goes
                // here, sharing sBackend (its orders and checksum) with the backend.
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = Backend.envelope(false, 500, "Stub server error: " + e, null);
        }
        if (bytes == null) {
            bytes = body.getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Current weather in the OpenWeatherMap shape, derived from the nearest seed state (or the city
     * name) and the day of the year, in Kelvin as the app asks for no units.
     */
    private static String weather(Req r) {
        JsonObject state = r.p("q") != null ? sBackend.stateByName(r.p("q"))
                : sBackend.nearestState(r.d("lat"), r.d("lon"));
        JsonObject geo = state.getAsJsonObject("Geog");
        double lat = geo.get("Lat").getAsDouble();
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        String[][] kinds = {{"800", "Clear", "clear sky", "01d"}, {"802", "Clouds", "scattered clouds", "03d"},
                {"500", "Rain", "light rain", "10d"}, {"803", "Clouds", "broken clouds", "04d"}};
        String[] k = kinds[(int) ((day + Math.abs(Math.round(lat * 10))) % kinds.length)];
        double temp = 273.15 + 31 - 0.45 * Math.abs(lat - 11) + (day % 5) * 0.4;
        long now = System.currentTimeMillis() / 1000;
        long midnight = now - (now + 25200) % 86400;
        String json = String.format(java.util.Locale.US, "{\"coord\":{\"lon\":%s,\"lat\":%s},"
                + "\"weather\":[{\"id\":%s,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%s\"}],\"base\":\"stations\","
                + "\"main\":{\"temp\":%.2f,\"feels_like\":%.2f,\"temp_min\":%.2f,\"temp_max\":%.2f,\"pressure\":1009,"
                + "\"humidity\":%d},\"wind\":{\"speed\":%.1f,\"deg\":%d},\"clouds\":{\"all\":%d},\"dt\":%d,"
                + "\"sys\":{\"country\":\"%s\",\"sunrise\":%d,\"sunset\":%d},\"timezone\":25200,\"id\":%d,"
                + "\"name\":\"%s\",\"cod\":200}",
                geo.get("Lng"), geo.get("Lat"), k[0], k[1], k[2], k[3], temp, temp + 2, temp - 1.5, temp + 1.5,
                65 + day % 25, 2 + (day % 6) * 0.7, (day * 37) % 360, k[1].equals("Clear") ? 5 : 60, now,
                Backend.s(state, "CountryCode"), midnight + 19800, midnight + 64800, Math.abs(Backend.s(state, "PlaceId").hashCode() % 100000),
                Backend.s(state, "StateName"));
        return json;
    }

    /** Places autocomplete, text search, details and reverse geocode over the seed gazetteer. */
    private static String google(Req r) {
        JsonObject out = new JsonObject();
        if (r.path.endsWith("/place/autocomplete/json")) {
            JsonArray predictions = new JsonArray();
            for (JsonObject place : sBackend.searchPlaces(r.p("input"), r.p("types") == null)) {
                JsonObject p = new JsonObject();
                p.addProperty("description", place.get("formatted_address").getAsString());
                p.addProperty("place_id", place.get("place_id").getAsString());
                predictions.add(p);
            }
            out.add("predictions", predictions);
        } else if (r.path.endsWith("/place/textsearch/json")) {
            out.add("results", new Gson().toJsonTree(sBackend.searchPlaces(r.p("query"), true)));
        } else if (r.path.endsWith("/place/details/json")) {
            JsonObject place = sBackend.placeById(r.p("placeid") != null ? r.p("placeid") : r.p("reference"));
            if (place == null) {
                out.addProperty("status", "NOT_FOUND");
                return out.toString();
            }
            out.add("result", place);
        } else if (r.path.endsWith("/geocode/json")) {
            String[] latLng = String.valueOf(r.p("latlng")).split(",");
            JsonArray results = new JsonArray();
            if (latLng.length == 2) {
                JsonObject state = sBackend.nearestState(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
                results.add(sBackend.placeById(Backend.s(state, "PlaceId")));
            }
            out.add("results", results);
        }
        out.addProperty("status", "OK");
        return out.toString();
    }

    /** A plain coloured picture for seed photo URLs and weather icons that have no upload behind them. */
    private static byte[] placeholder(String path) throws IOException {
        boolean icon = path.startsWith("/img/");
        BufferedImage image = new BufferedImage(icon ? 50 : 640, icon ? 50 : 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        int hash = path.hashCode();
        g.setColor(new Color(Color.HSBtoRGB((hash & 0xff) / 255f, 0.45f, 0.85f)));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(255, 255, 255, 90));
        g.fillOval(image.getWidth() / 4, image.getHeight() / 4, image.getWidth() / 2, image.getHeight() / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * One request: its path, the query, form or multipart "abc" fields by lower-case key, a JSON
     * body, the uploaded images and the caller's Authorization header.
     */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public JsonElement json;
        public final String authorization;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            authorization = ex.getRequestHeaders().getFirst("Authorization");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = read(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (body.length == 0) {
                return;
            }
            if (type.toLowerCase().startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
            } else if (type.toLowerCase().contains("json") || body[0] == '{' || body[0] == '[') {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            } else {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** A field, or null when absent, empty or "null". */
        public String p(String key) {
            String v = params.get(key.toLowerCase());
            return v == null || v.isEmpty() || v.equals("null") ? null : v.trim();
        }

        /** A number field, 0 when absent or not a number ("5.0E7" and "123.0" are read too). */
        public double d(String key) {
            try {
                return p(key) == null ? 0 : Double.parseDouble(p(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        private void form(String raw) throws IOException {
            if (raw == null) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String value = pair.substring(eq + 1);
                    try {
                        value = URLDecoder.decode(value, "UTF-8");
                    } catch (IllegalArgumentException e) {
                        // raw text such as a bare '%' stays as sent
                    }
                    params.put(pair.substring(0, eq).toLowerCase(), value);
                }
            }
        }

        /** Splits a multipart body; the "abc" part is JSON whose values become fields. */
        private void multipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) {
                    continue;
                }
                byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
                if (name.group(1).equals("abc")) {
                    JsonObject abc = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
                    json = abc;
                    for (Map.Entry<String, JsonElement> e : abc.entrySet()) {
                        params.put(e.getKey().toLowerCase(), e.getValue().isJsonPrimitive()
                                ? e.getValue().getAsString() : e.getValue().toString());
                    }
                } else if (headers.contains("filename=")) {
                    files.put(name.group(1), data);
                } else {
                    params.put(name.group(1).toLowerCase(), new String(data, StandardCharsets.UTF_8));
                }
            }
        }

        private static byte[] read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
