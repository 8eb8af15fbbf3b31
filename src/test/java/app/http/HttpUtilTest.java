package app.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** {@link HttpUtil#performRequest} against a small HTTP server on this machine's loopback. */
public class HttpUtilTest {
    private HttpServer server;
    private String url;
    private final Map<String, String> seen = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/movies", exchange -> {
            seen.put("query", exchange.getRequestURI().getQuery());
            seen.put("token", exchange.getRequestHeaders().getFirst("token"));
            final byte[] body = "[\"Metropolis\"]".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Total", "1");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/movies";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getSendsTheQueryAndReturnsTheBody() {
        assertEquals("[\"Metropolis\"]", HttpUtil.get(url, Map.of("q", "silent")));
        assertEquals("q=silent", seen.get("query"));
    }

    @Test
    public void performRequestSetsHeadersAndCollectsTheResponseHeaders() {
        final Map<String, List<String>> responseHeaders = new HashMap<>();
        HttpUtil.performRequest(HttpUtil.getClient(), url, "tag", null, Map.of("token", "abc"), responseHeaders);

        assertEquals("abc", seen.get("token"));
        assertEquals(List.of("1"), responseHeaders.get("x-total"));
    }

    @Test
    public void connectionFailureGivesEmptyString() {
        server.stop(0);
        assertEquals("", HttpUtil.get(url, null));
    }
}
