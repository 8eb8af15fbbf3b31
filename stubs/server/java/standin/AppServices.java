package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's own services, answering from stubs/data:
 * <ul>
 * <li>its update service (upgrade.example, {@code app/v1.1/init?rsv_t=}): rsv_t is the request's
 * parameters, AES/CBC-encrypted with the app's id and key (app.json, the same pair as the app's ApiConfig);
 * the answer is the package's latest version from app.json, offered when the asking appVersion is older
 * (update 1; 2, forced, below forced_below) and not offered otherwise (update 0);</li>
 * <li>its clip server (clip.example, {@code v2/md/short-drama-commentary/}): the Movie Reviews list that
 * reviews.json holds for the asked {@code lang}, {@code country_code} and {@code channel-source}, in the shape
 * the app parses (VideoData, each source numbered by its place); a request that no list is for gets 404;</li>
 * <li>its video service (NetworkApi.BASE_URL's host, api.apiopen.top): {@code video/list?page=&menu=}, the
 * videos of catalog.json whose menu is the asked one (every video when none is asked), PAGE_SIZE a page
 * from page 1, and {@code video/detail?id=}, one video with its play URL.</li>
 * </ul>
 * Answers are {status, msg, data} with status 1 for success, as the app's BaseResponse reads them.
 */
final class AppServices {
    static final int PAGE_SIZE = 14;

    private final Path data;

    AppServices(Path data) {
        this.data = data;
    }

    private JsonElement read(String file) throws IOException {
        return JsonParser.parseString(Files.readString(data.resolve(file)));
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static StandIn.Answer ok(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.addProperty("msg", "ok");
        body.add("data", data);
        return StandIn.Answer.json(200, body.toString());
    }

    private static StandIn.Answer failed(String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.addProperty("msg", msg);
        return StandIn.Answer.json(200, body.toString());
    }

    /** upgrade.example */
    StandIn.Answer update(HttpExchange exchange, String path, String query) throws IOException {
        if (!path.equals("/app/v1.1/init")) {
            return null;
        }
        JsonObject app = read("app.json").getAsJsonObject();
        Map<String, String> request;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(app.get("appId").getAsString().getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(app.get("appKey").getAsString().getBytes(StandardCharsets.UTF_8)));
            String rsv = params(query).getOrDefault("rsv_t", "");
            request = params(new String(cipher.doFinal(Base64.getDecoder().decode(rsv)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return failed("rsv_t does not decrypt with the app's id and key");
        }
        JsonElement latest = app.getAsJsonObject("packages").get(request.getOrDefault("packageName", ""));
        if (latest == null) {
            return failed("unknown package " + request.get("packageName"));
        }
        JsonObject pkg = latest.getAsJsonObject();
        String asking = request.getOrDefault("appVersion", "");
        JsonObject info = new JsonObject();
        info.addProperty("version", pkg.get("version").getAsString());
        int update = 0;
        if (compare(asking, pkg.get("version").getAsString()) < 0) {
            update = compare(asking, pkg.get("forced_below").getAsString()) < 0 ? 2 : 1;
        }
        info.addProperty("update", update);
        for (String key : new String[] {"app_url", "app_md5_value", "document", "internal_protocol_version"}) {
            info.add(key, pkg.get(key));
        }
        return ok(info);
    }

    /** Dotted version numbers, part by part; a missing or non-numeric part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** clip.example */
    StandIn.Answer reviews(HttpExchange exchange, String path, String query) throws IOException {
        if (!path.equals("/v2/md/short-drama-commentary/")) {
            return null;
        }
        Map<String, String> params = params(query);
        JsonArray sources = null;
        for (JsonElement e : read("reviews.json").getAsJsonArray()) {
            JsonObject list = e.getAsJsonObject();
            if (params.getOrDefault("lang", "").equals(list.get("lang").getAsString())
                    && params.getOrDefault("country_code", "").equals(list.get("country_code").getAsString())
                    && params.getOrDefault("channel-source", "").equals(list.get("channel-source").getAsString())) {
                sources = list.getAsJsonArray("movieSourceList").deepCopy();
            }
        }
        if (sources == null) {
            return StandIn.Answer.json(404, "{\"error\":\"no list for this language, country and channel\"}");
        }
        for (int index = 0; index < sources.size(); index++) {
            sources.get(index).getAsJsonObject().addProperty("index", index);
        }
        JsonObject videoData = new JsonObject();
        videoData.add("movieSourceList", sources);
        videoData.add("movieInfoList", new JsonArray());
        return StandIn.Answer.json(200, videoData.toString());
    }

    /** api.apiopen.top */
    StandIn.Answer videos(HttpExchange exchange, String path, String query) throws IOException {
        Map<String, String> params = params(query);
        if (path.equals("/video/list")) {
            int page;
            try {
                page = Integer.parseInt(params.getOrDefault("page", "1"));
            } catch (NumberFormatException e) {
                return failed("bad page");
            }
            String menu = params.getOrDefault("menu", "");
            List<JsonObject> chosen = new ArrayList<>();
            for (JsonElement e : read("catalog.json").getAsJsonArray()) {
                if (menu.isEmpty() || menu.equals(e.getAsJsonObject().get("menu").getAsString())) {
                    chosen.add(e.getAsJsonObject());
                }
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; page > 0 && i < Math.min(chosen.size(), page * PAGE_SIZE); i++) {
                JsonObject video = chosen.get(i).deepCopy();
                video.remove("media");
                video.remove("menu");
                list.add(video);
            }
            return ok(list);
        }
        if (path.equals("/video/detail")) {
            for (JsonElement e : read("catalog.json").getAsJsonArray()) {
                JsonObject video = e.getAsJsonObject().deepCopy();
                if (video.get("id").getAsString().equals(params.get("id"))) {
                    JsonArray playUrl = new JsonArray();
                    playUrl.add(video.remove("media"));
                    video.remove("menu");
                    video.add("playUrl", playUrl);
                    return ok(video);
                }
            }
            return failed("unknown video " + params.get("id"));
        }
        return null;
    }
}
