package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The stand-in's front on ports 80 and 443 (where TLS ends): passes each connection on to the stand-in's
 * server on an inner port, escaping in each request line the characters that java.net.URI refuses and
 * the JDK's server therefore answers with 400 (the SDK's analytics pings carry "s=1920|1080", which the
 * servers they stand in for take).
 */
final class Front {
    private static final String REFUSED = "|{}\\^`[]";

    static void serve(ServerSocket outer, int inner) {
        new Thread(() -> {
            while (true) {
                try {
                    Socket client = outer.accept();
                    Socket server = new Socket(InetAddress.getLoopbackAddress(), inner);
                    pump(client, server, () -> requests(client.getInputStream(), server.getOutputStream()));
                    pump(client, server, () -> server.getInputStream().transferTo(client.getOutputStream()));
                } catch (IOException e) {
                    System.out.println("stand-in: front: " + e);
                }
            }
        }, "stand-in front " + outer.getLocalPort()).start();
    }

    private interface Pump {
        void run() throws IOException;
    }

    private static void pump(Socket client, Socket server, Pump pump) {
        new Thread(() -> {
            try {
                pump.run();
            } catch (IOException ignored) {
                // the other side closed
            }
            try {
                client.close();
                server.close();
            } catch (IOException ignored) {
                // closed already
            }
        }).start();
    }

    /** Copies requests (request line escaped, headers, a body of Content-Length bytes) until the end. */
    private static void requests(InputStream raw, OutputStream out) throws IOException {
        InputStream in = new BufferedInputStream(raw);
        for (String line = readLine(in); line != null; line = readLine(in)) {
            StringBuilder request = new StringBuilder();
            for (char c : line.toCharArray()) {
                request.append(REFUSED.indexOf(c) >= 0 ? String.format("%%%02X", (int) c) : String.valueOf(c));
            }
            long body = 0;
            for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    body = Long.parseLong(header.substring("content-length:".length()).trim());
                }
                request.append("\r\n").append(header);
            }
            out.write(request.append("\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            for (; body > 0; body--) {
                out.write(in.read());
            }
            out.flush();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            }
            line.write(b);
        }
        return line.toString(StandardCharsets.ISO_8859_1).replaceFirst("\r$", "");
    }
}
