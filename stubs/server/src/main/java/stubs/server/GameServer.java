/*
 * Stand-in for the SDK's game server (not available here): a small HTTP server on localhost for
 * every endpoint that the SDK's and the login plug-in's ApiService declare. It keeps its state in
 * memory: accounts, sessions, e-mail reset codes, tracking events and reports. Plug-in versions
 * and downloads come from a folder of <name>-<versionCode>.apk files; the ad platform (1 Facebook,
 * 2 Google) is a setting. Each reply is the ApiResponse JSON (code, msg, data); code 0 is success.
 */
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {

    /** One request that the server received: its path (e.g. "Auth/track") and form fields. */
    public static final class Request {
        public final String path;
        public final Map<String, String> fields;

        Request(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return path + " " + fields;
        }
    }

    private static final class User {
        String uid;
        String account;
        String email;
        String password;
        String token;
        int newUser;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final File pluginsDir;
    private volatile int adPlatform;

    private final Map<String, User> usersByUid = new HashMap<>();
    private final Map<String, User> usersByAccount = new HashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private int nextUid = 10001;

    public GameServer(int port, File pluginsDir, int adPlatform) throws IOException {
        this.pluginsDir = pluginsDir;
        this.adPlatform = adPlatform;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public GameServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The platform of the ad config that getAdvert answers from now on: 1 Facebook, 2 Google. */
    public void setAdPlatform(int platform) {
        adPlatform = platform;
    }

    /** The requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The reset code last sent to this e-mail (as printed), or null. */
    public synchronized String resetCode(String email) {
        return resetCodes.get(email);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("plugins/")) {
                File file = new File(pluginsDir, path.substring("plugins/".length()));
                if (pluginsDir == null || !file.isFile() || !file.getParentFile().equals(pluginsDir)) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            Map<String, String> fields = parseForm(new String(readAll(exchange), StandardCharsets.UTF_8));
            requests.add(new Request(path, fields));
            Object reply;
            synchronized (this) {
                reply = answer(path, fields);
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Map<String, String> f) {
        switch (path) {
            case "Auth/activate":
            case "Auth/crash":
            case "Auth/track":
            case "Advert/show":
            case "Advert/click":
            case "Advert/succ_show":
            case "Index/updateGameRole":
                return ok(null);
            case "Auth/update_plugins_v2":
                return ok(pluginVersions(f.get("names")));
            case "Advert/getAdvert":
                Map<String, Object> ad = new LinkedHashMap<>();
                ad.put("adwords_id", adPlatform);
                ad.put("code_id", "placement-" + f.get("adtype_alias"));
                return ok(ad);
            case "Auth/floatLocation":
                Map<String, Object> floater = new LinkedHashMap<>();
                floater.put("buoy", 1);
                floater.put("buoy_ratio", 50);
                return ok(floater);
            case "Auth/login":
                return login(f.get("username"), f.get("password"));
            case "Auth/checkLogin":
                return checkLogin(f.get("userid"), f.get("sessionid"));
            case "Auth/register":
                return register(f.get("username"), f.get("password"));
            case "Auth/onclick_register":
                return guestRegister(f.get("password"));
            case "Auth/third_login":
                return thirdPartyLogin(f.get("source_name"), f.get("unionid"), f.get("email"));
            case "Auth/findPwdSendEmailCode":
                return sendResetCode(f.get("email"));
            case "Auth/findBackPwd":
                return resetPassword(f.get("email"), f.get("code"), f.get("newpwd"));
            default:
                return null;
        }
    }

    private List<Map<String, Object>> pluginVersions(String names) {
        List<Map<String, Object>> list = new ArrayList<>();
        Pattern apk = Pattern.compile("(.+)-(\\d+)\\.apk");
        File[] files = pluginsDir == null ? null : pluginsDir.listFiles();
        for (String name : names == null ? new String[0] : names.split("\\|")) {
            Map<String, Object> newest = null;
            for (File file : files == null ? new File[0] : files) {
                Matcher m = apk.matcher(file.getName());
                if (m.matches() && m.group(1).equals(name)
                        && (newest == null || Integer.parseInt(m.group(2)) > (Integer) newest.get("versionCode"))) {
                    newest = new LinkedHashMap<>();
                    newest.put("name", name);
                    newest.put("versionCode", Integer.parseInt(m.group(2)));
                    newest.put("url", url() + "plugins/" + file.getName());
                }
            }
            if (newest != null) {
                list.add(newest);
            }
        }
        return list;
    }

    private Object login(String account, String password) {
        User user = usersByAccount.get(account);
        if (user == null) {
            return fail(1001, "The account does not exist");
        }
        if (!user.password.equals(password)) {
            return fail(1002, "Wrong password");
        }
        user.newUser = 0;
        return ok(profile(user, true));
    }

    private Object checkLogin(String uid, String token) {
        User user = usersByUid.get(uid);
        if (user == null || !user.token.equals(token)) {
            return fail(1003, "The session has expired, please log in again");
        }
        user.newUser = 0;
        return ok(profile(user, false));
    }

    private Object register(String account, String password) {
        if (account == null || account.isEmpty() || password == null || password.length() < 6) {
            return fail(1004, "Invalid account or password");
        }
        if (usersByAccount.containsKey(account)) {
            return fail(1005, "The account is already taken");
        }
        return ok(profile(newUser(account, account.contains("@") ? account : "", password), true));
    }

    private Object guestRegister(String password) {
        if (password == null || password.isEmpty()) {
            return fail(1004, "Invalid password");
        }
        String account;
        do {
            account = "guest" + (100000 + random.nextInt(900000));
        } while (usersByAccount.containsKey(account));
        return ok(profile(newUser(account, "", password), true));
    }

    private Object thirdPartyLogin(String platform, String unionId, String email) {
        if (platform == null || unionId == null || unionId.isEmpty()) {
            return fail(1006, "Invalid third-party user");
        }
        String account = platform + "_" + unionId;
        User user = usersByAccount.get(account);
        if (user == null) {
            user = newUser(account, email == null ? "" : email, Integer.toString(100000 + random.nextInt(900000)));
        } else {
            user.newUser = 0;
        }
        return ok(profile(user, true));
    }

    private Object sendResetCode(String email) {
        if (findByEmail(email) == null) {
            return fail(1007, "No account has this e-mail");
        }
        String code = Integer.toString(100000 + random.nextInt(900000));
        resetCodes.put(email, code);
        System.out.println("[server stand-in] reset code for " + email + ": " + code);
        return ok(null);
    }

    private Object resetPassword(String email, String code, String password) {
        User user = findByEmail(email);
        if (user == null) {
            return fail(1007, "No account has this e-mail");
        }
        if (code == null || !code.equals(resetCodes.get(email))) {
            return fail(1008, "Wrong verification code");
        }
        resetCodes.remove(email);
        user.password = password;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("account", user.account);
        return ok(data);
    }

    private User findByEmail(String email) {
        for (User user : usersByUid.values()) {
            if (email != null && !email.isEmpty() && email.equals(user.email)) {
                return user;
            }
        }
        return null;
    }

    private User newUser(String account, String email, String password) {
        User user = new User();
        user.uid = Integer.toString(nextUid++);
        user.account = account;
        user.email = email;
        user.password = password;
        user.newUser = 1;
        usersByUid.put(user.uid, user);
        usersByAccount.put(account, user);
        return user;
    }

    /** A login opens a new session; a session check keeps the one it checked. */
    private Map<String, Object> profile(User user, boolean newSession) {
        if (newSession || user.token == null) {
            user.token = UUID.randomUUID().toString();
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("uid", user.uid);
        p.put("token", user.token);
        p.put("account", user.account);
        p.put("email", user.email);
        p.put("password", user.password);
        p.put("new_user", user.newUser);
        p.put("fb_bind_state", user.account.startsWith("fb_") ? 1 : 0);
        p.put("website", url() + "site");
        p.put("facebook_page", "game" + user.uid);
        p.put("messenger_uid", user.uid);
        return p;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("msg", "ok");
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return fields;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Starts the server: [port (0 for a free one)] [folder of plug-in APKs] [ad platform 1 or 2].
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File plugins = args.length > 1 ? new File(args[1]).getAbsoluteFile() : null;
        int platform = args.length > 2 ? Integer.parseInt(args[2]) : 1;
        GameServer server = new GameServer(port, plugins, platform).start();
        System.out.println("Server stand-in listening at " + server.url());
    }
}
