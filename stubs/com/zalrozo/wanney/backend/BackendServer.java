/*
 * Stand-in for the app's backend (the host behind NetworkConstant.BaseUrl), and for the two
 * WeChat OAuth calls WXEntryActivity makes. It is not part of the app: a small HTTP server on
 * 127.0.0.1 that keeps accounts, tokens, verification codes, courses, roll calls, sign-ins and
 * uploaded pictures in memory and answers the requests the app's request builders
 * (model/entity/*Api.java) send, in the envelope ZWBaseCallback parses:
 * {"code":..,"info":"..","totalPage":..,"data":..}.
 *
 * Run it alone:      java -cp <classes>:gson-2.8.9.jar com.zalrozo.wanney.backend.BackendServer [port [schools file]]
 * From a test:       BackendServer s = BackendServer.start(0); s.port(); s.lastCode(account); s.stop();
 * Point the app at it with -Dapi.base.url=http://127.0.0.1:PORT/ and -Dwx.oauth.url=http://127.0.0.1:PORT/
 *
 * Verification codes are not sent anywhere: each one is printed to System.out and kept for
 * lastCode(account).
 */
package com.zalrozo.wanney.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackendServer {

    /** The course id the app sends for a fast roll call (LaunchMainFragment.FAST_COURSE_ID). */
    public static final String FAST_COURSE_ID = "00000000-0000-0000-0000-000000000000";
    /** Default school list, relative to the working directory (the project root under Maven). */
    public static final String DEFAULT_SCHOOLS_FILE = "stubs/schools.txt";
    /** Rows per page of every paged list. */
    public static final int PAGE_SIZE = 10;

    // Envelope codes. 5 and 6 are the ones ApiClient treats specially; the others only carry info.
    static final int OK = 200;
    static final int LOGIN_INVALID = 5;
    static final int VERSION_INVALID = 6;
    static final int WRONG_PASSWORD = 2;
    static final int WRONG_CODE = 3;
    static final int ACCOUNT_EXISTS = 4;
    static final int NO_ACCOUNT = 7;
    static final int TAKEN = 8;
    static final int BAD_REQUEST = 10;
    static final int ALREADY_SIGNED = 21;
    static final int ROLL_CALL_RUNNING = 22;
    static final int NOT_PROMOTER = 403;
    static final int NO_COURSE = 404;
    static final int NO_ROLL_CALL = 500;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final List<String> schools;
    private volatile String minVersion = "1.0.0";

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();          // token -> userId
    private final Map<String, String> codes = new HashMap<>();           // account -> valid code
    private final Map<String, String> delivered = new HashMap<>();       // account -> last code sent
    private final Map<String, Course> courses = new LinkedHashMap<>();
    private final Map<String, RollCall> rollCalls = new LinkedHashMap<>();
    private final Map<String, Picture> pictures = new HashMap<>();       // path -> picture
    private final Map<String, String[]> wxTokens = new HashMap<>();      // access_token -> {openid, unionid}
    private int nextUserId = 10001;
    private int nextPicture = 1;

    // ------------------------------------------------------------------ public API

    private BackendServer(int port, String schoolsFile) throws IOException {
        this.schools = readSchools(schoolsFile);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port) with the school list in stubs/schools.txt. */
    public static BackendServer start(int port) throws IOException {
        return start(port, DEFAULT_SCHOOLS_FILE);
    }

    /** Starts a server on 127.0.0.1 reading the school list (one name a line) from schoolsFile. */
    public static BackendServer start(int port, String schoolsFile) throws IOException {
        return new BackendServer(port, schoolsFile);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", the value for api.base.url and wx.oauth.url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The last verification code delivered to that account (phone or email), or null. */
    public synchronized String lastCode(String account) {
        return delivered.get(account);
    }

    /** Requests whose version parameter ("A_" + versionName) is below this answer code 6. */
    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String schoolsFile = args.length > 1 ? args[1] : DEFAULT_SCHOOLS_FILE;
        BackendServer server = start(port, schoolsFile);
        System.out.println("Backend stand-in listening on " + server.baseUrl()
                + " (" + server.schools.size() + " schools from " + schoolsFile + ")");
    }

    // ------------------------------------------------------------------ model

    static class User {
        String userId;
        String phone = "";
        String email = "";
        String pwd = "";
        String name = "";
        String headPic = "";
        String states = "";
        String school = "";
        String cardNo = "";
        int gender;
        final Set<String> thirdIds = new HashSet<>();

        String account() {
            return !phone.isEmpty() ? phone : email;
        }
    }

    static class Course {
        String courseId;
        String ownerId;
        String courseName = "";
        String added = "";
        int totalNum;
        long created;
    }

    static class RollCall {
        String id;
        String courseId;
        String ownerId;
        String dPwd;
        long minUtc;
        long start;
        long end;           // 0 while running
        int number;         // 1 for the first roll call of its course, 2 for the second...
        String gps = "";
        final List<SignIn> signIns = new ArrayList<>();

        boolean running() {
            return end == 0;
        }

        SignIn signInOf(String userId) {
            for (SignIn s : signIns) if (s.userId.equals(userId)) return s;
            return null;
        }
    }

    static class SignIn {
        String userId;
        long time;
        String gps = "";
        String lgt = "";
        String lat = "";
        int channel;        // 1 Bluetooth, 3 added by the promoter
    }

    static class Picture {
        byte[] bytes;
        String type;
    }

    /** One request: method, path without the leading "/", query and form parameters merged. */
    static class Req {
        String method;
        String path;
        String[] seg;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> parts = new HashMap<>();
        User user;          // set once the token was checked

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long l(String name, long def) {
            try {
                return Long.parseLong(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean get() {
            return "GET".equals(method);
        }

        boolean is(String... path) {
            return Arrays.equals(seg, path);
        }
    }

    static class Part {
        String filename;
        String type;
        byte[] bytes;
    }

    /** An answer: an HTTP status and a body. */
    static class Res {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;

        static Res json(JsonElement e) {
            Res r = new Res();
            r.body = GSON.toJson(e).getBytes(UTF8);
            return r;
        }
    }

    static Res envelope(int code, String info, int totalPage, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("info", info);
        o.addProperty("totalPage", totalPage);
        o.add("data", data == null ? new JsonPrimitive("") : data);
        return Res.json(o);
    }

    static Res ok(JsonElement data) {
        return envelope(OK, "OK", 0, data);
    }

    static Res ok() {
        return ok(null);
    }

    static Res fail(int code, String info) {
        return envelope(code, info, 0, null);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = read(ex);
            synchronized (this) {
                res = route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = fail(1, "Server error: " + e);
            res.status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(res.body);
        out.close();
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = ex.getRequestURI().getRawPath();
        while (path.startsWith("/")) path = path.substring(1);
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        req.path = decode(path);
        String[] raw = path.isEmpty() ? new String[0] : path.split("/", -1);
        req.seg = new String[raw.length];
        for (int k = 0; k < raw.length; k++) req.seg[k] = decode(raw[k]);
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            parseMultipart(type, body, req);
        } else if (body.length > 0) {
            parseForm(new String(body, UTF8), req.params);
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(formDecode(k), formDecode(v));
        }
    }

    private static String formDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** multipart/form-data: files go to req.parts, plain fields to req.params. */
    private static void parseMultipart(String contentType, byte[] body, Req req) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = piece.substring(9);
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1)
                    boundary = boundary.substring(1, boundary.length() - 1);
            }
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLine(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (headerEnd >= 0 && headerEnd < end) {
                String headers = new String(body, start, headerEnd - start, UTF8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, end);
                String name = headerParam(headers, "name");
                String filename = headerParam(headers, "filename");
                String partType = null;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:"))
                        partType = line.substring(13).trim();
                }
                if (name != null) {
                    if (filename != null) {
                        Part part = new Part();
                        part.filename = filename;
                        part.type = partType;
                        part.bytes = content;
                        req.parts.put(name, part);
                    } else {
                        req.params.put(name, new String(content, UTF8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(key + "=")) {
                    String v = piece.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) v = v.substring(1, v.length() - 1);
                    return v;
                }
            }
        }
        return null;
    }

    private static int skipLine(byte[] b, int from) {
        for (int k = from; k + 1 < b.length; k++) {
            if (b[k] == '\r' && b[k + 1] == '\n') return k + 2;
        }
        return b.length;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = Math.max(from, 0); k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[k + j] != needle[j]) continue outer;
            }
            return k;
        }
        return -1;
    }

    // ------------------------------------------------------------------ routing

    /** Routes that are called before a login and so carry no token. */
    private static boolean isPublic(Req r) {
        String[] s = r.seg;
        if (r.is("api", "sms", "1") || r.is("api", "users", "1") || r.is("api", "loginByAuthcode")
                || r.is("api", "loginByThirdAccount") || r.is("api", "binding") || r.is("api", "skip"))
            return true;
        return s.length == 4 && s[0].equals("api") && s[1].equals("users") && s[3].equals("findPwd1");
    }

    interface Action {
        Res run() throws IOException;
    }

    private Res route(Req r) throws IOException {
        String[] s = r.seg;
        if (s.length >= 1 && s[0].equals("upload") && r.get()) return picture(r);
        if (r.is("sns", "oauth2", "access_token")) return wxAccessToken(r);
        if (r.is("sns", "userinfo")) return wxUserInfo(r);
        Action action = s.length >= 2 && s[0].equals("api") ? resolve(r) : null;
        if (action == null) return notFound(r);

        if (!versionOk(r.p("version"))) return fail(VERSION_INVALID, "This version of the app is no longer supported, please update");
        if (!isPublic(r)) {
            String userId = tokens.get(r.p("token"));
            if (userId == null || !users.containsKey(userId))
                return fail(LOGIN_INVALID, "Your login has expired, please log in again");
            r.user = users.get(userId);
        }
        return action.run();
    }

    /** The handler of an api/ request, or null when there is none. */
    private Action resolve(final Req r) {
        final String[] s = r.seg;
        // accounts
        if (r.is("api", "sms", "1")) return () -> sendCode(r);
        if (r.is("api", "users", "1")) {
            String action = r.p("action");
            if (action.equals("login")) return () -> login(r);
            if (action.equals("checkAccountExist")) return () -> checkAccountExist(r);
            return () -> register(r);
        }
        if (r.is("api", "loginByAuthcode")) return () -> loginByAuthCode(r);
        if (r.is("api", "loginStatus")) return () -> logOff(r);
        if (r.is("api", "loginByThirdAccount")) return () -> loginByThird(r);
        if (r.is("api", "binding")) return () -> bind(r);
        if (r.is("api", "skip")) return () -> skipBinding(r);
        if (s.length == 4 && s[1].equals("users")) {
            if (s[3].equals("findPwd1") || s[3].equals("findPwd")) return () -> findPassword(r, s[2]);
            if (s[3].equals("changePwd")) return () -> changePassword(r);
            if (s[3].equals("Info")) return () -> changeInfo(r);
            if (s[3].equals("uploadPic")) return () -> uploadPicture(r);
        }
        if (s.length == 3 && s[1].equals("users")) return () -> r.get() ? profile(r) : updateProfile(r);

        // courses and roll calls
        if (r.is("api", "courses")) return () -> createCourse(r);
        if (s.length == 3 && s[1].equals("courses") && r.get()) return () -> myCreatedLists(r);
        if (r.is("api", "activities")) return () -> endRollCall(r);
        if (s.length == 4 && s[1].equals("activities") && s[2].equals("bId")) return () -> rollCallByBeacon(r, s[3]);
        if (s.length == 6 && s[1].equals("activities") && s[2].equals("cId") && s[4].equals("aId"))
            return () -> signersOf(r, s[3], s[5]);
        if (s.length == 3 && s[1].equals("activities")) return () -> r.get() ? rollCallsOfCourse(r, s[2]) : startRollCall(r, s[2]);

        // sign-ins
        if (r.is("api", "inActivities", "1")) return () -> signByBluetooth(r);
        if (r.is("api", "inActivities", "3")) return () -> signByAccount(r);
        if (s.length == 4 && s[1].equals("inActivities") && s[2].equals("aId")) return () -> attendees(r, s[3]);
        if (s.length == 4 && s[1].equals("inActivities") && s[2].equals("uId")) return () -> myJoinedLists(r);
        if (s.length == 6 && s[1].equals("inActivities") && s[2].equals("uId") && s[4].equals("cId"))
            return () -> mySignInsInCourse(r, s[5]);
        if (r.is("api", "inActivities", "today")) return () -> todayTrack(r);

        // schools
        if (r.is("api", "schools")) return () -> searchSchools(r);

        return null;
    }

    private static Res notFound(Req r) {
        Res res = fail(NO_COURSE, "No such service: " + r.method + " /" + r.path);
        res.status = 404;
        return res;
    }

    // ------------------------------------------------------------------ helpers

    /** True when v ("A_1.2.0") is at least minVersion; a missing version counts as too old. */
    boolean versionOk(String v) {
        String min = minVersion;
        if (min == null || min.trim().isEmpty()) return true;
        if (v.startsWith("A_")) v = v.substring(2);
        if (v.isEmpty()) return false;
        String[] a = v.split("\\.");
        String[] b = min.trim().split("\\.");
        for (int k = 0; k < Math.max(a.length, b.length); k++) {
            int x = k < a.length ? leadingInt(a[k]) : 0;
            int y = k < b.length ? leadingInt(b[k]) : 0;
            if (x != y) return x > y;
        }
        return true;
    }

    private static int leadingInt(String s) {
        int n = 0;
        for (char c : s.toCharArray()) {
            if (c < '0' || c > '9') break;
            n = n * 10 + (c - '0');
        }
        return n;
    }

    private User findByAccount(String account) {
        if (account == null || account.isEmpty()) return null;
        for (User u : users.values()) {
            if (account.equals(u.phone) || (!u.email.isEmpty() && account.equalsIgnoreCase(u.email))) return u;
        }
        return null;
    }

    private User findByThirdId(String thirdId) {
        for (User u : users.values()) if (u.thirdIds.contains(thirdId)) return u;
        return null;
    }

    private static boolean isEmail(String account) {
        return account.contains("@");
    }

    private User newUser(String account) {
        User u = new User();
        u.userId = String.valueOf(nextUserId++);
        if (account != null && !account.isEmpty()) {
            if (isEmail(account)) u.email = account;
            else u.phone = account;
        }
        u.pwd = hex(randomBytes(16));    // 32 characters, like the MD5 hashes the app sends
        users.put(u.userId, u);
        return u;
    }

    private String newToken(User u) {
        String token = hex(randomBytes(16));
        tokens.put(token, u.userId);
        return token;
    }

    private boolean codeOk(String account, String code) {
        String expected = codes.get(account);
        return expected != null && !code.isEmpty() && expected.equals(code);
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static String sha1(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(UTF8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String time(long millis) {
        return millis == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    private static String clock(long millis) {
        return millis == 0 ? "" : new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    private static boolean today(long millis) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        return day.format(new Date(millis)).equals(day.format(new Date()));
    }

    private static String rate(int signed, int of) {
        if (of <= 0) return "0%";
        return Math.round(100.0 * signed / of) + "%";
    }

    /** One page (0-based, PAGE_SIZE rows) of list, in an envelope with its totalPage. */
    private static Res page(Req r, List<JsonObject> list, String key) {
        return page(r, list, key, PAGE_SIZE);
    }

    private static Res page(Req r, List<JsonObject> list, String key, int size) {
        int page = Math.max(r.i("page", 0), 0);
        int totalPage = list.isEmpty() ? 0 : (int) ((list.size() + (long) size - 1) / size);
        JsonArray rows = new JsonArray();
        long from = (long) page * size;
        for (long k = from; k < Math.min(list.size(), from + size); k++) rows.add(list.get((int) k));
        JsonElement data = rows;
        if (key != null) {
            JsonObject o = new JsonObject();
            o.add(key, rows);
            data = o;
        }
        return envelope(OK, "OK", totalPage, data);
    }

    /** UserProfileEntity, every field; token only when given. */
    private JsonObject profileJson(User u, String token) {
        int calls = 0, signs = 0;
        for (RollCall rc : rollCalls.values()) {
            if (rc.ownerId.equals(u.userId)) calls++;
            if (rc.signInOf(u.userId) != null) signs++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("token", token == null ? "" : token);
        o.addProperty("name", u.name);
        o.addProperty("headPic", u.headPic);
        o.addProperty("states", u.states);
        o.addProperty("school", u.school);
        o.addProperty("cardNo", u.cardNo);
        o.addProperty("phone", u.phone);
        o.addProperty("gender", u.gender);
        o.addProperty("pwd", u.pwd);
        o.addProperty("email", u.email);
        o.addProperty("callIntegral", calls);
        o.addProperty("otherIntegral", 0);
        o.addProperty("signIntegral", signs);
        o.addProperty("totalIntegral", calls + signs);
        return o;
    }

    /** A login answer: the profile with a fresh token. */
    private Res loggedIn(User u) {
        return ok(profileJson(u, newToken(u)));
    }

    private String courseName(RollCall rc) {
        Course c = courses.get(rc.courseId);
        return c == null ? "" : c.courseName;
    }

    private String courseAdded(RollCall rc) {
        Course c = courses.get(rc.courseId);
        return c == null ? "" : c.added;
    }

    private int courseTotal(RollCall rc) {
        Course c = courses.get(rc.courseId);
        return c == null ? 0 : c.totalNum;
    }

    /** BluetoothInfoEntity of a roll call, seen by viewer (mark 1: not signed yet, 2: signed). */
    private JsonObject bluetoothInfo(RollCall rc, User viewer) {
        User owner = users.get(rc.ownerId);
        JsonObject o = new JsonObject();
        o.addProperty("bActivityId", rc.id);
        o.addProperty("dPwd", rc.dPwd);
        o.addProperty("minUtc", rc.minUtc);
        o.addProperty("courseName", courseName(rc));
        o.addProperty("promotersName", owner.name);
        o.addProperty("added", courseAdded(rc));
        o.addProperty("mark", rc.signInOf(viewer.userId) == null ? 1 : 2);
        o.addProperty("headPic", owner.headPic);
        o.addProperty("gps", rc.gps);
        o.addProperty("promotersId", owner.userId);
        return o;
    }

    /** The running roll call with that id whose dPwd and minUtc match, or null. */
    private RollCall runningMatch(String id, Req r) {
        RollCall rc = rollCalls.get(id);
        if (rc == null || !rc.running()) return null;
        if (!rc.dPwd.equals(r.p("dPwd")) || rc.minUtc != r.l("minUtc", -1)) return null;
        return rc;
    }

    private List<RollCall> rollCallsNewestFirst() {
        List<RollCall> list = new ArrayList<>(rollCalls.values());
        Collections.reverse(list);
        return list;
    }

    // ------------------------------------------------------------------ accounts

    private Res sendCode(Req r) {
        String account = r.p("loginAcct");
        if (account.isEmpty()) return fail(BAD_REQUEST, "Please enter a phone number or email");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        delivered.put(account, code);
        System.out.println("[backend stand-in] verification code for " + account + " (mark " + r.p("mark") + "): " + code);
        return ok();
    }

    private Res login(Req r) {
        User u = findByAccount(r.p("loginAcct"));
        if (u == null) return fail(NO_ACCOUNT, "This account is not registered");
        if (r.p("pwd").isEmpty() || !u.pwd.equals(r.p("pwd"))) return fail(WRONG_PASSWORD, "Wrong account or password");
        return loggedIn(u);
    }

    private Res checkAccountExist(Req r) {
        if (findByAccount(r.p("loginAcct")) != null) return fail(ACCOUNT_EXISTS, "This account is already registered");
        return ok();
    }

    private Res register(Req r) {
        String account = r.p("loginAcct");
        if (account.isEmpty() || r.p("pwd").isEmpty()) return fail(BAD_REQUEST, "Please enter an account and a password");
        if (findByAccount(account) != null) return fail(ACCOUNT_EXISTS, "This account is already registered");
        if (!codeOk(account, r.p("authCode"))) return fail(WRONG_CODE, "Wrong verification code");
        User u = newUser(account);
        u.pwd = r.p("pwd");
        return loggedIn(u);
    }

    private Res loginByAuthCode(Req r) {
        String account = r.p("loginAcct");
        if (account.isEmpty()) return fail(BAD_REQUEST, "Please enter a phone number or email");
        if (!codeOk(account, r.p("authCode"))) return fail(WRONG_CODE, "Wrong verification code");
        User u = findByAccount(account);
        if (u == null) u = newUser(account);
        return loggedIn(u);
    }

    private Res findPassword(Req r, String account) {
        User u = findByAccount(account);
        if (u == null) return fail(NO_ACCOUNT, "This account is not registered");
        if (!codeOk(account, r.p("authCode"))) return fail(WRONG_CODE, "Wrong verification code");
        if (r.p("newPwd").isEmpty()) return fail(BAD_REQUEST, "Please enter a new password");
        u.pwd = r.p("newPwd");
        return ok();
    }

    private Res changePassword(Req r) {
        if (!r.user.pwd.equals(r.p("oldPwd"))) return fail(WRONG_PASSWORD, "The old password is wrong");
        if (r.p("newPwd").isEmpty()) return fail(BAD_REQUEST, "Please enter a new password");
        r.user.pwd = r.p("newPwd");
        return ok();
    }

    /** mark 1: new phone, mark 2: new email, after a code sent to it. */
    private Res changeInfo(Req r) {
        String value = r.p("newInfo");
        int mark = r.i("mark", 0);
        if (value.isEmpty() || (mark != 1 && mark != 2)) return fail(BAD_REQUEST, "Please enter a phone number or email");
        if (!codeOk(value, r.p("authCode"))) return fail(WRONG_CODE, "Wrong verification code");
        User other = findByAccount(value);
        if (other != null && other != r.user) return fail(TAKEN, "This account is used by another user");
        if (mark == 1) r.user.phone = value;
        else r.user.email = value;
        return ok();
    }

    private Res logOff(Req r) {
        tokens.remove(r.p("token"));
        return ok();
    }

    private Res profile(Req r) {
        return ok(profileJson(r.user, r.p("token")));
    }

    /** Sets only the fields sent non-empty, gender when not 0. */
    private Res updateProfile(Req r) {
        User u = r.user;
        if (!r.p("headPic").isEmpty()) u.headPic = r.p("headPic");
        if (!r.p("name").isEmpty()) u.name = r.p("name");
        if (!r.p("school").isEmpty()) u.school = r.p("school");
        if (!r.p("cardNo").isEmpty()) u.cardNo = r.p("cardNo");
        if (!r.p("email").isEmpty()) u.email = r.p("email");
        if (r.i("gender", 0) != 0) u.gender = r.i("gender", 0);
        return ok();
    }

    /** mark 4: a new trial account; otherwise the account bound to that third-party id, if any. */
    private Res loginByThird(Req r) {
        int mark = r.i("mark", 0);
        JsonObject o = new JsonObject();
        if (mark == 4) {
            User u = newUser(null);
            o.addProperty("binding", 2);
            o.add("userInfo", profileJson(u, newToken(u)));
            return ok(o);
        }
        String thirdId = r.p("loginAcct");
        if (thirdId.isEmpty()) return fail(BAD_REQUEST, "Missing third-party account");
        User u = findByThirdId(thirdId);
        if (u == null) {
            o.addProperty("binding", 1);
        } else {
            o.addProperty("binding", 2);
            o.add("userInfo", profileJson(u, newToken(u)));
        }
        return ok(o);
    }

    /**
     * Binds a third-party id to the account of the phone (or email) sent, after a code sent to it;
     * the account is made when new. Answers the logged-in profile.
     */
    private Res bind(Req r) {
        String thirdId = r.p("loginAcct");
        String account = !r.p("phone").isEmpty() ? r.p("phone") : r.p("email");
        if (thirdId.isEmpty() || account.isEmpty()) return fail(BAD_REQUEST, "Please enter a phone number or email");
        if (!codeOk(account, r.p("authCode"))) return fail(WRONG_CODE, "Wrong verification code");
        User u = findByAccount(account);
        if (u == null) u = newUser(account);
        User old = findByThirdId(thirdId);
        if (old != null) old.thirdIds.remove(thirdId);
        u.thirdIds.add(thirdId);
        return loggedIn(u);
    }

    /** Skips binding: a new account holding only the third-party id (or the one already bound). */
    private Res skipBinding(Req r) {
        String thirdId = r.p("loginAcct");
        if (thirdId.isEmpty()) return fail(BAD_REQUEST, "Missing third-party account");
        User u = findByThirdId(thirdId);
        if (u == null) {
            u = newUser(null);
            u.thirdIds.add(thirdId);
        }
        return loggedIn(u);
    }

    private Res uploadPicture(Req r) {
        Part part = r.parts.get("pic");
        if (part == null || part.bytes.length == 0) return fail(BAD_REQUEST, "No picture sent");
        String ext = ".jpg";
        if (part.filename != null && part.filename.lastIndexOf('.') > 0) {
            String e = part.filename.substring(part.filename.lastIndexOf('.')).toLowerCase(Locale.ROOT);
            if (e.matches("\\.[a-z0-9]{1,5}")) ext = e;
        }
        String path = "upload/headPic/" + r.user.userId + "_" + (nextPicture++) + ext;
        Picture pic = new Picture();
        pic.bytes = part.bytes;
        pic.type = part.type == null || part.type.isEmpty() ? "image/jpeg" : part.type;
        pictures.put(path, pic);
        JsonObject o = new JsonObject();
        o.addProperty("picUrl", path);
        return ok(o);
    }

    private Res picture(Req r) {
        Picture pic = pictures.get(r.path);
        if (pic == null) return notFound(r);
        Res res = new Res();
        res.type = pic.type;
        res.body = pic.bytes;
        return res;
    }

    // ------------------------------------------------------------------ courses and roll calls

    private Res createCourse(Req r) {
        if (r.p("courseName").isEmpty()) return fail(BAD_REQUEST, "Please enter a course name");
        Course c = new Course();
        c.courseId = UUID.randomUUID().toString();
        c.ownerId = r.user.userId;
        c.courseName = r.p("courseName");
        c.added = r.p("added");
        c.totalNum = Math.max(r.i("totalNum", 0), 0);
        c.created = System.currentTimeMillis();
        courses.put(c.courseId, c);
        JsonObject o = new JsonObject();
        o.addProperty("courseId", c.courseId);
        return ok(o);
    }

    /** callType 1: ksData, my fast roll calls; otherwise courseData, my courses with times and rate. */
    private Res myCreatedLists(Req r) {
        String me = r.user.userId;
        List<JsonObject> rows = new ArrayList<>();
        if (r.i("callType", 2) == 1) {
            for (RollCall rc : rollCallsNewestFirst()) {
                if (rc.ownerId.equals(me) && rc.courseId.equals(FAST_COURSE_ID)) rows.add(fastJson(rc));
            }
            return page(r, rows, "ksData");
        }
        List<Course> mine = new ArrayList<>();
        for (Course c : courses.values()) if (c.ownerId.equals(me)) mine.add(c);
        Collections.reverse(mine);
        for (Course c : mine) {
            int times = 0, signed = 0;
            for (RollCall rc : rollCalls.values()) {
                if (rc.courseId.equals(c.courseId)) {
                    times++;
                    signed += rc.signIns.size();
                }
            }
            JsonObject o = courseJson(c);
            o.addProperty("times", String.valueOf(times));
            o.addProperty("aveRate", rate(signed, times * c.totalNum));
            rows.add(o);
        }
        return page(r, rows, "courseData");
    }

    private JsonObject courseJson(Course c) {
        User owner = users.get(c.ownerId);
        JsonObject o = new JsonObject();
        o.addProperty("courseId", c.courseId);
        o.addProperty("courseName", c.courseName);
        o.addProperty("added", c.added);
        o.addProperty("promotersName", owner.name);
        o.addProperty("headPic", owner.headPic);
        o.addProperty("totalNum", c.totalNum);
        o.addProperty("addTime", time(c.created));
        return o;
    }

    /** FastActivity of a roll call. */
    private JsonObject fastJson(RollCall rc) {
        User owner = users.get(rc.ownerId);
        JsonObject o = new JsonObject();
        o.addProperty("activityId", rc.id);
        o.addProperty("promotersName", owner.name);
        o.addProperty("headPic", owner.headPic);
        o.addProperty("signPeopleNum", rc.signIns.size());
        o.addProperty("startTime", time(rc.start));
        o.addProperty("endTime", time(rc.end));
        o.addProperty("gps", rc.gps);
        return o;
    }

    /**
     * mark 2: start one, or 22 when one of that course is running; mark 1: the running one (a new
     * one if none); mark 3: end the running one and start a new one.
     */
    private Res startRollCall(Req r, String courseId) {
        String me = r.user.userId;
        if (!courseId.equals(FAST_COURSE_ID)) {
            Course c = courses.get(courseId);
            if (c == null || !c.ownerId.equals(me)) return fail(NO_COURSE, "No such course");
        }
        int mark = r.i("mark", 0);
        if (mark < 1 || mark > 3) return fail(BAD_REQUEST, "Unknown mark " + r.p("mark"));
        RollCall running = null;
        for (RollCall rc : rollCalls.values()) {
            if (rc.running() && rc.ownerId.equals(me) && rc.courseId.equals(courseId)) running = rc;
        }
        if (running != null) {
            if (mark == 2) return fail(ROLL_CALL_RUNNING, "A roll call of this course is already running");
            if (mark == 1) return ok(bluetoothInfo(running, r.user));
            running.end = System.currentTimeMillis();
        }
        RollCall rc = new RollCall();
        do {
            rc.id = hex(randomBytes(8));
        } while (rollCalls.containsKey(rc.id));
        rc.courseId = courseId;
        rc.ownerId = me;
        rc.dPwd = String.format("%06d", random.nextInt(1000000));
        rc.start = System.currentTimeMillis();
        rc.minUtc = rc.start / 60000L;
        rc.gps = r.p("addr");
        int number = 1;
        for (RollCall other : rollCalls.values()) {
            if (other.ownerId.equals(me) && other.courseId.equals(courseId)) number++;
        }
        rc.number = number;
        rollCalls.put(rc.id, rc);
        return ok(bluetoothInfo(rc, r.user));
    }

    /** mark 2 ends the roll call (bActivityId, or activityId as OperaterApi.startOrStopActivity sends it). */
    private Res endRollCall(Req r) {
        String id = !r.p("bActivityId").isEmpty() ? r.p("bActivityId") : r.p("activityId");
        RollCall rc = rollCalls.get(id);
        if (rc == null || !rc.ownerId.equals(r.user.userId)) return fail(NO_ROLL_CALL, "No such roll call");
        if (!r.p("mark").equals("2")) return fail(BAD_REQUEST, "Unknown mark " + r.p("mark"));
        if (rc.running()) rc.end = System.currentTimeMillis();
        return ok();
    }

    private Res rollCallByBeacon(Req r, String id) {
        RollCall rc = runningMatch(id, r);
        if (rc == null) return fail(NO_ROLL_CALL, "No such running roll call");
        return ok(bluetoothInfo(rc, r.user));
    }

    /** timesData: each roll call of the course (my fast ones for the fast id), newest first. */
    private Res rollCallsOfCourse(Req r, String courseId) {
        Course c = courses.get(courseId);
        if (c == null && !courseId.equals(FAST_COURSE_ID)) return fail(NO_COURSE, "No such course");
        List<JsonObject> rows = new ArrayList<>();
        for (RollCall rc : rollCallsNewestFirst()) {
            if (!rc.courseId.equals(courseId)) continue;
            if (c == null && !rc.ownerId.equals(r.user.userId)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("activityId", rc.id);
            o.addProperty("times", String.valueOf(rc.number));
            o.addProperty("startTime", time(rc.start));
            o.addProperty("endTime", time(rc.end));
            o.addProperty("added", courseAdded(rc));
            o.addProperty("signPeopleNum", rc.signIns.size());
            o.addProperty("attendanceRate", rate(rc.signIns.size(), courseTotal(rc)));
            o.addProperty("gps", rc.gps);
            rows.add(o);
        }
        return page(r, rows, "timesData");
    }

    /** Who signed in a roll call, in sign-in order, all on one page (RecordDetailActivity asks for page 0 only). */
    private Res signersOf(Req r, String courseId, String activityId) {
        RollCall rc = rollCalls.get(activityId);
        if (rc == null || !rc.courseId.equals(courseId)) return fail(NO_ROLL_CALL, "No such roll call");
        List<JsonObject> rows = new ArrayList<>();
        for (SignIn s : rc.signIns) rows.add(attendeeJson(s));
        return page(r, rows, null, Integer.MAX_VALUE);
    }

    // ------------------------------------------------------------------ sign-ins

    /** Attendence (also ActivityDetailEntity): who signed, with student id and place. */
    private JsonObject attendeeJson(SignIn s) {
        User u = users.get(s.userId);
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("userName", u.name);
        o.addProperty("headPic", u.headPic);
        o.addProperty("idCard", u.cardNo);
        o.addProperty("loginAcct", u.account());
        o.addProperty("gps", s.gps);
        o.addProperty("time", time(s.time));
        return o;
    }

    private SignIn newSignIn(User u, Req r, int channel) {
        SignIn s = new SignIn();
        s.userId = u.userId;
        s.time = System.currentTimeMillis();
        s.gps = r.p("addr");
        s.lgt = r.p("lgt");
        s.lat = r.p("lat");
        s.channel = channel;
        return s;
    }

    private Res signByBluetooth(Req r) {
        RollCall rc = runningMatch(r.p("bActivityId"), r);
        if (rc == null) return fail(NO_ROLL_CALL, "No such running roll call");
        if (rc.signInOf(r.user.userId) != null) return fail(ALREADY_SIGNED, "You have already signed in");
        rc.signIns.add(newSignIn(r.user, r, 1));
        return ok();
    }

    /** The promoter signs a student in by account (AddStuActivity, a scanned QR code). */
    private Res signByAccount(Req r) {
        RollCall rc = runningMatch(r.p("bActivityId"), r);
        if (rc == null) return fail(NO_ROLL_CALL, "No such running roll call");
        if (!rc.ownerId.equals(r.user.userId)) return fail(NOT_PROMOTER, "Only the promoter can add students");
        User student = findByAccount(r.p("loginAcct"));
        if (student == null) return fail(NO_ACCOUNT, "This account is not registered");
        if (rc.signInOf(student.userId) != null) return fail(ALREADY_SIGNED, "This student has already signed in");
        rc.signIns.add(newSignIn(student, r, 3));
        return ok();
    }

    /** Attendees after the first existNumd (a plain list). */
    private Res attendees(Req r, String id) {
        RollCall rc = rollCalls.get(id);
        if (rc == null || !rc.dPwd.equals(r.p("dPwd")) || rc.minUtc != r.l("minUtc", -1))
            return fail(NO_ROLL_CALL, "No such roll call");
        JsonArray rows = new JsonArray();
        for (int k = Math.max(r.i("existNumd", 0), 0); k < rc.signIns.size(); k++) rows.add(attendeeJson(rc.signIns.get(k)));
        return ok(rows);
    }

    /** callType 1: ksData, fast roll calls I signed in; otherwise courseData, courses I signed in. */
    private Res myJoinedLists(Req r) {
        String me = r.user.userId;
        List<JsonObject> rows = new ArrayList<>();
        if (r.i("callType", 2) == 1) {
            for (RollCall rc : rollCallsNewestFirst()) {
                if (rc.courseId.equals(FAST_COURSE_ID) && rc.signInOf(me) != null) rows.add(fastJson(rc));
            }
            return page(r, rows, "ksData");
        }
        // courses ordered by my latest sign-in in them
        List<String> order = new ArrayList<>();
        for (RollCall rc : rollCallsNewestFirst()) {
            if (!rc.courseId.equals(FAST_COURSE_ID) && rc.signInOf(me) != null && !order.contains(rc.courseId))
                order.add(rc.courseId);
        }
        for (String courseId : order) {
            Course c = courses.get(courseId);
            if (c == null) continue;
            int times = 0, mine = 0;
            for (RollCall rc : rollCalls.values()) {
                if (!rc.courseId.equals(courseId)) continue;
                times++;
                if (rc.signInOf(me) != null) mine++;
            }
            JsonObject o = courseJson(c);
            o.addProperty("times", String.valueOf(times));
            o.addProperty("myTimes", String.valueOf(mine));
            o.addProperty("myAttenRate", rate(mine, times));
            rows.add(o);
        }
        return page(r, rows, "courseData");
    }

    /** HistorySignEntity list: my sign-ins in a course, newest first. */
    private Res mySignInsInCourse(Req r, String courseId) {
        List<JsonObject> rows = new ArrayList<>();
        for (RollCall rc : rollCallsNewestFirst()) {
            if (!rc.courseId.equals(courseId)) continue;
            SignIn s = rc.signInOf(r.user.userId);
            if (s == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("activityId", rc.id);
            o.addProperty("startTime", time(rc.start));
            o.addProperty("endTime", time(rc.end));
            o.addProperty("time", time(s.time));
            o.addProperty("gps", s.gps);
            rows.add(o);
        }
        return page(r, rows, null);
    }

    /**
     * TrackCourseEntity list of today, newest first: roll calls I started (markTwo 1) and sign-ins
     * I made (markTwo 2); mark 1 for a fast roll call, 2 for a course one; times "HH:mm:ss".
     */
    private Res todayTrack(Req r) {
        String me = r.user.userId;
        final Map<JsonObject, Long> when = new java.util.IdentityHashMap<>();
        List<JsonObject> rows = new ArrayList<>();
        for (RollCall rc : rollCalls.values()) {
            User owner = users.get(rc.ownerId);
            SignIn s = rc.signInOf(me);
            JsonObject base = new JsonObject();
            base.addProperty("activityId", rc.id);
            base.addProperty("courseId", rc.courseId);
            base.addProperty("courseName", courseName(rc));
            base.addProperty("added", courseAdded(rc));
            base.addProperty("promotersName", owner.name);
            base.addProperty("mark", rc.courseId.equals(FAST_COURSE_ID) ? 1 : 2);
            base.addProperty("startTime", clock(rc.start));
            base.addProperty("endTime", clock(rc.end));
            base.addProperty("signPeopleNum", rc.signIns.size());
            if (rc.ownerId.equals(me) && today(rc.start)) {
                JsonObject o = base.deepCopy();
                o.addProperty("markTwo", 1);
                o.addProperty("time", clock(rc.start));
                o.addProperty("gps", rc.gps);
                rows.add(o);
                when.put(o, rc.start);
            }
            if (s != null && today(s.time)) {
                JsonObject o = base.deepCopy();
                o.addProperty("markTwo", 2);
                o.addProperty("time", clock(s.time));
                o.addProperty("gps", s.gps);
                rows.add(o);
                when.put(o, s.time);
            }
        }
        Collections.sort(rows, new java.util.Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(when.get(b), when.get(a));
            }
        });
        return page(r, rows, null);
    }

    // ------------------------------------------------------------------ schools

    /** SchoolInfoEntity list: the schools whose name contains schoolName. */
    private Res searchSchools(Req r) {
        JsonArray rows = new JsonArray();
        for (String name : schoolsMatching(r.p("schoolName"))) {
            JsonObject o = new JsonObject();
            o.addProperty("schoolName", name);
            rows.add(o);
        }
        return ok(rows);
    }

    private static List<String> readSchools(String file) {
        List<String> list = new ArrayList<>();
        File f = new File(file);
        if (!f.isFile() && !f.isAbsolute() && System.getProperty("basedir") != null)
            f = new File(System.getProperty("basedir"), file);     // Maven's project root
        if (!f.isFile()) {
            System.out.println("[backend stand-in] no school list at " + f.getAbsolutePath());
            return list;
        }
        try {
            for (String line : Files.readAllLines(f.toPath(), UTF8)) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) list.add(line);
            }
        } catch (IOException e) {
            System.out.println("[backend stand-in] cannot read " + f.getAbsolutePath() + ": " + e);
        }
        return list;
    }

    /** Schools whose name contains the query (case-insensitive), in file order. */
    List<String> schoolsMatching(String query) {
        List<String> out = new ArrayList<>();
        String q = query.toLowerCase(Locale.ROOT);
        for (String s : schools) if (s.toLowerCase(Locale.ROOT).contains(q)) out.add(s);
        return out;
    }

    // ------------------------------------------------------------------ WeChat OAuth stand-in

    /** GET sns/oauth2/access_token?appid&secret&code&grant_type: openid and unionid follow from the code. */
    private Res wxAccessToken(Req r) {
        // This stub never reads appid, secret or grant_type, so any values pass. It also accepts
        // the same code again and again. WeChat checks the app's id and secret, and it takes each
        // code only once.
        String code = r.p("code");
        if (code.isEmpty()) return wxError(40029, "invalid code");
        // In this stub, openid and unionid come only from the code, so the same person gets new
        // ids with each new code. In WeChat, a user's openid for an app, and their unionid, stay
        // the same across logins.
        String openid = "o" + sha1("openid:" + code).substring(0, 27);
        String unionid = "u" + sha1("unionid:" + code).substring(0, 27);
        String token = hex(randomBytes(16));
        wxTokens.put(token, new String[]{openid, unionid});
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        // The stub reports expires_in, but the token kept in wxTokens never expires. WeChat's
        // access token stops working after that time.
        o.addProperty("expires_in", 7200);
        // The refresh_token is not kept, and route has no refresh path, so it can never be used.
        // WeChat exchanges it for a new access token.
        o.addProperty("refresh_token", hex(randomBytes(16)));
        o.addProperty("openid", openid);
        o.addProperty("scope", "snsapi_userinfo");
        o.addProperty("unionid", unionid);
        return Res.json(o);
    }

    /** GET sns/userinfo?access_token&openid. */
    private Res wxUserInfo(Req r) {
        String[] ids = wxTokens.get(r.p("access_token"));
        if (ids == null || !ids[0].equals(r.p("openid"))) return wxError(40001, "invalid credential, access_token is invalid or not latest");
        JsonObject o = new JsonObject();
        o.addProperty("openid", ids[0]);
        // The nickname is built from the openid, and sex, city, province, country and headimgurl
        // are fixed. WeChat answers with the user's own profile.
        o.addProperty("nickname", "WeChat user " + ids[0].substring(1, 7));
        o.addProperty("sex", 0);
        o.addProperty("language", "zh_CN");
        o.addProperty("city", "");
        o.addProperty("province", "");
        o.addProperty("country", "");
        o.addProperty("headimgurl", "");
        o.add("privilege", new JsonArray());
        o.addProperty("unionid", ids[1]);
        return Res.json(o);
    }

    private static Res wxError(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return Res.json(o);
    }
}
