// Stand-in for the app's two back ends (content API and account API) in one JDK HTTP server, for tests in-process or run from a command.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class ReplacementServer {
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService pool;
    private AccountApi account;
    private ContentApi content;

    /** Starts on 127.0.0.1:port (0 = a free port) and returns the bound port. */
    public synchronized int start(int port) throws Exception {
        account = new AccountApi();
        content = new ContentApi(account, loadData());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool = Executors.newCachedThreadPool());
        http.start();
        return port();
    }

    public int port() { return http.getAddress().getPort(); }

    public String contentBaseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public String accountBaseUrl() { return "http://127.0.0.1:" + port(); }

    /** The last verification code sent to this e-mail or phone number (no mail is delivered). */
    public String lastPin(String emailOrPhone) { return account.lastPin(emailOrPhone); }

    /** Sets the theme that app/getTheme reports ("default" in data.json, or "grey"). */
    public void setTheme(String theme) { content.setTheme(theme); }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer s = new ReplacementServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("content API: " + s.contentBaseUrl());
        System.out.println("account API: " + s.accountBaseUrl());
    }

    private static String loadData() throws IOException {
        Path f = Paths.get(System.getProperty("server.data", "stubs/server/data.json"));
        if (Files.exists(f)) return new String(Files.readAllBytes(f), UTF_8);
        try (InputStream in = ReplacementServer.class.getResourceAsStream("data.json")) {
            if (in == null) throw new FileNotFoundException(f.toAbsolutePath().toString());
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    private void serve(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath(), host = x.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port()), type = "application/json; charset=utf-8";
            byte[] body = x.getRequestBody().readAllBytes(), out = null;
            if ("GET".equals(x.getRequestMethod())) {
                if (path.startsWith("/media/")) {
                    out = media(path.substring(7));
                    type = path.endsWith(".wav") ? "audio/wav" : "image/png";
                } else if (path.startsWith("/api/headicon/")) {
                    out = account.icon(path.substring(14));
                    type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                }
            } else if (path.startsWith("/chinaapi/") || path.startsWith("/api/")) {
                Map<String, String> q = new HashMap<>();
                if (x.getRequestURI().getRawQuery() != null) for (String kv : x.getRequestURI().getRawQuery().split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
                String ct = x.getRequestHeaders().getFirst("Content-Type"), fileName = "";
                byte[] file = null;
                if (ct != null && ct.startsWith("multipart/")) {
                    String b = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), s = new String(body, ISO_8859_1);
                    for (int i = s.indexOf(b), next; i >= 0 && (next = s.indexOf(b, i + b.length())) > 0; i = next) {
                        int h = s.indexOf("\r\n\r\n", i);
                        if (h < 0 || h > next) continue;
                        String head = s.substring(i, h), name = attr(head, "name"), fn = attr(head, "filename");
                        byte[] v = Arrays.copyOfRange(body, h + 4, next - 2);
                        if (fn != null) { file = v; fileName = fn; } else if (name != null) q.put(name, new String(v, UTF_8));
                    }
                }
                String r = account.handle(path, q.get("param"), file, fileName, base);
                if (r != null) { out = r.getBytes(UTF_8); type = "text/plain; charset=utf-8"; }
            } else {
                JsonObject req = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
                JsonObject r = content.handle(path.substring(1), req);
                if (r != null) out = gson.toJson(r).replace("{base}", base + "/").getBytes(UTF_8);
            }
            reply(x, out == null ? 404 : 200, type, out);
        } catch (Exception e) {
            e.printStackTrace();
            reply(x, 500, "text/plain", null);
        } finally {
            x.close();
        }
    }

    private static void reply(HttpExchange x, int code, String type, byte[] out) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out == null || out.length == 0 ? -1 : out.length);
        if (out != null && out.length > 0) x.getResponseBody().write(out);
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // Served media: any *.png is a small picture in a colour taken from its name, any *.wav two seconds of silence.
    private static byte[] media(String name) throws IOException {
        if (name.endsWith(".wav")) {
            int n = 32000;
            ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + n).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes(ISO_8859_1)).putInt(n);
            return b.array();
        }
        if (!name.endsWith(".png")) return null;
        int w = 64, h = 36, rgb = name.hashCode();
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) for (int i = 0; i < w * 3; i++) raw[y * (1 + w * 3) + 1 + i] = (byte) (rgb >> (16 - 8 * (i % 3)));
        ByteArrayOutputStream z = new ByteArrayOutputStream(), o = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw); }
        DataOutputStream p = new DataOutputStream(o);
        p.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(p, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(p, "IDAT", z.toByteArray());
        chunk(p, "IEND", new byte[0]);
        return o.toByteArray();
    }

    private static void chunk(DataOutputStream p, String type, byte[] data) throws IOException {
        CRC32 c = new CRC32();
        c.update(type.getBytes(ISO_8859_1));
        c.update(data);
        p.writeInt(data.length);
        p.writeBytes(type);
        p.write(data);
        p.writeInt((int) c.getValue());
    }
}
