// Stand-in for the company web portal the app logs in to (mobile_auth.aspx, NHC.json and the pages),
// started by the README command, reading accounts and the secure-domain list from a properties file.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

public class PortalServer {
    private final Properties props = new Properties();
    private final Set<String> noAuth = new HashSet<>();
    private final List<String> secure = new ArrayList<>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    private PortalServer(Path dataFile) throws IOException {
        try (InputStream in = Files.newInputStream(dataFile)) { props.load(in); }
        noAuth.addAll(split(props.getProperty("noauth", "")));
        secure.addAll(split(props.getProperty("secure", "")));
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.split(",")) if (!p.isBlank()) out.add(p.trim());
        return out;
    }

    public static HttpServer start(int port, Path dataFile) throws IOException {
        PortalServer portal = new PortalServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", portal::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) { System.err.println("usage: PortalServer <data.properties> [port]"); System.exit(2); }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = start(port, Path.of(args[0]));
        System.out.println("portal on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            String method = ex.getRequestMethod();
            if (path.equals("/mobile_auth.aspx") && method.equals("POST")) login(ex);
            else if (path.equals("/nhc.json") && method.equals("GET")) send(ex, 200, "application/json", json());
            else if (path.equals("/mobile_mypage.aspx") && method.equals("GET"))
                send(ex, 200, "text/html", page("My page", signedIn(ex) ? "Signed in" : "Not signed in"));
            else if (path.equals("/nup_login_azuread.aspx") && method.equals("GET"))
                send(ex, 200, "text/html", page("Azure AD login", "Sign in with your organisation account."));
            else if (path.equals("/mobile_noauth.aspx") && method.equals("GET"))
                send(ex, 200, "text/html", page("No authorization", "This account opens without authorization."));
            else send(ex, 404, "text/plain", "not found");
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", "server error");
        } finally {
            ex.close();
        }
    }

    private void login(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields;
        try {
            fields = parse(decrypt(formField(body, "AkB64")));
        } catch (Exception e) {
            send(ex, 400, "text/plain", "bad request");
            return;
        }
        String id = fields.getOrDefault("ID", "");
        String pw = fields.containsKey("pwencode")
                ? URLDecoder.decode(fields.get("pwencode"), StandardCharsets.UTF_8)
                : fields.getOrDefault("Pass", "");
        String known = props.getProperty("account." + id);
        if (noAuth.contains(id)) send(ex, 200, "text/plain", "100");
        else if (known != null && known.equals(pw)) {
            String sid = UUID.randomUUID().toString().replace("-", "");
            sessions.add(sid);
            ex.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + sid + "; path=/; HttpOnly");
            send(ex, 200, "text/plain", "1");
        } else send(ex, 200, "text/plain", "2");
    }

    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name))
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        throw new IllegalArgumentException("missing " + name);
    }

    private static String decrypt(String field) throws Exception {
        String b64 = URLDecoder.decode(field, StandardCharsets.UTF_8);
        byte[] data;
        try { data = Base64.getDecoder().decode(b64); }
        catch (IllegalArgumentException e) { data = Base64.getMimeDecoder().decode(b64); }
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("YOUR_KEY".getBytes(StandardCharsets.US_ASCII))),
                new IvParameterSpec("YOUR_IV_".getBytes(StandardCharsets.US_ASCII)));
        return new String(c.doFinal(data), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> m = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return m;
    }

    private boolean signedIn(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : header.split(";")) {
                String t = c.trim();
                if (t.startsWith("ASP.NET_SessionId=") && sessions.contains(t.substring(18))) return true;
            }
        return false;
    }

    private String json() {
        StringJoiner j = new StringJoiner(",", "[", "]");
        for (String s : secure) j.add("\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        return j.toString();
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
