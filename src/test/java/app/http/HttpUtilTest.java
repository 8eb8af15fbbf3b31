/*
 * Sends real HTTPS requests through HttpUtil to a server started alongside the tests. Two of the
 * tests read back the pings that server recorded, to see each query as it arrived.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** {@link HttpUtil}'s requests, over https to the stand-in (stubs/server), which mvn test starts. */
public class HttpUtilTest {

    @Test
    public void getSendsTheQuery() {
        HttpUtil.get("https://stats-dev.player.example/ping.gif", Map.of("e", "util"));

        final String pings = HttpUtil.get("https://stats-dev.player.example/stand-in/pings", null);
        assertTrue(pings, pings.contains("stats-dev.player.example/ping.gif?e=util"));
    }

    @Test
    public void getEncodesTheQueryValues() {
        // The & in "R&B" must be sent as %26, or the server would read it as the start of a second
        // parameter.
        HttpUtil.get("https://stats-dev.player.example/ping.gif", Map.of("genre", "R&B"));

        final String pings = HttpUtil.get("https://stats-dev.player.example/stand-in/pings", null);
        assertTrue(pings, pings.contains("stats-dev.player.example/ping.gif?genre=R%26B"));
    }

    @Test
    public void performRequestReturnsTheBodyAndCollectsTheResponseHeaders() {
        final Map<String, List<String>> responseHeaders = new HashMap<>();
        final String body = HttpUtil.performRequest(HttpUtil.getClient(), "https://api.clarifyip.com/json", "tag",
                null, Map.of("Accept", "application/json"), responseHeaders);

        assertTrue(body, body.contains("\"name\":\"This machine\""));
        // The map is filled with lower-case header names.
        assertEquals(List.of("application/json"), responseHeaders.get("content-type"));
    }

    @Test
    public void connectionFailureGivesEmptyString() {
        // An unresolvable host ends in an empty string, not an exception.
        assertEquals("", HttpUtil.get("https://unknown-host.invalid/", null));
    }
}
