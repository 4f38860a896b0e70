// Backend stand-in: one loopback HTTP/1.1 server, reached as the app's HTTP proxy, serving icallApi.php, interface/... and the pages from its own state.
package backend;

import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Requests arrive in absolute form (GET http://api.example/icallApi.php?... HTTP/1.1) and are routed by path only.
 * The app writes unencoded UTF-8, quotes and spaces into its URLs, so the request line is parsed leniently here.
 */
public class BackendServer {
    public static final int DEFAULT_PORT = 8089;

    private final ServerSocket socket;
    private final Store store;
    private final IcallApi icall;
    private final BusinessApi business;
    private final Set<java.io.Closeable> open = Collections.synchronizedSet(new HashSet<java.io.Closeable>());
    private volatile boolean running = true;

    private BackendServer(int port) throws IOException {
        store = new Store(System.getProperty("backend.seed", "stubs/server/seed.json"));
        icall = new IcallApi(store);
        business = new BusinessApi(store);
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "backend-accept");
        t.setDaemon(true);
        t.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The last SMS code sent to the phone (what its owner reads), or null. */
    public String smsSentTo(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    public void stop() {
        running = false;
        open.add(socket);
        for (java.io.Closeable c : open.toArray(new java.io.Closeable[0])) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("backend stand-in listening on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket s = socket.accept();
                open.add(s);
                Thread t = new Thread(() -> serve(s), "backend-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Serves requests on one connection until the client closes it (keep-alive). */
    private void serve(Socket s) {
        try (Socket c = s) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            while (running) {
                String line = readLine(in);
                if (line == null) {
                    return;
                }
                if (line.isEmpty()) {
                    continue;
                }
                Req req = new Req();
                int sp1 = line.indexOf(' '), sp2 = line.lastIndexOf(' ');
                // A request line without two separate spaces closes the connection with no
                // response at all, where an HTTP/1.1 server would answer 400.
                if (sp1 < 0 || sp2 <= sp1) {
                    return;
                }
                String target = line.substring(sp1 + 1, sp2);
                String h;
                while ((h = readLine(in)) != null && !h.isEmpty()) {
                    int colon = h.indexOf(':');
                    if (colon > 0) {
                        req.headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                    }
                }
                byte[] body = readBody(in, req.headers);
                boolean close = "close".equalsIgnoreCase(req.headers.get("connection"))
                        || "close".equalsIgnoreCase(req.headers.get("proxy-connection"));
                Res res;
                req.parse(target, body);
                try {
                    synchronized (store) {
                        res = route(req);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    res = Res.text(500, "text/plain", String.valueOf(e));
                }
                write(out, res, close);
                if (close) {
                    return;
                }
            }
        } catch (IOException ignored) {
        } finally {
            open.remove(s);
        }
    }

    private Res route(Req r) {
        String p = r.path;
        if (p.endsWith("/icallApi.php")) {
            return Res.json(icall.handle(r));
        }
        if (p.startsWith("/interface/")) {
            return Res.json(business.handle(r, p.substring("/interface/".length())));
        }
        return business.page(r);
    }

    private static void write(OutputStream out, Res res, boolean close) throws IOException {
        // The reason phrase is only ever OK (status below 300) or Error, not the standard phrase
        // for the status; a 500, for example, goes out as "500 Error" rather than "500 Internal
        // Server Error".
        String head = "HTTP/1.1 " + res.status + (res.status < 300 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + res.type + "\r\n"
                + "Content-Length: " + res.body.length + "\r\n"
                + "Connection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(res.body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                b.write(c);
            }
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** The app's clients (Volley, OkHttp, HttpURLConnection) all send bodies with a Content-Length. */
    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        String length = headers.get("content-length");
        // A body sent with chunked transfer coding and no Content-Length is read as empty here,
        // and its chunk lines are then taken as the next request line, whereas an HTTP/1.1 server
        // decodes chunked bodies.
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length.trim()));
    }

    /** One request: path, host, and the parameters of query, form body and multipart body together. */
    static class Req {
        String path, host;
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Upload> files = new ArrayList<>();

        /** The parameter, or "" when absent or the literal "null" the app writes for a null value. */
        String str(String name) {
            String v = params.get(name);
            return v == null || "null".equals(v) ? "" : v.trim();
        }

        int num(String name, int dflt) {
            try {
                return Integer.parseInt(str(name));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        void parse(String target, byte[] body) {
            String t = target;
            int scheme = t.indexOf("://");
            if (scheme > 0 && scheme < 8) {
                int slash = t.indexOf('/', scheme + 3);
                host = t.substring(scheme + 3, slash < 0 ? t.length() : slash);
                t = slash < 0 ? "/" : t.substring(slash);
            } else {
                host = headers.getOrDefault("host", "localhost");
            }
            int q = t.indexOf('?');
            path = q < 0 ? t : t.substring(0, q);
            if (q >= 0) {
                form(t.substring(q + 1));
            }
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("multipart/")) {
                multipart(new String(body, StandardCharsets.ISO_8859_1), type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else if (body.length > 0 && (type.isEmpty() || type.contains("urlencoded"))) {
                form(new String(body, StandardCharsets.ISO_8859_1));
            }
        }

        /** name=value&... with %XX and + decoded; the chars carry raw bytes (ISO-8859-1) that are UTF-8 underneath. */
        private void form(String s) {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '+') {
                    b.write(' ');
                } else if (c == '%' && isHex(s, i + 1) && isHex(s, i + 2)) {
                    b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                } else {
                    b.write(c & 0xff);
                }
            }
            return new String(b.toByteArray(), StandardCharsets.UTF_8);
        }

        private static boolean isHex(String s, int i) {
            return i < s.length() && Character.digit(s.charAt(i), 16) >= 0;
        }

        /** Parts split on the boundary; the body is held as ISO-8859-1 chars, one per byte. */
        private void multipart(String body, String boundary) {
            for (String part : body.split(Pattern.quote("--" + boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = new String(part.substring(0, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                byte[] data = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
                String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) {
                    files.add(new Upload(head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), data));
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
        }
    }

    /** A file part of a multipart body. */
    static class Upload {
        final String filename;
        final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    static class Res {
        int status;
        String type;
        byte[] body;

        static Res bytes(int status, String type, byte[] body) {
            Res r = new Res();
            r.status = status;
            r.type = type;
            r.body = body;
            return r;
        }

        static Res text(int status, String type, String text) {
            return bytes(status, type + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Res json(Object o) {
            return text(200, "application/json", new GsonBuilder().disableHtmlEscaping().create().toJson(o));
        }
    }
}
