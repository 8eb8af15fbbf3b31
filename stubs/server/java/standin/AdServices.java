/*
 * Answers only paths of the form /vast/{id}.xml and gives null for all others. It rereads
 * vast.json on every request, where the last entry with a matching id wins, and copies that
 * entry's fields into the XML text.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ad server that the SDK's ad tags name (adapi.example): GET /vast/{id}.xml answers the
 * VAST 3.0 document of ad {id} in stubs/data/vast.json (its title, duration and media file); an unknown
 * id answers an empty VAST document (no ad).
 */
final class AdServices implements StandIn.Service {
    private static final Pattern VAST = Pattern.compile("/vast/(\\d+)\\.xml");

    private final Path data;

    AdServices(Path data) {
        this.data = data;
    }

    @Override
    public StandIn.Answer answer(HttpExchange exchange, String path, String query) throws IOException {
        Matcher m = VAST.matcher(path);
        if (!m.matches()) {
            return null;
        }
        JsonObject ad = null;
        for (JsonElement a : JsonParser.parseString(Files.readString(data.resolve("vast.json"))).getAsJsonArray()) {
            if (a.getAsJsonObject().get("id").getAsString().equals(m.group(1))) {
                ad = a.getAsJsonObject();
            }
        }
        String xml = ad == null ? "<VAST version=\"3.0\"/>" : "<VAST version=\"3.0\"><Ad id=\"" + m.group(1) + "\"><InLine>"
                + "<AdSystem>stand-in</AdSystem><AdTitle>" + ad.get("title").getAsString() + "</AdTitle>"
                + "<Impression><![CDATA[https://adapi.example/impression/" + m.group(1) + "]]></Impression>"
                + "<Creatives><Creative><Linear><Duration>" + ad.get("duration").getAsString() + "</Duration>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">"
                + "<![CDATA[" + ad.get("media").getAsString() + "]]></MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
        return new StandIn.Answer(200, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}
