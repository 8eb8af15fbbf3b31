package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the code names (the player SDK's services, analytics and location hosts, and
 * the app's): one process serving http on port 80 and https on port 443 of this machine. Clients reach it
 * by its host names through {@code -Djdk.net.hosts.file=stubs/server/hosts} and trust its self-signed
 * certificate through the truststore it writes at start-up ({@code <work dir>/truststore.p12}, password
 * {@code changeit}). Every answer is computed from the request and the data files in stubs/data.
 *
 * <pre>java -cp &lt;gson&gt;:&lt;classes&gt; standin.StandIn &lt;work dir&gt;   # serve
 * java -cp ... standin.StandIn await                      # wait until it answers</pre>
 * The certificate is made again when stubs/server/hosts is newer than it.
 */
public final class StandIn {
    static final String PASSWORD = "changeit";
    /**
     * Relative to the working directory unless the standin.stubs system property names another
     * folder.
     */
    static final Path STUBS = Path.of(System.getProperty("standin.stubs", "stubs"));

    /** What a service answers: a status, a content type and a body. */
    record Answer(int status, String type, byte[] body) {
        static Answer json(int status, String json) {
            return new Answer(status, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A host's requests: path and query in, answer out; null for an unknown path. */
    interface Service {
        Answer answer(HttpExchange exchange, String path, String query) throws IOException;
    }

    /**
     * Keys are bare host names, because host() strips the port. Insertion order is kept, so the
     * start-up line lists hosts in the order they were added.
     */
    private static final Map<String, Service> SERVICES = new LinkedHashMap<>();
    /** The analytics pings received, in order, each as its host, path and query. */
    private static final List<String> PINGS = new ArrayList<>();
    /** Every request received, in order, each as its host, path and User-Agent header. */
    private static final List<String> REQUESTS = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("await")) {
            await();
            return;
        }
        // With no argument this throws ArrayIndexOutOfBoundsException; only await mode runs
        // without a work dir.
        Path work = Path.of(args[0]);
        Files.createDirectories(work);
        Path keyStore = work.resolve("stand-in.p12");
        if (!Files.exists(keyStore) || Files.getLastModifiedTime(keyStore)
                .compareTo(Files.getLastModifiedTime(STUBS.resolve("server/hosts"))) < 0) {
            makeCertificate(keyStore, work.resolve("truststore.p12"));
        }
        PlayerServices player = new PlayerServices(STUBS.resolve("data"), STUBS.resolve("media"));
        for (String host : new String[] {"services.player.example", "services.videoplatform.example",
                "services.video-platform.example"}) {
            SERVICES.put(host, player);
        }
        // The same PlayerServices instance also answers the location host, through its location
        // method.
        SERVICES.put("api.clarifyip.com", player::location);
        SERVICES.put("adapi.example", new AdServices(STUBS.resolve("data")));
        AppServices app = new AppServices(STUBS.resolve("data"));
        // One AppServices answers three hosts through method references. Each returns null for a
        // path it does not serve, which handle turns into a 404.
        SERVICES.put("upgrade.example", app::update);
        SERVICES.put("clip.example", app::reviews);
        SERVICES.put("api.apiopen.top", app::videos);
        // The query arrives as "" when the request had none, so such a ping is recorded ending in
        // "?". The empty body makes handle send the answer with no body at all.
        Service ping = (exchange, path, query) -> {
            String line = host(exchange) + path + "?" + query;
            synchronized (PINGS) {
                PINGS.add(line);
            }
            System.out.println("stand-in: ping " + line);
            return new Answer(200, "image/gif", new byte[0]);
        };
        for (String host : new String[] {"stats-dev.player.example", "stats-dev.videoplatform.example",
                "stats-dev.video-platform.example", "analytics-debug.example", "debug-endpoint.example"}) {
            SERVICES.put(host, ping);
        }
        try {
            // http on port 80 and https on 443 reach the server on an inner port through a Front each
            InetAddress local = InetAddress.getByName("127.0.0.1");
            ServerSocket http = new ServerSocket(80, 50, local);
            // TLS ends on this socket, so Front reads plain HTTP after the handshake and forwards
            // it to the inner server unencrypted.
            ServerSocket https = sslContext(keyStore).getServerSocketFactory().createServerSocket(443, 50, local);
            // Port 0 lets the system choose a free port, which is read back through getAddress()
            // for both Fronts; a backlog of 0 means the system default.
            HttpServer server = HttpServer.create(new InetSocketAddress(local, 0), 0);
            server.createContext("/", StandIn::handle);
            server.setExecutor(Executors.newFixedThreadPool(8));
            server.start();
            Front.serve(http, server.getAddress().getPort());
            Front.serve(https, server.getAddress().getPort());
        } catch (BindException e) {
            System.out.println("stand-in: ports 80/443 are taken, a stand-in is running already");
            return;
        }
        System.out.println("stand-in: serving " + SERVICES.keySet() + " on 127.0.0.1:80 and :443");
    }

    private static String host(HttpExchange exchange) {
        // A Host header such as "clip.example:443" gives "clip.example". A missing header gives
        // "", which no service is registered for, so the request ends in a 404.
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host == null ? "" : host.replaceFirst(":\\d+$", "");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = host(exchange);
        // Raw forms keep percent escapes. A ping whose "s=1920|1080" Front escaped is therefore
        // recorded and passed on as "s=1920%7C1080".
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        Answer answer;
        try {
            // The report paths are checked before the host lookup, so they answer on any host and
            // are not themselves added to REQUESTS.
            if (path.equals("/stand-in/pings")) {
                synchronized (PINGS) {
                    answer = new Answer(200, "text/plain", String.join("\n", PINGS).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/stand-in/requests")) {
                synchronized (REQUESTS) {
                    answer = new Answer(200, "text/plain", String.join("\n", REQUESTS).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                synchronized (REQUESTS) {
                    REQUESTS.add(host + path + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
                }
                Service service = SERVICES.get(host);
                answer = service == null ? null : service.answer(exchange, path, query == null ? "" : query);
            }
            if (answer == null) {
                answer = Answer.json(404, "{\"error\":{\"type\":\"Not found\",\"m\":\"" + host + path + "\"}}");
            }
        } catch (RuntimeException e) {
            answer = Answer.json(500, "{\"error\":{\"type\":\"" + e + "\"}}");
        }
        System.out.println("stand-in: " + exchange.getRequestMethod() + " " + host + path
                + (query == null ? "" : "?" + query) + " -> " + answer.status());
        exchange.getResponseHeaders().set("Content-Type", answer.type());
        // A length of -1 tells HttpExchange that no body follows. This is used both for empty
        // answers and for HEAD, which must not carry a body.
        boolean empty = answer.body().length == 0 || exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(answer.status(), empty ? -1 : answer.body().length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer.body());
            }
        }
        exchange.close();
    }

    /** A self-signed certificate for every host in the hosts file, and a truststore holding it. */
    private static void makeCertificate(Path keyStore, Path trustStore) throws Exception {
        StringBuilder names = new StringBuilder("SAN=");
        for (String line : Files.readAllLines(STUBS.resolve("server/hosts"))) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length > 1 && !line.startsWith("#")) {
                names.append(names.length() > 4 ? "," : "").append("dns:").append(parts[1]);
            }
        }
        Path cert = keyStore.resolveSibling("stand-in.crt");
        // keytool refuses to add an alias that already exists in a store, so all three files are
        // removed first.
        for (Path old : new Path[] {keyStore, trustStore, cert}) {
            Files.deleteIfExists(old);
        }
        keytool("-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stand-in", "-ext", names.toString(), "-keystore", keyStore.toString(),
                "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
        // The certificate is exported and then imported on its own, so the truststore holds the
        // public certificate without the private key.
        keytool("-exportcert", "-alias", "stand-in", "-keystore", keyStore.toString(), "-storepass", PASSWORD,
                "-file", cert.toString());
        keytool("-importcert", "-noprompt", "-alias", "stand-in", "-file", cert.toString(),
                "-keystore", trustStore.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD);
    }

    private static void keytool(String... args) throws Exception {
        // keytool comes from the running JDK's own bin folder, so it need not be on PATH.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).inheritIO().start();
        // A non-zero exit stops start-up with the full command in the message; inheritIO has
        // already shown keytool's own output.
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + command);
        }
    }

    private static SSLContext sslContext(Path keyStore) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore.toFile())) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and null randomness mean the JDK defaults are used, and the server
        // does not ask clients for certificates.
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Waits up to 60 s until both ports accept connections. */
    private static void await() throws InterruptedException {
        // A single deadline covers both ports, so together they get 60 s, not 60 s each.
        long end = System.currentTimeMillis() + 60_000;
        for (int port : new int[] {80, 443}) {
            while (true) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (IOException e) {
                    if (System.currentTimeMillis() > end) {
                        throw new IllegalStateException("the stand-in does not answer on port " + port);
                    }
                    Thread.sleep(200);
                }
            }
        }
    }
}
