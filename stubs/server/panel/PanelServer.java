/* Stand-in for the app's backend and an Xtream Codes IPTV panel (not to be had here): a small server computing its answers from panel-data.json. */
package panel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend and an Xtream Codes panel (player_api.php, get.php, xmltv.php and the
 * stream paths), computing every answer from stubs/server/panel/panel-data.json. The programme list of
 * each channel is laid out as consecutive slots from 3 days ago 00:00 to tomorrow 24:00 (default time
 * zone). Run from the project root: java panel.PanelServer [port], port 8787 by default.
 */
public class PanelServer {

    private static final String DATA_FILE = "stubs/server/panel/panel-data.json";
    private static final Pattern FIELD_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final int port;
    private final JsonObject data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public PanelServer(int port) throws IOException {
        this.port = port;
        try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    public static void main(String[] args) throws IOException {
        PanelServer panel = new PanelServer(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        panel.start();
        System.out.println(panel.base());
    }

    public void start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public String base() {
        return "http://127.0.0.1:" + port;
    }

    private void handle(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().toString());
        try {
            route(ex);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", e.toString());
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        String first = path.length > 1 ? path[1] : "";
        Map<String, String> params = form(ex);
        if (first.equals("api") && path.length == 4 && path[2].equals("app_info")) {
            sendJson(ex, appInfo(path[3]));
        } else if (first.equals("api") && path.length == 4 && path[3].equals("android")) {
            sendJson(ex, appSettings());
        } else if (first.equals("playlist") && path.length == 3) {
            send(ex, 200, "text/html; charset=utf-8", playlistPage(path[2]));
        } else if (first.equals("player_api.php")) {
            JsonObject account = account(params.get("username"), params.get("password"));
            if (account == null) {
                sendJson(ex, map("user_info", map("auth", 0)));
            } else {
                sendJson(ex, playerApi(account, params));
            }
        } else if (first.equals("get.php") || first.equals("xmltv.php") || first.equals("m3u") && path.length == 4) {
            // /m3u/{user}/{pass} serves the same playlist as get.php, for players given a plain M3U URL
            String user = first.equals("m3u") ? path[2] : params.get("username");
            String pass = first.equals("m3u") ? path[3] : params.get("password");
            if (account(user, pass) == null) {
                send(ex, 401, "text/plain", "");
            } else if (!first.equals("xmltv.php")) {
                send(ex, 200, "audio/x-mpegurl; charset=utf-8", m3u(user, pass));
            } else {
                send(ex, 200, "application/xml; charset=utf-8", xmltv());
            }
        } else if ((first.equals("live") || first.equals("movie") || first.equals("series")) && path.length == 5
                || first.equals("timeshift") && path.length == 7) {
            if (account(path[2], path[3]) == null) {
                send(ex, 401, "text/plain", "");
            } else {
                // One MPEG-TS null packet
                byte[] packet = new byte[188];
                Arrays.fill(packet, (byte) 0xFF);
                packet[0] = 0x47;
                packet[1] = 0x1F;
                packet[3] = 0x10;
                send(ex, 200, "video/mp2t", packet);
            }
        } else {
            send(ex, 404, "text/plain", "");
        }
    }

    // Backend

    private Object appInfo(String mac) {
        JsonObject backend = data.getAsJsonObject("backend");
        return map("success", false,
                "device_key", String.format("%06d", Math.floorMod(mac.toLowerCase().hashCode(), 1000000)),
                "expired_date", LocalDate.now().plusDays(backend.get("trial_days").getAsInt()).toString(),
                "is_trial", 1,
                "notification", backend.get("notification"),
                "demo", map("playlist_name", "Demo",
                        "url", base() + "/get.php?username=demo&password=demo&type=m3u_plus&output=ts"),
                "result", new ArrayList<>());
    }

    private Object appSettings() {
        JsonObject backend = data.getAsJsonObject("backend");
        List<Object> themes = new ArrayList<>();
        for (JsonObject theme : list(backend, "themes")) {
            themes.add(map("name", str(theme, "name"), "url", base() + str(theme, "url")));
        }
        List<Object> adverts = new ArrayList<>();
        for (JsonObject advert : list(backend, "adverts")) {
            adverts.add(map("title", str(advert, "title"), "description", str(advert, "description"),
                    "url", base() + str(advert, "url")));
        }
        return map("themes", themes, "adverts", adverts);
    }

    private String playlistPage(String mac) {
        return "<!DOCTYPE html><html><head><title>Add playlist</title></head><body>"
                + "<h1>Add a playlist</h1><p>Device: " + escape(mac) + "</p></body></html>";
    }

    // Panel

    private JsonObject account(String username, String password) {
        for (JsonObject account : list(data, "accounts")) {
            if (str(account, "username").equals(username) && str(account, "password").equals(password)) {
                return account;
            }
        }
        return null;
    }

    private Object playerApi(JsonObject account, Map<String, String> params) {
        long now = System.currentTimeMillis() / 1000;
        String action = params.get("action");
        if (action == null) {
            // An account without expiry_days never expires: exp_date is null, as panels send it
            String expiry = account.has("expiry_days") ? String.valueOf(now + account.get("expiry_days").getAsLong() * 86400) : null;
            // Real panels also report fields such as status and max_connections in user_info. This
            // stub sends only auth and exp_date there.
            return map("user_info", map("auth", 1, "exp_date", expiry),
                    "server_info", map("timestamp_now", now, "time_now", localTime(now)));
        }
        switch (action) {
            case "get_live_categories":
                return categories("live_categories");
            case "get_vod_categories":
                return categories("vod_categories");
            case "get_series_categories":
                return categories("series_categories");
            case "get_live_streams": {
                List<Object> streams = new ArrayList<>();
                for (JsonObject channel : list(data, "live")) {
                    streams.add(map("num", channel.get("num").getAsInt(), "name", str(channel, "name"),
                            "stream_id", channel.get("id").getAsInt(),
                            "stream_icon", icon("live", channel), "epg_channel_id", str(channel, "epg_id"),
                            "category_id", str(channel, "category"), "tv_archive", channel.get("archive").getAsInt(),
                            "is_adult", channel.has("adult") ? channel.get("adult").getAsInt() : 0));
                }
                return streams;
            }
            case "get_vod_streams": {
                List<Object> streams = new ArrayList<>();
                for (JsonObject movie : list(data, "movies")) {
                    streams.add(map("name", str(movie, "name"), "stream_id", movie.get("id").getAsInt(),
                            "stream_icon", icon("movie", movie),
                            "category_id", str(movie, "category"), "container_extension", str(movie, "ext")));
                }
                return streams;
            }
            case "get_series": {
                List<Object> series = new ArrayList<>();
                for (JsonObject show : list(data, "series")) {
                    series.add(seriesInfo(show));
                }
                return series;
            }
            case "get_series_info": {
                JsonObject show = find("series", params.get("series_id"));
                if (show == null) {
                    return new ArrayList<>();
                }
                List<Object> seasons = new ArrayList<>();
                Map<String, Object> episodes = new LinkedHashMap<>();
                for (JsonObject season : list(show, "seasons")) {
                    int number = season.get("number").getAsInt();
                    List<Object> seasonEpisodes = new ArrayList<>();
                    for (JsonObject episode : list(season, "episodes")) {
                        seasonEpisodes.add(map("id", str(episode, "id"),
                                "title", str(episode, "title"), "container_extension", str(episode, "ext"),
                                "info", map("duration", str(episode, "duration"), "plot", str(episode, "plot"),
                                        "movie_image", icon("episode", episode))));
                    }
                    seasons.add(map("season_number", number, "name", "Season " + number));
                    episodes.put(String.valueOf(number), seasonEpisodes);
                }
                return map("seasons", seasons, "episodes", episodes);
            }
            case "get_vod_info": {
                JsonObject movie = find("movies", params.get("vod_id"));
                if (movie == null) {
                    return new ArrayList<>();
                }
                return map("info", map("description", str(movie, "description"), "cast", str(movie, "cast"),
                        "director", str(movie, "director"), "duration", str(movie, "duration"),
                        "age", str(movie, "age"), "releasedate", str(movie, "release"),
                        "rating", str(movie, "rating"), "youtube_trailer", str(movie, "trailer")));
            }
            case "get_short_epg":
            case "get_simple_data_table": {
                JsonObject channel = find("live", params.get("stream_id"));
                List<Object> listings = new ArrayList<>();
                if (channel != null) {
                    boolean all = action.equals("get_simple_data_table");
                    int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 4;
                    for (Programme programme : schedule(channel)) {
                        if (all || programme.stop > now && listings.size() < limit) {
                            listings.add(listing(channel, programme));
                        }
                    }
                }
                return map("epg_listings", listings);
            }
            default:
                return new ArrayList<>();
        }
    }

    private List<Object> categories(String key) {
        List<Object> categories = new ArrayList<>();
        for (JsonObject category : list(data, key)) {
            categories.add(map("category_id", str(category, "id"), "category_name", str(category, "name")));
        }
        return categories;
    }

    private Map<String, Object> seriesInfo(JsonObject show) {
        return map("num", show.get("num").getAsInt(), "name", str(show, "name"),
                "series_id", show.get("id").getAsInt(), "cover", icon("series", show), "plot", str(show, "plot"),
                "category_id", str(show, "category"));
    }

    private Map<String, Object> listing(JsonObject channel, Programme programme) {
        Base64.Encoder base64 = Base64.getEncoder();
        return map("id", String.valueOf(channel.get("id").getAsInt() * 10000 + programme.index),
                "epg_id", str(channel, "id"),
                "title", base64.encodeToString(programme.title.getBytes(StandardCharsets.UTF_8)),
                "start", localTime(programme.start), "end", localTime(programme.stop),
                "description", base64.encodeToString(programme.desc.getBytes(StandardCharsets.UTF_8)),
                "channel_id", str(channel, "epg_id"),
                "start_timestamp", String.valueOf(programme.start), "stop_timestamp", String.valueOf(programme.stop));
    }

    private String m3u(String user, String pass) {
        StringBuilder out = new StringBuilder("#EXTM3U\n");
        for (JsonObject channel : list(data, "live")) {
            entry(out, str(channel, "epg_id"), str(channel, "name"), icon("live", channel),
                    categoryName("live_categories", channel),
                    base() + "/live/" + user + "/" + pass + "/" + str(channel, "id") + ".ts");
        }
        for (JsonObject movie : list(data, "movies")) {
            entry(out, "", str(movie, "name"), icon("movie", movie), categoryName("vod_categories", movie),
                    base() + "/movie/" + user + "/" + pass + "/" + str(movie, "id") + "." + str(movie, "ext"));
        }
        for (JsonObject show : list(data, "series")) {
            for (JsonObject season : list(show, "seasons")) {
                int episodeNum = 1;
                for (JsonObject episode : list(season, "episodes")) {
                    String name = String.format("%s S%02d E%02d", str(show, "name"), season.get("number").getAsInt(),
                            episodeNum++);
                    entry(out, "", name, icon("series", show), categoryName("series_categories", show),
                            base() + "/series/" + user + "/" + pass + "/" + str(episode, "id") + "." + str(episode, "ext"));
                }
            }
        }
        return out.toString();
    }

    private void entry(StringBuilder out, String id, String name, String logo, String group, String url) {
        out.append("#EXTINF:-1 tvg-id=\"").append(id).append("\" tvg-name=\"").append(name)
                .append("\" tvg-logo=\"").append(logo).append("\" group-title=\"").append(group).append("\",")
                .append(name).append('\n').append(url).append('\n');
    }

    private String xmltv() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss '+0000'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n");
        for (JsonObject channel : list(data, "live")) {
            out.append("<channel id=\"").append(escape(str(channel, "epg_id"))).append("\"><display-name>")
                    .append(escape(str(channel, "name"))).append("</display-name><icon src=\"")
                    .append(icon("live", channel)).append("\"/></channel>\n");
        }
        for (JsonObject channel : list(data, "live")) {
            for (Programme programme : schedule(channel)) {
                out.append("<programme start=\"").append(format.format(new Date(programme.start * 1000)))
                        .append("\" stop=\"").append(format.format(new Date(programme.stop * 1000)))
                        .append("\" channel=\"").append(escape(str(channel, "epg_id"))).append("\"><title>")
                        .append(escape(programme.title)).append("</title><desc>").append(escape(programme.desc))
                        .append("</desc></programme>\n");
            }
        }
        return out.append("</tv>\n").toString();
    }

    /** The channel's programmes, cycled over consecutive slots from 3 days ago 00:00 to tomorrow 24:00. */
    private List<Programme> schedule(JsonObject channel) {
        ZoneId zone = ZoneId.systemDefault();
        long start = LocalDate.now().minusDays(3).atStartOfDay(zone).toEpochSecond();
        long end = LocalDate.now().plusDays(2).atStartOfDay(zone).toEpochSecond();
        long slot = data.get("slot_minutes").getAsLong() * 60;
        List<JsonObject> titles = list(channel, "programmes");
        List<Programme> schedule = new ArrayList<>();
        // Real panels serve a guide built from actual broadcasts. Here a channel's listed
        // programmes simply repeat in equal slot_minutes slots, so every day carries the same
        // cycle.
        for (int i = 0; start < end; i++, start += slot) {
            JsonObject item = titles.get(i % titles.size());
            schedule.add(new Programme(i, start, start + slot, str(item, "title"), str(item, "desc")));
        }
        return schedule;
    }

    // Helpers

    private JsonObject find(String key, String id) {
        for (JsonObject item : list(data, key)) {
            if (str(item, "id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private String categoryName(String key, JsonObject item) {
        for (JsonObject category : list(data, key)) {
            if (str(category, "id").equals(str(item, "category"))) {
                return str(category, "name");
            }
        }
        return "";
    }

    private String icon(String kind, JsonObject item) {
        return base() + "/images/" + kind + "/" + str(item, "id") + ".jpg";
    }

    private static List<JsonObject> list(JsonObject parent, String key) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : parent.getAsJsonArray(key)) {
            items.add(element.getAsJsonObject());
        }
        return items;
    }

    private static String str(JsonObject item, String key) {
        return item.get(key).getAsString();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String localTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Query parameters, plus the form fields of a multipart POST. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = decode(ex.getRequestURI().getRawQuery());
        if (!ex.getRequestMethod().equals("POST")) {
            return fields;
        }
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = FIELD_NAME.matcher(part);
                if (split >= 0 && name.find() && name.start() < split) {
                    fields.put(name.group(1), part.substring(split + 4, part.length() - 2));
                }
            }
        }
        return fields;
    }

    private static Map<String, String> decode(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void sendJson(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** One slot of a channel's schedule; times in unix seconds. */
    private static class Programme {
        final int index;
        final long start;
        final long stop;
        final String title;
        final String desc;

        Programme(int index, long start, long stop, String title, String desc) {
            this.index = index;
            this.start = start;
            this.stop = stop;
            this.title = title;
            this.desc = desc;
        }
    }
}
