/*
 * Answers a request by trying, in turn, files under stubs/media, then the VTT, sprite and live
 * playlist paths, and then the calls after /services/get/, giving null for anything unmatched. A
 * media path whose normalised form leaves that folder, or that is not a regular file, gets null.
 * Each request rereads the JSON files it needs, so edits to stubs/data show on the next call.
 * Video, playlist, channel, tag and latest calls select videos from videos.json, page cuts out the
 * requested page, and config wraps the result in the player's entry with its ad schedule. Missing
 * players, videos, playlists, channels and tags, and bad pages, get a 200 answer whose body holds
 * an error type.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the player SDK's services host (configs, videos, playlists, channels, tags, latest, media)
 * and its location look-up, answering from stubs/data: players.json (each player's Player, Partner and
 * Skin by player id), adschedules.json (ad schedules by the players' ad_schedule_id), videos.json (the
 * videos, with their channel and tags), playlists.json (named lists of video ids) and location.json;
 * media files come from stubs/media; a video's captions and storyboard (WebVTT, and its sprite) and a live
 * video's HLS media playlist are computed from its entry.
 */
final class PlayerServices implements StandIn.Service {
    private static final String BASE = "/services/get/";
    private static final Pattern VIDEO = Pattern.compile("video/(\\d+)/(\\d+)\\.json");
    private static final Pattern CONFIG = Pattern.compile("config/(\\d+)\\.json");
    private static final Pattern PLAYLIST = Pattern.compile("playlist/(\\d+)/(\\d+)\\.json");
    private static final Pattern PLAYLIST_PAGE = Pattern.compile("playlist/(\\d+)/(\\d+)/(\\d+)/(\\d+)/0\\.json");
    private static final Pattern CHANNEL = Pattern.compile("channel/(\\d+)/(\\d+)/(\\d+)/(\\d+)/0\\.json");
    private static final Pattern LATEST = Pattern.compile("latest/(\\d+)/0/(\\d+)/(\\d+)/0\\.json");
    private static final Pattern TAG = Pattern.compile("tag/(\\d+)/([^/]+)/(\\d+)/(\\d+)/0\\.json");
    private static final Pattern VTT = Pattern.compile("/(captions|storyboard)/(\\d+)/(\\w+)\\.vtt");
    private static final Pattern SPRITE = Pattern.compile("/storyboard/(\\d+)/\\w+\\.jpg");
    private static final Pattern LIVE = Pattern.compile("/live/(\\d+)\\.m3u8");
    /** The live streams' segments (2 s each, in turn) and their length. */
    private static final String[] SEGMENTS = {"red.ts", "green.ts", "blue.ts"};
    private static final int SEGMENT_SECONDS = 2;

    private final Path data;
    private final Path media;

    PlayerServices(Path data, Path media) {
        this.data = data;
        this.media = media;
    }

    private JsonElement read(String file) throws IOException {
        return JsonParser.parseString(Files.readString(data.resolve(file)));
    }

    @Override
    public StandIn.Answer answer(HttpExchange exchange, String path, String query) throws IOException {
        if (path.startsWith("/media/")) {
            Path file = media.resolve(path.substring("/media/".length())).normalize();
            if (!file.startsWith(media) || !Files.isRegularFile(file)) {
                return null;
            }
            String type = file.toString().endsWith(".png") ? "image/png" : file.toString().endsWith(".ts") ? "video/mp2t" : "video/mp4";
            return new StandIn.Answer(200, type, Files.readAllBytes(file));
        }
        Matcher track = VTT.matcher(path);
        if (track.matches()) {
            return vtt(track.group(1), Integer.parseInt(track.group(2)), track.group(3));
        }
        if ((track = SPRITE.matcher(path)).matches()) {
            // the storyboard's sprite, beside its WebVTT under the same name: the video's image
            JsonObject video = videoById(Integer.parseInt(track.group(1)));
            return video == null ? null : answer(exchange, video.get("image").getAsString().replaceFirst("^.*?/media/", "/media/"), query);
        }
        if ((track = LIVE.matcher(path)).matches()) {
            return live(Integer.parseInt(track.group(1)));
        }
        if (!path.startsWith(BASE)) {
            return null;
        }
        String call = java.net.URLDecoder.decode(path.substring(BASE.length()), "UTF-8");
        Matcher m;
        if ((m = VIDEO.matcher(call)).matches()) {
            JsonObject video = videoById(Integer.parseInt(m.group(2)));
            if (video == null) {
                return notFound("Video not found");
            }
            JsonObject channel = video.getAsJsonObject("channel");
            List<JsonObject> related = videos(v -> v.get("id").getAsInt() != video.get("id").getAsInt() && channel != null && channel.equals(v.get("channel")));
            return config(m.group(1), null, List.of(video), related);
        }
        if ((m = CONFIG.matcher(call)).matches()) {
            return config(m.group(1), null, null, null);
        }
        if ((m = PLAYLIST.matcher(call)).matches() || (m = PLAYLIST_PAGE.matcher(call)).matches()) {
            JsonObject playlist = null;
            for (JsonElement p : read("playlists.json").getAsJsonArray()) {
                if (p.getAsJsonObject().get("id").getAsInt() == Integer.parseInt(m.group(2))) {
                    playlist = p.getAsJsonObject();
                }
            }
            if (playlist == null) {
                return notFound("Playlist not found");
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement id : playlist.getAsJsonArray("videos")) {
                items.add(videoById(id.getAsInt()));
            }
            boolean paged = m.groupCount() == 4;
            return page(m.group(1), playlist.get("name").getAsString(), items,
                    paged ? Integer.parseInt(m.group(3)) : 1, paged ? Integer.parseInt(m.group(4)) : items.size());
        }
        if ((m = CHANNEL.matcher(call)).matches()) {
            int channel = Integer.parseInt(m.group(2));
            List<JsonObject> items = videos(v -> v.has("channel") && v.getAsJsonObject("channel").get("id").getAsInt() == channel);
            if (items.isEmpty()) {
                return notFound("Channel not found");
            }
            return page(m.group(1), items.get(0).getAsJsonObject("channel").get("name").getAsString(), items,
                    Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
        }
        if ((m = TAG.matcher(call)).matches()) {
            String tag = m.group(2);
            List<JsonObject> items = videos(v -> v.has("tags") && v.getAsJsonArray("tags").contains(new com.google.gson.JsonPrimitive(tag)));
            if (items.isEmpty()) {
                return notFound("Tag not found");
            }
            return page(m.group(1), tag, items, Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
        }
        if ((m = LATEST.matcher(call)).matches()) {
            List<JsonObject> items = videos(v -> true);
            items.sort(Comparator.comparing((JsonObject v) -> v.get("publish").getAsString()).reversed());
            return page(m.group(1), "Latest", items, Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        }
        return null;
    }

    /**
     * A video's WebVTT track of that kind: captions, one cue over the whole video with its name and the
     * language's label; storyboard, one cue a second, each a quarter (80x45) of the video's 160x90 image.
     */
    private StandIn.Answer vtt(String kind, int id, String lang) throws IOException {
        JsonObject video = videoById(id);
        if (video == null || !video.has("tracks")) {
            return null;
        }
        int seconds = Integer.parseInt(video.get("duration").getAsString());
        StringBuilder vtt = new StringBuilder("WEBVTT\n");
        for (JsonElement track : video.getAsJsonArray("tracks")) {
            if (!kind.equals(track.getAsJsonObject().get("kind").getAsString())) {
                continue;
            }
            if (kind.equals("storyboard")) {
                for (int i = 0; i < seconds; i++) {
                    vtt.append(String.format("\n00:%02d.000 --> 00:%02d.000\n%s#xywh=%d,%d,80,45\n", i, i + 1,
                            video.get("image").getAsString(), i % 2 * 80, i / 2 % 2 * 45));
                }
            } else if (track.getAsJsonObject().has("languages")) {
                for (JsonElement language : track.getAsJsonObject().getAsJsonArray("languages")) {
                    if (lang.equals(language.getAsJsonObject().get("lang").getAsString())) {
                        vtt.append(String.format("\n00:00.000 --> 00:%02d.000\n%s (%s)\n", seconds,
                                video.get("name").getAsString(), language.getAsJsonObject().get("label").getAsString()));
                    }
                }
            }
        }
        return new StandIn.Answer(200, "text/vtt", vtt.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * A live video's HLS media playlist (no end tag): a window of its duration's seconds sliding with the clock,
     * one 2 s segment of SEGMENTS after another, each after a discontinuity (each segment's timestamps start anew).
     */
    private StandIn.Answer live(int id) throws IOException {
        JsonObject video = videoById(id);
        if (video == null || !video.has("livestream") || !video.get("livestream").getAsBoolean()) {
            return null;
        }
        int count = Integer.parseInt(video.get("duration").getAsString()) / SEGMENT_SECONDS;
        long first = System.currentTimeMillis() / 1000 / SEGMENT_SECONDS - count + 1;
        StringBuilder m3u8 = new StringBuilder(String.format("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:%d\n"
                + "#EXT-X-MEDIA-SEQUENCE:%d\n#EXT-X-DISCONTINUITY-SEQUENCE:%d\n", SEGMENT_SECONDS, first, first));
        for (long i = first; i < first + count; i++) {
            m3u8.append(i == first ? "" : "#EXT-X-DISCONTINUITY\n").append(String.format("#EXTINF:%d.0,\n/media/%s\n",
                    SEGMENT_SECONDS, SEGMENTS[(int) (i % SEGMENTS.length)]));
        }
        return new StandIn.Answer(200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The location look-up: the caller's address with the country and place of location.json. */
    StandIn.Answer location(HttpExchange exchange, String path, String query) throws IOException {
        JsonObject answer = read("location.json").getAsJsonObject();
        JsonObject connection = new JsonObject();
        connection.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
        connection.addProperty("type", "tcp");
        answer.add("connection", connection);
        return StandIn.Answer.json(200, answer.toString());
    }

    private JsonObject videoById(int id) throws IOException {
        List<JsonObject> found = videos(v -> v.get("id").getAsInt() == id);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<JsonObject> videos(Predicate<JsonObject> filter) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement v : read("videos.json").getAsJsonArray()) {
            if (filter.test(v.getAsJsonObject())) {
                list.add(v.getAsJsonObject());
            }
        }
        return list;
    }

    /** Items (page - 1) * count up to page * count, as the Video list of a player's response. */
    private StandIn.Answer page(String playerId, String name, List<JsonObject> items, int page, int count) throws IOException {
        if (page < 1 || count < 1) {
            return notFound("Bad page");
        }
        JsonObject playlist = new JsonObject();
        playlist.addProperty("name", name);
        playlist.addProperty("page", page);
        playlist.addProperty("limit", count);
        playlist.addProperty("items", items.size());
        int from = Math.min(items.size(), (page - 1) * count);
        return config(playerId, playlist, items.subList(from, Math.min(items.size(), from + count)), null);
    }

    /** A player's Player, Partner and Skin, with the given playlist, videos and related videos. */
    private StandIn.Answer config(String playerId, JsonObject playlist, List<JsonObject> videos,
                                  List<JsonObject> related) throws IOException {
        JsonElement player = read("players.json").getAsJsonObject().get(playerId);
        if (player == null) {
            return notFound("Player not found");
        }
        JsonObject api = player.getAsJsonObject().deepCopy();
        // the player's ad schedule (adschedules.json by its ad_schedule_id), when it names one
        JsonElement schedule = read("adschedules.json").getAsJsonObject()
                .get(api.getAsJsonObject("Player").get("ad_schedule_id").getAsString());
        if (schedule != null) {
            api.add("AdSchedule", schedule);
        }
        if (playlist != null) {
            api.add("Playlist", playlist);
        }
        if (videos != null) {
            api.add("Video", array(videos));
        }
        if (related != null) {
            api.add("Related", array(related));
        }
        return StandIn.Answer.json(200, api.toString());
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private static StandIn.Answer notFound(String type) {
        JsonObject error = new JsonObject();
        error.addProperty("type", type);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return StandIn.Answer.json(200, body.toString());
    }
}
