// Stand-in for the vendor's web server (portal.vendor.example, backend.example, update.example, updates.example,
// diag.example): sign-in, accounts, find password, feedback, the version list and the update APKs, answered over
// HTTPS by one JDK HttpsServer. Accounts are held in memory, seeded with the demo account demo / demo1234.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VendorServer {
    public static final String DOWNLOAD_PATH = "https://update.example/download/";

    /** One registered user. */
    public static class Account {
        public final String name, password, mail, vciNo, country, importers, dealers;

        Account(String name, String password, String mail, String vciNo, String country, String importers, String dealers) {
            this.name = name;
            this.password = password;
            this.mail = mail;
            this.vciNo = vciNo;
            this.country = country;
            this.importers = importers;
            this.dealers = dealers;
        }
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Feedback received, "user: text". */
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    /** User/version uploads received, "user version". */
    public final List<String> versionUploads = new CopyOnWriteArrayList<>();
    /** The versions on offer, oldest first, separated by ';' (e.g. "Patch_1.2.33;Patch_1.2.34"). */
    public volatile String versions;
    /** Version-list requests received. */
    public final AtomicInteger versionChecks = new AtomicInteger();
    /** When set, each version-list reply waits for a permit of it (a slow server; a fair one answers in turn). */
    public volatile Semaphore versionReplies;
    /** When set, each APK download waits for a permit of it (a slow download). */
    public volatile Semaphore downloads;
    private final File apk;
    private HttpsServer server;

    /** apk: the file served for every APK of the version list. */
    public VendorServer(String versions, File apk) {
        this.versions = versions;
        this.apk = apk;
        accounts.put("demo", new Account("demo", "demo1234", "demo@mail.example", "VCI0001", "Australia", "Demo importer", ""));
    }

    public void start(int port, File keyStore, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());   // requests are answered at once, as a real server does
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            ((ExecutorService) server.getExecutor()).shutdown();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("/index.php".equals(path)) {
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String reply = answer(query.getOrDefault("r", ""), json(query.get("json")), json(body));
                send(ex, reply == null ? 404 : 200, reply == null ? "not found" : reply);
            } else if (path.startsWith("/download/tablet/") && offered(path.substring(17))) {
                Semaphore gate = downloads;
                if (gate != null) gate.acquireUninterruptibly();
                byte[] data = Files.readAllBytes(apk.toPath());
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.sendResponseHeaders(200, data.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(data);
                }
            } else {
                send(ex, 404, "not found");
            }
        } finally {
            ex.close();
        }
    }

    /** The reply to interfaces/<route>, or null for an unknown route. */
    String answer(String route, JsonObject params, JsonObject body) {
        JsonObject reply = new JsonObject();
        switch (route) {
            case "interfaces/active-accunt": {
                Account a = accounts.get(text(params, "user_name"));
                if (a == null) {
                    reply.addProperty("msg", "The user does not exist");
                } else if (!a.password.equals(text(params, "user_password"))) {
                    reply.addProperty("msg", "Wrong password");
                } else {
                    reply.addProperty("result", 1);
                }
                return reply.toString();
            }
            case "interfaces/user-version":
                versionUploads.add(text(params, "username") + " " + text(params, "versionnumber"));
                reply.addProperty("result", 1);
                return reply.toString();
            case "interfaces/registration": {
                String name = text(body, "user_name");
                if (name.isEmpty() || text(body, "user_password").isEmpty()) {
                    reply.addProperty("result", 0);
                    reply.addProperty("msg", "User name and password are required");
                } else if (accounts.putIfAbsent(name, new Account(name, text(body, "user_password"), text(body, "mail"),
                        text(body, "mobile"), text(body, "country"), text(body, "importers"), text(body, "dealers"))) != null) {
                    reply.addProperty("result", 0);
                    reply.addProperty("msg", "The user name is taken");
                } else {
                    reply.addProperty("result", 1);
                    reply.addProperty("msg", "Registered");
                }
                return reply.toString();
            }
            case "interfaces/get-pas": {
                Account a = accounts.get(text(body, "user_name"));
                boolean known = a != null && a.mail.equalsIgnoreCase(text(body, "mail"));
                reply.addProperty("status", known ? "Ok" : "Fail");
                reply.addProperty("password", known ? a.password : "");
                return reply.toString();
            }
            case "interfaces/customer-service": {
                String msg = text(body, "msg");
                if (!msg.isEmpty()) feedback.add(text(body, "userName") + ": " + msg);
                reply.addProperty("result", msg.isEmpty() ? 0 : 1);
                reply.addProperty("msg", msg.isEmpty() ? "Empty feedback" : "Thank you");
                return reply.toString();
            }
            case "interfaces/get-version-list": {
                versionChecks.incrementAndGet();
                Semaphore gate = versionReplies;
                if (gate != null) gate.acquireUninterruptibly();
                String[] list = versions.split(";");
                boolean newer = compare(version(list[list.length - 1]), version(text(params, "vrsion"))) > 0;
                reply.addProperty("result", newer ? 1 : 0);
                reply.addProperty("versionList", newer ? versions : "");
                reply.addProperty("path", newer ? DOWNLOAD_PATH : "");
                return reply.toString();
            }
            default:
                return null;
        }
    }

    /** Whether name (e.g. "TabletPatch_1.2.34.apk") is the tablet APK of an entry of the version list. */
    private boolean offered(String name) {
        for (String entry : versions.split(";")) {
            if (name.equals(entry.replace("Patch", "TabletPatch") + ".apk")) return true;
        }
        return false;
    }

    private static String version(String s) {
        Matcher m = Pattern.compile("\\d+(\\.\\d+)*").matcher(s == null ? "" : s);
        return m.find() ? m.group() : "0";
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i]) : 0, q = i < y.length ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static JsonObject json(String s) {
        try {
            return JsonParser.parseString(s).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
