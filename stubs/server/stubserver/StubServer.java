// Stand-in backend (stubs/server): the HTTPS server on 127.0.0.1:443 that answers the app's
// hard-coded https://*.example urls. Runs in its own JVM; Backend holds the state and the endpoints.
// Usage: java -cp <classes> stubserver.StubServer <keystore.p12> <password> [port]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    public static void main(String[] args) throws Exception {
        char[] pass = args[1].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        Backend backend = new Backend();
        server.createContext("/", ex -> serve(backend, ex));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        if (port == 443) {
            // Some downloads turn the backend's https urls into http ones: the same backend answers there.
            HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            plain.createContext("/", ex -> serve(backend, ex));
            plain.setExecutor(Executors.newFixedThreadPool(2));
            plain.start();
        }
        System.out.println("stub server on 127.0.0.1:" + port);
    }

    private static void serve(Backend backend, HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> params = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded")))
                form(new String(body, StandardCharsets.UTF_8), params);
            else if (type != null && type.contains("multipart/form-data")) multipart(body, type, params);
            System.out.println(ex.getRequestMethod() + " " + host + path + " " + params.keySet());
            if (host.startsWith("h5.")) {
                // Every h5 host gets the same generated page, which only echoes the host and path
                // (with '<' blanked) in its title and heading, whatever page the app asked for.
                String title = path.replace('<', ' ');
                send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + title + "</title></head><body><h3>" + host + title + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            String q = ex.getRequestURI().getRawQuery();
            if (path.startsWith("/img/") || (q != null && q.startsWith("vframe/"))) {
                byte[] stored = backend.file(path.replace("/img/s/", "/img/"));
                // A vframe query never gets the stored upload: it always falls through to a
                // generated solid-colour PNG in place of a frame taken from the file.
                if (stored != null && (q == null || !q.startsWith("vframe/"))) {
                    send(ex, 200, backend.fileType(path.replace("/img/s/", "/img/")), stored);
                } else {
                    // An image that was never uploaded is drawn here at a fixed size, 100×100
                    // under /img/s/ and 200×200 otherwise. Its colour comes from the hash of the
                    // path with /img/s/ folded into /img/, so a thumbnail and its full image share
                    // a colour.
                    int size = path.startsWith("/img/s/") ? 100 : 200;
                    send(ex, 200, "image/png", png(size, size, path.replace("/img/s/", "/img/").hashCode()));
                }
                return;
            }
            if (path.startsWith("/media/") && path.endsWith(".wav")) {
                send(ex, 200, "audio/wav", wav());
                return;
            }
            // Every other path goes to Backend.handle. A null reply becomes a fixed 404 JSON body,
            // and any exception becomes a 500 whose plain-text body is the exception's toString.
            Object reply = backend.handle(path, params);
            if (reply == null) {
                send(ex, 404, "application/json; charset=utf-8", "{\"status\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    /** Multipart form: text parts as values; a file part's bytes as an ISO-8859-1 string. */
    private static void multipart(byte[] body, String type, Map<String, String> into) {
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            into.put(name.group(1), part.substring(0, head).contains("filename=") ? value
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One second of silence, 8 kHz 8-bit mono PCM: the placeholder for sound urls. */
    static byte[] wav() {
        int n = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        while (b.hasRemaining()) b.put((byte) 0x80);
        return b.array();
    }

    /** A solid-colour RGB PNG; the colour comes from seed so each image url keeps its own colour. */
    static byte[] png(int w, int h, int seed) throws IOException {
        byte r = (byte) (0x40 + (seed & 0x7f)), g = (byte) (0x40 + ((seed >> 8) & 0x7f)), b = (byte) (0x40 + ((seed >> 16) & 0x7f));
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) { raw[i++] = r; raw[i++] = g; raw[i++] = b; }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
