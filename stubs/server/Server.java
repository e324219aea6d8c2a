// Stand-in for the app's backend server: core (HTTPS 127.0.0.1:443 and HTTP 127.0.0.1:80, parsing, JSON envelope,
// token lookup, in-memory state seeded from data.txt, generated images and sounds). One file per area adds the paths.
import com.sun.net.httpserver.*;
import javax.net.ssl.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import java.util.function.Function;

public class Server {
    static final String BASE = "https://consult.example/";
    static final Map<String, Function<Req, Object>> ROUTES = new HashMap<>();
    static final Map<String, List<Map<String, Object>>> DB = new HashMap<>();
    static final Map<String, byte[]> FILES = new HashMap<>();
    static final Random RND = new Random();
    static long lastId = 1000;

    /** A refusal: code 0 with its msg (and data when the caller reads it). */
    static class Refuse extends RuntimeException {
        final Object data;
        Refuse(String msg) { this(msg, null); }
        Refuse(String msg, Object data) { super(msg); this.data = data; }
    }

    /** One request: its params (query, form, multipart), uploaded files and reply msg (and time, when not now). */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String token, msg = "请求成功", time;
        String s(String k) { String v = p.get(k); if (v == null || v.isEmpty()) throw new Refuse("缺少参数" + k); return v; }
        String s(String k, String def) { String v = p.get(k); return v == null || v.isEmpty() ? def : v; }
        long n(String k) { try { return Long.parseLong(s(k).trim()); } catch (NumberFormatException e) { throw new Refuse("参数错误" + k); } }
        long n(String k, long def) { return p.containsKey(k) && !p.get(k).isEmpty() ? n(k) : def; }
        Map<String, Object> user() {
            Map<String, Object> u = token == null ? null : find("user", "token", token);
            if (u == null) throw new Refuse("请先登录");
            return u;
        }
    }

    static void on(String path, Function<Req, Object> h) { ROUTES.put(path, h); }

    // ---- state helpers
    static List<Map<String, Object>> rows(String type) { return DB.computeIfAbsent(type, k -> new ArrayList<>()); }
    static Map<String, Object> find(String type, String key, Object value) {
        for (Map<String, Object> r : rows(type)) if (same(r.get(key), value)) return r;
        return null;
    }
    static Map<String, Object> need(String type, String key, Object value, String msg) {
        Map<String, Object> r = find(type, key, value);
        if (r == null) throw new Refuse(msg);
        return r;
    }
    static List<Map<String, Object>> where(String type, Object... kv) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows(type)) {
            boolean ok = true;
            for (int i = 0; i < kv.length; i += 2) ok &= same(r.get((String) kv[i]), kv[i + 1]);
            if (ok) out.add(r);
        }
        return out;
    }
    static boolean same(Object a, Object b) { return a != null && b != null && String.valueOf(a).equals(String.valueOf(b)); }
    static Map<String, Object> add(String type, Object... kv) {
        Map<String, Object> r = map(kv);
        if (!r.containsKey("id")) r.put("id", ++lastId);
        rows(type).add(r);
        return r;
    }
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    /** A copy of the given keys of a row (missing ones as ""). */
    static Map<String, Object> pick(Map<String, Object> r, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, r.containsKey(k) ? r.get(k) : "");
        return m;
    }
    static long num(Map<String, Object> r, String k) { Object v = r.get(k); return v == null || "".equals(v) ? 0 : Long.parseLong(String.valueOf(v)); }
    static String now() { return String.valueOf(System.currentTimeMillis() / 1000); }
    static String img(String name) { return BASE + "img/" + name + ".png"; }

    // ---- the seed file: one record a line, "type|key=value|key=value", "#" comments, "\n" for a line break
    static void load(File f) throws IOException {
        for (String line : java.nio.file.Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|");
            Map<String, Object> r = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                String k = parts[i].substring(0, eq), v = parts[i].substring(eq + 1).replace("\\n", "\n");
                r.put(k, v.matches("-?\\d{1,9}") ? (Object) Long.valueOf(v) : v);
            }
            rows(parts[0]).add(r);
            if (r.get("id") instanceof Long && (Long) r.get("id") > lastId) lastId = (Long) r.get("id");
        }
    }

    // ---- JSON
    static String json(Object o) { StringBuilder b = new StringBuilder(); json(o, b); return b.toString(); }
    static void json(Object o, StringBuilder b) {
        if (o == null) b.append("null");
        else if (o instanceof Number || o instanceof Boolean) b.append(o);
        else if (o instanceof Map) {
            b.append('{'); boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) b.append(','); first = false;
                json(String.valueOf(e.getKey()), b); b.append(':'); json(e.getValue(), b);
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('['); boolean first = true;
            for (Object x : (Collection<?>) o) { if (!first) b.append(','); first = false; json(x, b); }
            b.append(']');
        } else {
            b.append('"');
            for (char c : String.valueOf(o).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
    static String envelope(int code, String msg, Object data) { return envelope(code, msg, data, now()); }
    static String envelope(int code, String msg, Object data, String time) {
        return json(map("code", code, "msg", msg, "time", time, "data", data));
    }

    // ---- HTTP
    static void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().replaceAll("^/+", "");
        byte[] out; String type = "application/json; charset=utf-8"; int status = 200;
        try {
            Req r = parse(x);
            synchronized (Server.class) {
                if (path.equals("stub/smscode")) { out = String.valueOf(Account.lastCode(r.s("mobile"))).getBytes(StandardCharsets.UTF_8); type = "text/plain; charset=utf-8"; }
                else if (path.startsWith("img/")) { out = image(path); type = "image/png"; }
                else if (path.startsWith("sounds/")) { out = sound(); type = "audio/wav"; }
                else if (FILES.containsKey(path)) { out = FILES.get(path); type = URLConnection.guessContentTypeFromName(path); }
                else if (ROUTES.containsKey(path)) {
                    String reply;
                    try { Object data = ROUTES.get(path).apply(r); reply = envelope(1, r.msg, data, r.time == null ? now() : r.time); }
                    catch (Refuse e) { reply = envelope(0, e.getMessage(), e.data); }
                    log(x.getRequestMethod() + " /" + path + " " + r.p + " -> " + reply);
                    out = reply.getBytes(StandardCharsets.UTF_8);
                } else { status = 404; out = envelope(0, "接口不存在", null).getBytes(StandardCharsets.UTF_8); log("404 /" + path); }
            }
        } catch (Exception e) {
            status = 500; out = envelope(0, "服务器错误", null).getBytes(StandardCharsets.UTF_8);
            log("500 /" + path + " " + e); e.printStackTrace();
        }
        x.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        x.sendResponseHeaders(status, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    static Req parse(HttpExchange x) throws IOException {
        Req r = new Req();
        form(x.getRequestURI().getRawQuery(), r.p);
        byte[] body = x.getRequestBody().readAllBytes();
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        else if (ct.contains("json")) flatJson(new String(body, StandardCharsets.UTF_8), r.p);
        else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), r.p);
        r.token = x.getRequestHeaders().getFirst("token");
        if (r.token == null || r.token.isEmpty()) r.token = r.p.get("token");
        return r;
    }

    static void form(String s, Map<String, String> p) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** A flat JSON object body: {"k":"v","n":1,...}. */
    static void flatJson(String s, Map<String, String> p) {
        Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))").matcher(s);
        while (m.find()) p.put(unescape(m.group(1)), m.group(2) != null ? unescape(m.group(2)) : m.group(3));
    }
    static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) { b.append(c); continue; }
            char e = s.charAt(++i);
            if (e == 'u') { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
            else b.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
        }
        return b.toString();
    }

    /** Multipart body, read byte for byte through ISO-8859-1; text parts back to UTF-8. */
    static void multipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep), content = part.substring(sep + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = head.replaceAll("(?s).*[^e]name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                r.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                r.fileNames.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else r.p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** A plain solid placeholder picture, its colour from its name. */
    static byte[] image(String path) throws IOException {
        BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 96; y++) for (int xx = 0; xx < 96; xx++) im.setRGB(xx, y, rgb);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(im, "png", b);
        return b.toByteArray();
    }

    static final int SOUND_SECONDS = 2;

    /** A two-second quiet 440 Hz tone as 8 kHz 8-bit mono WAV (the consultants' voice intros). */
    static byte[] sound() {
        int n = 8000 * SOUND_SECONDS;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try {
            d.writeBytes("RIFF"); d.writeInt(Integer.reverseBytes(36 + n)); d.writeBytes("WAVEfmt ");
            d.writeInt(Integer.reverseBytes(16)); d.writeShort(Short.reverseBytes((short) 1)); d.writeShort(Short.reverseBytes((short) 1));
            d.writeInt(Integer.reverseBytes(8000)); d.writeInt(Integer.reverseBytes(8000));
            d.writeShort(Short.reverseBytes((short) 1)); d.writeShort(Short.reverseBytes((short) 8));
            d.writeBytes("data"); d.writeInt(Integer.reverseBytes(n));
            for (int i = 0; i < n; i++) d.writeByte(128 + (int) (20 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return b.toByteArray();
    }

    static void log(String s) { System.out.println(new Date() + " " + s); }

    /** args: keystore file, its password, seed data file. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        load(new File(args[2]));
        for (Map<String, Object> u : rows("user")) u.putIfAbsent("avatar", img("u" + u.get("id")));
        Account.register(); Home.register(); Consult.register(); Wallet.register(); Calls.register();
        Messages.register(); Asks.register(); Mine.register(); Live.register();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) { ks.load(in, args[1].toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, args[1].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.addr", "127.0.0.1"), 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.addr", "127.0.0.1"), 80), 50);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", Server::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        log("server stand-in listening on 127.0.0.1:443 (TLS) and 127.0.0.1:80");
    }
}
