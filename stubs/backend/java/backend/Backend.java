// The project's stand-in for the app's backend server (test and start code only; the app never
// links it). Written from the app's callers; see shared BACKEND.md.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * An HTTP server on 127.0.0.1 serving {@code /services/...}, and a SOCKS5 server on 127.0.0.1 that
 * accepts CONNECT to any host (the app names 203.0.113.10 and 203.0.113.1) and relays that
 * connection to the HTTP server; it never connects to the requested target. State is in memory.
 *
 * Rules:
 * - Price = plan's per-person per-day rate x persons x days, less the discount (3 decimals, KD).
 *   Discount: 30+ days 15 %, 20+ days 10 %, 14+ days 5 %, else 0. Allowed days 7, 14, 16, 20, 30;
 *   persons 1..6 (NoOfPersons of the delivery times).
 * - Delivery times are company-wide: the area argument (any id, the guest check sends 123) does not
 *   narrow them. Today inside a {@link #ramadan} period answers the Ramadan times (IsRamazan
 *   "true"), otherwise the normal ones.
 * - setPlan with order 0, an unknown order, another user's or a paid one makes a new order;
 *   otherwise it updates the user's unpaid order, and "changed" 1 drops its chosen meals.
 * - A new meal date (setMealNew, changeMealNew's newDate, resetMealNew) must be at least 2 days
 *   after today and free; a chosen meal can be changed until the day before it. The main course
 *   must be on that date's menu; side ids are 0 or any side dish.
 * - An order holds at most "days" meals (meals + days still owed after a break). It is incomplete
 *   while it has fewer; a user's current order is the latest one unless every meal of it lies
 *   before today (and none is owed). getMeal answers "Incomplete Plan" first, then
 *   "The Payment for the meal is pending" while unpaid.
 * - makePayment needs a complete unpaid order. The gateway is a billing stand-in that answers "not
 *   paid" unless test code sets {@link #gatewayPays}; confirmPayment marks the order paid only when
 *   the gateway step captured that reference.
 * - A break (paid order, from tomorrow on) takes every meal dated on/after its date off the plan;
 *   resume hands their number back (noOfDays), to be re-picked on new dates with resetMealNew.
 *
 * Errors: 200 {"Message"} where the caller reads Message from the body; 400 {"Message"} where it
 * reads only AjaxStatus.getError() (setNotification, getNotificationStatus, deleteUser,
 * haveABreak, getNotifications), with "code" for resume and "Code" for getMenuOfDay_New and
 * getMeal's bad arguments (ChooseMealActivity checks it). Malformed requests: 400 with Code.
 */
public class Backend {
    /** Billing stand-in switch: the gateway pays only when test code sets this; nothing here does. */
    public static volatile boolean gatewayPays = false;

    public static class User {
        public int id;
        public String email, password, dob, notes, deviceType, deviceToken;
        public boolean notify;
        /** The user object's fields, by the keys the app reads. */
        public final Map<String, Object> profile = new LinkedHashMap<>();
        public final List<Map<String, Object>> notifications = new CopyOnWriteArrayList<>();
    }

    public static class Meal {
        public String mealId, saladId, soupId, appetizerId, sweetId, notes;
    }

    public static class Order {
        public int id, userId, persons, days, discount, owed;
        public String planId, areaId, timeId;
        public BigDecimal price;
        public boolean paid, onBreak;
        public LocalDate created, breakFrom;
        /** Chosen meals by date (yyyy-MM-dd). */
        public final TreeMap<String, Meal> meals = new TreeMap<>();
    }

    public static class Payment {
        public String ref, tracking;
        public int orderId;
        public BigDecimal amount;
        /** null until the gateway page is reached, then whether it captured the payment. */
        public Boolean captured;
    }

    /** Users by lower-case e-mail. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    public final Map<String, Payment> payments = new ConcurrentHashMap<>();
    public final List<Map<String, Object>> contacts = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();
    /** "METHOD path[?query]" of every HTTP request received. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Uploaded files by path under /services/. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Ramadan periods [first, last] day, as the server is configured. */
    public final List<LocalDate[]> ramadan = new CopyOnWriteArrayList<>(List.of(
            period("2025-03-01", "2025-03-30"), period("2026-02-18", "2026-03-19"),
            period("2027-02-08", "2027-03-09")));

    // ---- catalogue (what a real server is configured with) ----
    static final String[][] GOVS = {{"1", "Capital", "العاصمة"}, {"2", "Hawalli", "حولي"},
            {"3", "Farwaniya", "الفروانية"}, {"4", "Ahmadi", "الأحمدي"}};
    /** ID, governorate, English, Arabic. */
    static final String[][] AREAS = {{"11", "1", "Sharq", "شرق"}, {"12", "1", "Dasman", "دسمان"},
            {"13", "1", "Kaifan", "كيفان"}, {"14", "1", "Shuwaikh", "الشويخ"},
            {"21", "2", "Salmiya", "السالمية"}, {"22", "2", "Jabriya", "الجابرية"},
            {"31", "3", "Khaitan", "خيطان"}, {"41", "4", "Fahaheel", "الفحيحيل"}};
    /** ID, TimeRange, IsRamazan, NoOfPersons (the most persons a plan may have). */
    public static final String[][] TIMES = {{"1", "7:00 AM-9:00 AM", "false", "6"}, {"2", "9:00 AM-11:00 AM", "false", "6"},
            {"3", "11:00 AM-1:00 PM", "false", "6"}, {"4", "3:00 PM-5:00 PM", "true", "6"}, {"5", "8:00 PM-10:00 PM", "true", "6"}};
    static final int MAX_PERSONS = 6;
    static final List<Integer> DAYS = List.of(7, 14, 16, 20, 30);
    /** id, name En, Ar, details En, Ar, image, appetizers allowed, sides allowed, rate (KD per person-day). */
    static final String[][] PLANS = {
            {"1", "Regular", "عادية", "Main course + 1 side + Dessert", "طبق رئيسي + طبق جانبي + حلى",
                    "Plans/regular.png", "1", "2", "4.000"},
            {"2", "Full", "كاملة", "Main course + 2 appetizers + soup or salad + Dessert",
                    "طبق رئيسي + مقبلتان + شوربة أو سلطة + حلى", "Plans/full.png", "2", "3", "5.500"}};
    static final String[][] MAINS = {{"101", "Chicken Machboos", "مجبوس دجاج"}, {"102", "Grilled Hammour", "هامور مشوي"},
            {"103", "Lamb Biryani", "برياني لحم"}, {"104", "Beef Stroganoff", "ستروغانوف لحم"},
            {"105", "Shrimp Pasta", "باستا روبيان"}, {"106", "Chicken Tikka", "تكا دجاج"},
            {"107", "Stuffed Zucchini", "كوسا محشي"}, {"108", "Vegetable Curry", "كاري خضار"}};
    /** Side lists: key, Title_En, Title_Ar, then id/En/Ar triples. */
    static final String[][] SIDES = {
            {"Appitizers", "Appetizers", "المقبلات", "201", "Hummus", "حمص", "202", "Mutabbal", "متبل",
                    "203", "Falafel", "فلافل", "204", "Cheese Sambousek", "سمبوسك جبن", "205", "Vine Leaves", "ورق عنب"},
            {"Salads", "Salads", "السلطات", "301", "Fattoush", "فتوش", "302", "Tabbouleh", "تبولة",
                    "303", "Greek Salad", "سلطة يونانية", "304", "Caesar Salad", "سلطة سيزر", "305", "Rocca Salad", "سلطة جرجير"},
            {"Soups", "Soups", "الشوربات", "401", "Lentil Soup", "شوربة عدس", "402", "Mushroom Soup", "شوربة فطر",
                    "403", "Tomato Soup", "شوربة طماطم", "404", "Chicken Soup", "شوربة دجاج", "405", "Vegetable Soup", "شوربة خضار"},
            {"Sweets", "Sweets", "الحلويات", "501", "Umm Ali", "أم علي", "502", "Kunafa", "كنافة",
                    "503", "Basbousa", "بسبوسة", "504", "Muhallabia", "مهلبية", "505", "Fruit Salad", "سلطة فواكه"}};
    static final String[][] LOCATIONS = {{"29.3759", "47.9774", "Kuwait City Kitchen", "مطبخ مدينة الكويت"},
            {"29.3340", "48.0760", "Salmiya Branch", "فرع السالمية"}, {"29.0769", "48.1302", "Fahaheel Branch", "فرع الفحيحيل"}};
    static final String ABOUT = "We cook fresh, balanced meals every day and deliver them to your door on the days you choose.";
    static final String ABOUT_AR = "نطبخ وجبات طازجة ومتوازنة كل يوم ونوصلها إلى بابك في الأيام التي تختارها.";
    static final String[] PRIVACY = {"Privacy/privacy_en.png", "Privacy/privacy_ar.png"};

    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    static final DateTimeFormatter HISTORY = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US);
    static final DateTimeFormatter NOTE_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a", Locale.US);
    static final String SVC = "/services/service.svc/";

    private HttpServer http;
    private ServerSocket socks;
    private final Set<String> images = new HashSet<>();
    private final Map<String, byte[]> drawn = new ConcurrentHashMap<>();
    private int lastUser, lastOrder, lastPayment, lastUpload;

    public static Backend start() throws IOException { return start(0); }

    /** Starts both servers (socksPort 0: any free port). Daemon threads only. */
    public static Backend start(int socksPort) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        Backend b = new Backend();
        b.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        b.http.createContext("/", b::handle);
        b.http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, false)));
        Thread st = daemon(b.http::start, false); // the dispatcher thread inherits daemon status
        st.start();
        try { st.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        b.socks = new ServerSocket(socksPort, 50, InetAddress.getLoopbackAddress());
        daemon(b::acceptLoop, true);
        return b;
    }

    public int socksPort() { return socks.getLocalPort(); }

    public int httpPort() { return http.getAddress().getPort(); }

    public void stop() {
        try { socks.close(); } catch (IOException ignored) { }
        http.stop(0);
    }

    public User user(String email) { return users.get(email.trim().toLowerCase(Locale.ROOT)); }

    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("SOCKS5 127.0.0.1:" + b.socksPort() + "  (HTTP 127.0.0.1:" + b.httpPort() + ")");
        Thread.currentThread().join();
    }

    Backend() {
        for (String[] m : MAINS) images.add(dishImage(m[0]));
        for (String[] s : SIDES) for (int k = 3; k < s.length; k += 3) images.add(dishImage(s[k]));
        for (String[] p : PLANS) images.add("English/" + p[5]);
        images.addAll(List.of(PRIVACY));
    }

    private static Thread daemon(Runnable r, boolean start) {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        if (start) t.start();
        return t;
    }

    private static LocalDate[] period(String a, String b) { return new LocalDate[]{LocalDate.parse(a), LocalDate.parse(b)}; }

    public boolean isRamadan(LocalDate d) {
        for (LocalDate[] p : ramadan) if (!d.isBefore(p[0]) && !d.isAfter(p[1])) return true;
        return false;
    }

    // ---- SOCKS5: no auth, CONNECT (IPv4, domain, IPv6), then relay to the HTTP server ----
    private void acceptLoop() {
        while (!socks.isClosed()) {
            try {
                Socket c = socks.accept();
                daemon(() -> socks(c), true);
            } catch (IOException ignored) { }
        }
    }

    /**
     * Unlike a SOCKS5 proxy, which connects to the address and port named in the CONNECT request,
     * this one reads that address and port and discards them. It always connects to the local HTTP
     * server, so every proxied connection reaches this backend whatever host the client names.
     */
    private void socks(Socket c) {
        try (c) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            if (in.read() != 5) return;
            in.readFully(new byte[in.read()]);
            // Method 0 (no authentication) is chosen without checking that the client offered it.
            // A SOCKS5 server picks from the offered methods and answers 0xFF when none of them
            // fits.
            out.write(new byte[]{5, 0});
            if (in.read() != 5) return;
            int cmd = in.read();
            in.read();
            int type = in.read();
            // An address type other than 1 (IPv4) or 4 (IPv6) is read as a length-prefixed domain
            // name. A SOCKS5 server answers reply 8 (address type not supported) for types it does
            // not know, but no such reply is sent here.
            in.readFully(new byte[type == 1 ? 4 : type == 4 ? 16 : in.read()]);
            in.readUnsignedShort();
            // The protocol also defines BIND and UDP ASSOCIATE. This server refuses both with
            // reply 7 (command not supported) and handles only CONNECT.
            if (cmd != 1) { out.write(new byte[]{5, 7, 0, 1, 0, 0, 0, 0, 0, 0}); return; }
            try (Socket s = new Socket(Proxy.NO_PROXY)) {
                s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort()));
                out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                out.flush();
                Thread back = daemon(() -> pipe(s, c), true);
                pipe(c, s);
                back.join();
            }
        } catch (Exception ignored) { }
    }

    private static void pipe(Socket from, Socket to) {
        try { from.getInputStream().transferTo(to.getOutputStream()); } catch (IOException ignored) { }
        try { to.shutdownOutput(); } catch (IOException ignored) { }
    }

    // ---- HTTP ----
    static class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8", location;
        byte[] body = new byte[0];
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), q = x.getRequestURI().getRawQuery();
        String host = x.getRequestHeaders().getFirst("Host");
        host = host == null ? "203.0.113.10" : host;
        requests.add(x.getRequestMethod() + " " + path + (q == null ? "" : "?" + q));
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Reply r;
        try {
            if (path.startsWith(SVC)) {
                synchronized (this) { r = api(path.substring(SVC.length()), body, host); }
            } else {
                r = file(path, q, host);
            }
        } catch (Exception e) {
            r = json(400, m("Code", 400, "Message", "Bad request: " + e));
        }
        x.getResponseHeaders().set("Content-Type", r.type);
        if (r.location != null) x.getResponseHeaders().set("Location", r.location);
        x.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        if (r.body.length > 0) x.getResponseBody().write(r.body);
        x.close();
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static Reply json(int status, Object o) {
        Reply r = new Reply();
        r.status = status;
        r.body = Json.write(o).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    static Reply ok(String key, Object v) { return json(200, m(key, v)); }

    /** 200 with a Message: for callers reading Message from the body. */
    static Reply msg(String text) { return json(200, m("Message", text)); }

    /** 400 with a Message (and the code key a caller looks for, if any). */
    static Reply err(String codeKey, String text) {
        return json(400, codeKey == null ? m("Message", text) : m(codeKey, 400, "Message", text));
    }

    static String str(Map<String, Object> b, String k) {
        Object v = b.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    static LocalDate today() { return LocalDate.now(); }

    @SuppressWarnings("unchecked")
    private Reply api(String call, String body, String host) {
        int sl = call.indexOf('/');
        String name = sl < 0 ? call : call.substring(0, sl);
        String[] a = sl < 0 ? new String[0] : call.substring(sl + 1).split(",", -1);
        for (int k = 0; k < a.length; k++) a[k] = a[k].trim();
        Map<String, Object> b = body.isBlank() ? m() : (Map<String, Object>) Json.parse(body);
        User u;
        Order o;
        switch (name) {
            case "getStaticContent": {
                String base = "http://" + host + "/services/";
                return ok("getStaticContentResult", m("AboutUs", ABOUT, "AboutUs_Ar", ABOUT_AR,
                        "PrivacyPolicy", base + PRIVACY[0], "PrivacyPolicy_Ar", base + PRIVACY[1]));
            }
            case "Login": {
                u = user(str(b, "username"));
                if (u == null || !u.password.equals(str(b, "password"))) return msg("Invalid Credentials");
                u.deviceType = str(b, "deviceType");
                u.deviceToken = str(b, "deviceToken");
                Map<String, Object> r = userObject(u);
                o = current(u);
                r.put("isPaid", o != null && o.paid);
                return json(200, r);
            }
            case "editDeviceToken":
                if ((u = byId(str(b, "userID"))) == null) return msg("Unknown user");
                u.deviceType = str(b, "device_type");
                u.deviceToken = str(b, "device_token");
                return ok("editDeviceTokenResult", true);
            case "forgotPassword":
                if (user(str(b, "email")) == null) return msg("No account is registered with this e-mail address");
                return ok("forgotPasswordResult", true);
            case "getGovernates":
                return ok("getGovernatesResult", rows(GOVS, null, null, "ID", "gov_En", "gov_Ar"));
            case "getAreas":
                return ok("getAreasResult", rows(AREAS, 1, a[0], "ID", null, "area_en", "area_Ar"));
            case "addUserProfileNew": {
                String email = str(b, "email_id").trim();
                String[] area = find(AREAS, str(b, "area_id"));
                if (!EMAIL.matcher(email).matches()) return msg("Please enter a valid e-mail address");
                if (user(email) != null) return msg("This e-mail address is already registered");
                if (str(b, "password").isEmpty() || str(b, "full_name").isBlank()) return msg("Name and password are required");
                if (area == null) return msg("Please select your area");
                u = new User();
                u.id = ++lastUser;
                u.email = email;
                u.password = str(b, "password");
                u.dob = str(b, "dob");
                u.notes = str(b, "notes");
                u.deviceType = str(b, "device_type");
                u.deviceToken = str(b, "device_token");
                for (String k : new String[]{"fullname", "last_name", "email_id", "mobile_No", "home_no", "work_phone",
                        "block_no", "street", "avenue", "building_no", "floor_no", "house_no", "userImagePath"})
                    u.profile.put(k, "");
                u.profile.put("email_id", email);
                editProfile(u, b, area);
                users.put(email.toLowerCase(Locale.ROOT), u);
                note(u, "Welcome", "أهلاً بك", "Your account has been created.", "تم إنشاء حسابك.");
                return ok("addUserProfileNewResult", userObject(u));
            }
            case "setNotification":
                if ((u = byId(a[0])) == null) return err(null, "Unknown user");
                if (!a[1].equalsIgnoreCase("true") && !a[1].equalsIgnoreCase("false")) return err(null, "True or False expected");
                u.notify = Boolean.parseBoolean(a[1]);
                return ok("setNotificationResult", true);
            case "getNotificationStatus":
                if ((u = byId(a[0])) == null) return err(null, "Unknown user");
                return ok("getNotificationStatusResult", u.notify);
            case "deleteUser":
                if ((u = byId(a[0])) == null) return err(null, "Unknown user");
                users.values().remove(u);
                return ok("deleteUserResult", true);
            case "getUserProfile":
                if ((u = byId(a[0])) == null) return msg("Unknown user");
                return ok("getUserProfileResult", userObject(u));
            case "editUserProfileNew": {
                if ((u = byId(str(b, "userID"))) == null) return msg("Unknown user");
                String email = b.containsKey("email_id") ? str(b, "email_id").trim() : u.email;
                User other = user(email);
                if (!EMAIL.matcher(email).matches()) return msg("Please enter a valid e-mail address");
                if (other != null && other != u) return msg("This e-mail address is already registered");
                users.values().remove(u);
                u.email = email;
                u.profile.put("email_id", email);
                users.put(email.toLowerCase(Locale.ROOT), u);
                editProfile(u, b, find(AREAS, str(b, "area_id")));
                if (b.containsKey("device_token")) u.deviceToken = str(b, "device_token");
                return ok("editUserProfileNewResult", userObject(u));
            }
            case "UploadImage": {
                byte[] data = Base64.getMimeDecoder().decode(str(b, "data"));
                if (data.length == 0) return msg("No image received");
                String ext = data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P' ? "png"
                        : data.length > 2 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8 ? "jpg" : "img";
                String path = "UserImages/" + (++lastUpload) + "." + ext;
                uploads.put(path, data);
                return ok("UploadImageResult", path);
            }
            case "changePassword":
                if ((u = byId(str(b, "customerID"))) == null) return msg("Unknown user");
                if (!u.password.equals(str(b, "oldPassword"))) return msg("The old password is not correct");
                if (str(b, "newPassword").isEmpty()) return msg("Please enter a new password");
                u.password = str(b, "newPassword");
                note(u, "Password changed", "تم تغيير كلمة المرور", "Your password has been changed.", "تم تغيير كلمة المرور الخاصة بك.");
                return ok("changePasswordResult", true);
            case "sendContact":
            case "sendFeedback": {
                if (str(b, "Name").isBlank() || str(b, "Comments").isBlank()) return msg("Please enter your name and comments");
                if (!EMAIL.matcher(str(b, "Email").trim()).matches()) return msg("Please enter a valid e-mail address");
                Map<String, Object> c = new LinkedHashMap<>(b);
                c.put("Received", LocalDateTime.now().toString());
                (name.equals("sendContact") ? contacts : feedback).add(c);
                return ok(name + "Result", true);
            }
            case "getDeliveryTimes":
                return ok("getDeliveryTimesResult", rows(TIMES, 2, "" + isRamadan(today()), "ID", "TimeRange", "IsRamazan", "NoOfPersons"));
            case "getPlanBase":
                return ok("getPlanBaseResult", rows(PLANS, null, null, "planBase_id", "planName_En", "planName_Ar",
                        "planDetails_EN", "planDetails_Ar", "planImage"));
            case "getPrice": {
                String[] p = find(PLANS, a[0]);
                String bad = p == null ? "Unknown plan" : sizeError(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
                if (bad != null) return msg(bad);
                return ok("getPriceResult", price(p, Integer.parseInt(a[1]), Integer.parseInt(a[2])).toPlainString());
            }
            case "setPlan": {
                if ((u = byId(a[0])) == null) return msg("Unknown user");
                String[] p = find(PLANS, a[1]);
                int persons = Integer.parseInt(a[2]), days = Integer.parseInt(a[3]);
                String bad = p == null ? "Unknown plan" : sizeError(persons, days);
                if (bad == null && find(AREAS, a[4]) == null) bad = "Unknown area";
                if (bad == null && find(TIMES, a[5]) == null) bad = "Unknown delivery time";
                if (bad != null) return msg(bad);
                o = order(a[6]);
                if (o == null || o.userId != u.id || o.paid) {
                    o = new Order();
                    o.id = ++lastOrder;
                    o.userId = u.id;
                    o.created = today();
                    orders.add(o);
                } else if (a[7].equals("1") || o.meals.size() > days) {
                    o.meals.clear();
                }
                o.planId = p[0];
                o.persons = persons;
                o.days = days;
                o.areaId = a[4];
                o.timeId = a[5];
                o.discount = discount(days);
                o.price = price(p, persons, days);
                note(u, "Plan selected", "تم اختيار الخطة", p[1] + " plan, " + persons + " person(s), " + days + " days.",
                        "خطة " + p[2] + "، " + persons + " شخص، " + days + " يوم.");
                return ok("setPlanResult", m("orderID", "" + o.id, "dicountPerc", "" + o.discount));
            }
            case "getMenuOfDay_New": {
                String[] p = find(PLANS, a[0]);
                if (p == null) return err("Code", "Unknown plan");
                return ok("getMenuOfDay_NewResult", menu(p, LocalDate.parse(a[1]), null));
            }
            case "setMealNew":
            case "changeMealNew":
            case "resetMealNew":
                return saveMeal(name, b);
            case "getMealDates": {
                if ((u = byId(a[0])) == null) return msg("Unknown user");
                o = a.length < 2 || a[1].equals("0") ? current(u) : own(u, a[1]);
                if (o == null) return msg("You have no current plan");
                List<Object> l = new ArrayList<>();
                for (String d : o.meals.keySet()) l.add(m("Date", d));
                return ok("getMealDatesResult", m("PlanID", "" + o.id, "mealDates", l));
            }
            case "getMeal": {
                if ((u = byId(a[0])) == null) return err("Code", "Unknown user");
                if ((o = current(u)) == null) return msg("You have no current plan");
                if (o.meals.size() + o.owed < o.days) return msg("Incomplete Plan");
                if (!o.paid) return msg("The Payment for the meal is pending");
                LocalDate d = LocalDate.parse(a[1]);
                Meal meal = o.meals.get(d.toString());
                if (meal == null) return err("Code", "There is no meal on " + d);
                return ok("getMealResult", menu(find(PLANS, o.planId), d, meal));
            }
            case "makePayment": {
                if ((u = byId(a[0])) == null) return msg("Unknown user");
                if ((o = own(u, a[1])) == null) return msg("Unknown order");
                if (o.paid) return msg("This order is already paid");
                if (o.meals.size() + o.owed < o.days) return msg("Incomplete Plan");
                Payment pay = new Payment();
                pay.ref = String.valueOf(800000000L + ++lastPayment);
                pay.tracking = "TRK" + pay.ref;
                pay.orderId = o.id;
                pay.amount = o.price;
                payments.put(pay.ref, pay);
                return ok("makePaymentResult", m("paymentURL", "http://" + host + "/services/Gateway.aspx?ref=" + pay.ref,
                        "trackingID", pay.tracking, "refrenceID", pay.ref));
            }
            case "confirmPayment": {
                Payment pay = payments.get(a[0]);
                if (pay == null) return err(null, "Unknown payment reference");
                if (!Boolean.TRUE.equals(pay.captured)) return ok("confirmPaymentResult", false);
                o = order("" + pay.orderId);
                if (!o.paid) {
                    o.paid = true;
                    User owner = byId("" + o.userId);
                    if (owner != null) note(owner, "Payment received", "تم استلام الدفع",
                            "Payment of KD " + pay.amount + " for order " + o.id + " is received.",
                            "تم استلام دفع " + pay.amount + " د.ك للطلب " + o.id + ".");
                }
                return ok("confirmPaymentResult", true);
            }
            case "getOrderHistory": {
                if ((u = byId(a[0])) == null) return msg("Unknown user");
                Order cur = current(u);
                List<Object> l = new ArrayList<>();
                for (Order x : orders) {
                    if (x.userId != u.id) continue;
                    String[] p = find(PLANS, x.planId);
                    LocalDate first = x.meals.isEmpty() ? x.created : LocalDate.parse(x.meals.firstKey());
                    LocalDate last = x.meals.isEmpty() ? x.created.plusDays(x.days) : LocalDate.parse(x.meals.lastKey());
                    l.add(0, m("ID", "" + x.id, "StartedDate", first.atStartOfDay().format(HISTORY),
                            "ExpiredOn", last.atStartOfDay().format(HISTORY), "PlanType", p[1], "PlanType_Ar", p[2],
                            "noOfDays", "" + x.days, "DeiveryTimes", find(TIMES, x.timeId)[1], "isCurrentOrder", x == cur,
                            "isOnBreak", "" + x.onBreak));
                }
                return ok("getOrderHistoryResult", l);
            }
            case "haveABreak": {
                if ((u = byId(a[0])) == null) return err(null, "Unknown user");
                if ((o = own(u, a[1])) == null) return err(null, "Unknown order");
                if (!o.paid) return err(null, "Only a paid plan can have a break");
                if (o.onBreak) return err(null, "The plan is already on a break");
                LocalDate d = LocalDate.parse(a[2]);
                if (!d.isAfter(today())) return err(null, "A break can start from tomorrow on");
                SortedMap<String, Meal> tail = o.meals.tailMap(d.toString());
                if (tail.isEmpty()) return err(null, "There are no meals from " + d);
                o.owed += tail.size();
                tail.clear();
                o.onBreak = true;
                o.breakFrom = d;
                note(u, "Break", "استراحة", "Your plan is paused from " + d + ".", "تم إيقاف خطتك من " + d + ".");
                return ok("haveABreakResult", true);
            }
            case "resume": {
                if ((u = byId(a[0])) == null) return err("code", "Unknown user");
                if ((o = own(u, a[1])) == null) return err("code", "Unknown order");
                if (!o.onBreak) return err("code", "The plan is not on a break");
                o.onBreak = false;
                note(u, "Plan resumed", "تم استئناف الخطة", "Choose the dates of your " + o.owed + " remaining meal(s).",
                        "اختر مواعيد الوجبات المتبقية (" + o.owed + ").");
                return ok("resumeResult", m("noOfDays", o.owed, "forbiddenDates", Json.write(new ArrayList<>(o.meals.keySet())),
                        "PlanID", "" + o.id, "PlanType_ID", o.planId));
            }
            case "getNotifications": {
                if ((u = byId(a[0])) == null) return err(null, "Unknown user");
                List<Object> l = new ArrayList<>(u.notifications);
                Collections.reverse(l);
                return ok("getNotificationsResult", l);
            }
            case "getLocations":
                return ok("getLocationsResult", rows(LOCATIONS, null, null, "Lat", "Long", "location_name_en", "location_name_Ar"));
            default:
                return json(404, m("Message", "Unknown service " + name));
        }
    }

    /** setMealNew {orderID, Date, UserNotes}, changeMealNew {orderID, Date, newDate, Notes}, resetMealNew {planID, Date, Notes}. */
    private Reply saveMeal(String name, Map<String, Object> b) {
        Order o = order(str(b, name.equals("resetMealNew") ? "planID" : "orderID"));
        if (o == null) return msg("Unknown order");
        LocalDate d = LocalDate.parse(str(b, "Date").trim()), at = d;
        LocalDate earliest = today().plusDays(2);
        if (name.equals("changeMealNew")) {
            if (!o.meals.containsKey(d.toString())) return msg("There is no meal on " + d);
            if (!d.isAfter(today())) return msg("The meal of " + d + " can no longer be changed");
            String nd = str(b, "newDate").trim();
            if (!nd.isEmpty() && !nd.equals("0")) at = LocalDate.parse(nd);
        } else if (o.onBreak) {
            return msg("The plan is on a break");
        } else if (name.equals("resetMealNew") && o.owed <= 0) {
            return msg("There are no skipped days to choose");
        } else if (name.equals("setMealNew") && !o.meals.containsKey(d.toString()) && o.meals.size() + o.owed >= o.days) {
            return msg("All " + o.days + " days of the plan already have meals");
        }
        if (!at.equals(d) || !name.equals("changeMealNew")) {
            boolean replace = name.equals("setMealNew") && at.equals(d);
            if (at.isBefore(earliest)) return msg("Meals can be set from " + earliest + " on");
            if (o.meals.containsKey(at.toString()) && !replace) return msg("Already have meal on date " + at);
        }
        String[] p = find(PLANS, o.planId);
        Map<String, Object> menu = menu(p, at, null);
        if (!ids(menu, "MainCourses").contains(str(b, "mealID"))) return msg("This main course is not on the menu of " + at);
        Set<String> sides = new HashSet<>(List.of("", "0"));
        for (String[] s : SIDES) sides.addAll(ids(menu, s[0]));
        for (String k : new String[]{"saladID", "soupID", "appitizerID", "sweetID"})
            if (!sides.contains(str(b, k))) return msg("Unknown dish " + str(b, k));
        Meal meal = new Meal();
        meal.mealId = str(b, "mealID");
        meal.saladId = str(b, "saladID");
        meal.soupId = str(b, "soupID");
        meal.appetizerId = str(b, "appitizerID");
        meal.sweetId = str(b, "sweetID");
        meal.notes = str(b, name.equals("setMealNew") ? "UserNotes" : "Notes");
        o.meals.remove(d.toString());
        o.meals.put(at.toString(), meal);
        if (name.equals("resetMealNew")) o.owed--;
        return ok("result", true);
    }

    @SuppressWarnings("unchecked")
    private static Set<String> ids(Map<String, Object> menu, String list) {
        Set<String> s = new HashSet<>();
        for (Object d : (List<Object>) menu.get(list)) s.add((String) ((Map<String, Object>) d).get("ID"));
        return s;
    }

    /** The menu of a date: 4 of the main courses, starting at a place that moves by one each day; every side. */
    private static Map<String, Object> menu(String[] plan, LocalDate d, Meal chosen) {
        Set<String> sel = chosen == null ? Set.of()
                : new HashSet<>(List.of(chosen.mealId, chosen.saladId, chosen.soupId, chosen.appetizerId, chosen.sweetId));
        Map<String, Object> r = m("noOfApptiziersAllowed", plan[6], "noOfSidesAllowed", plan[7], "planType", plan[0]);
        if (chosen != null) r.put("UserNotes", chosen.notes);
        List<Object> mains = new ArrayList<>();
        int start = Math.floorMod(d.toEpochDay(), MAINS.length);
        for (int k = 0; k < 4; k++) {
            String[] dish = MAINS[(start + k) % MAINS.length];
            mains.add(m("ID", dish[0], "Name", dish[1], "Name_Ar", dish[2], "Image", dishImage(dish[0]),
                    "isSelected", sel.contains(dish[0])));
        }
        r.put("MainCourses", mains);
        for (String[] s : SIDES) {
            List<Object> l = new ArrayList<>();
            for (int k = 3; k < s.length; k += 3)
                l.add(m("ID", s[k], "Name", s[k + 1], "Name_Ar", s[k + 2], "Title_En", s[1], "Title_Ar", s[2],
                        "Image", dishImage(s[k]), "isSelected", sel.contains(s[k])));
            r.put(s[0], l);
        }
        return r;
    }

    /** The rows of a table whose column col equals value (all rows when col is null), as objects of the given keys (null: left out). */
    static List<Object> rows(String[][] table, Integer col, String value, String... keys) {
        List<Object> l = new ArrayList<>();
        for (String[] r : table) {
            if (col != null && !r[col].equals(value)) continue;
            Map<String, Object> o = new LinkedHashMap<>();
            for (int k = 0; k < keys.length; k++) if (keys[k] != null) o.put(keys[k], r[k]);
            l.add(o);
        }
        return l;
    }

    static String dishImage(String id) { return "Images/Dishes/" + id + ".png"; }

    static String[] find(String[][] table, String id) {
        for (String[] r : table) if (r[0].equals(id)) return r;
        return null;
    }

    static String sizeError(int persons, int days) {
        if (persons < 1 || persons > MAX_PERSONS) return "Persons must be 1 to " + MAX_PERSONS;
        return DAYS.contains(days) ? null : "A plan has " + DAYS + " days";
    }

    static int discount(int days) { return days >= 30 ? 15 : days >= 20 ? 10 : days >= 14 ? 5 : 0; }

    static BigDecimal price(String[] plan, int persons, int days) {
        return new BigDecimal(plan[8]).multiply(BigDecimal.valueOf((long) persons * days))
                .multiply(BigDecimal.valueOf(100 - discount(days))).divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_UP);
    }

    private User byId(String id) {
        for (User u : users.values()) if (String.valueOf(u.id).equals(id.trim())) return u;
        return null;
    }

    private Order order(String id) {
        for (Order o : orders) if (String.valueOf(o.id).equals(id.trim())) return o;
        return null;
    }

    private Order own(User u, String id) {
        Order o = order(id);
        return o != null && o.userId == u.id ? o : null;
    }

    /** The user's latest order, unless every meal of it lies before today and none is owed. */
    public Order current(User u) {
        Order last = null;
        for (Order o : orders) if (o.userId == u.id) last = o;
        if (last == null || last.onBreak || last.owed > 0 || last.meals.isEmpty()) return last;
        return LocalDate.parse(last.meals.lastKey()).isBefore(today()) ? null : last;
    }

    private static Map<String, Object> userObject(User u) {
        Map<String, Object> r = m("userID", u.id);
        r.putAll(u.profile);
        return r;
    }

    /** Copies the profile fields present in a registration / edit request; the area fields come from the catalogue. */
    private static void editProfile(User u, Map<String, Object> b, String[] area) {
        String[][] keys = {{"full_name", "fullname"}, {"last_name", "last_name"}, {"mobile_no", "mobile_No"},
                {"home_no", "home_no"}, {"work_phone", "work_phone"}, {"block_no", "block_no"}, {"street", "street"},
                {"avenue", "avenue"}, {"building_no", "building_no"}, {"floor_no", "floor_no"},
                {"house_no", "house_no"}, {"userImagePath", "userImagePath"}};
        for (String[] k : keys) if (b.containsKey(k[0])) u.profile.put(k[1], str(b, k[0]));
        if (area == null) return;
        String[] gov = find(GOVS, area[1]);
        u.profile.putAll(m("area", area[2], "area_Ar", area[3], "area_id", area[0], "gov_id", gov[0],
                "governate", gov[1], "governate_ar", gov[2]));
    }

    /** Message_En is what the app shows under Heading_Ar (Arabic screens), so it holds the Arabic text. */
    private static void note(User u, String head, String headAr, String text, String textAr) {
        u.notifications.add(m("Heading", head, "Heading_Ar", headAr, "Message", text, "Message_En", textAr,
                "Time", LocalDateTime.now().format(NOTE_TIME)));
    }

    // ---- files under /services/: gateway pages, uploads, catalogue images, documents ----
    private Reply file(String path, String q, String host) throws IOException {
        String rel = path.startsWith("/services/") ? path.substring(10) : null;
        String ref = param(q, "ref");
        Reply r = new Reply();
        if ("Gateway.aspx".equals(rel)) {
            Payment p = payments.get(ref);
            if (p == null) return html(404, "Payment", "Unknown payment reference.");
            p.captured = gatewayPays;
            r.status = 302;
            r.location = "http://" + host + "/services/" + (p.captured
                    ? "PaymentConfirmation.aspx?ref=" + ref + "&result=CAPTURED" : "Error.aspx?ref=" + ref + "&result=NOT+CAPTURED");
            return r;
        }
        if ("Error.aspx".equals(rel)) return html(200, "Payment not completed", "The payment of reference " + ref + " was not captured.");
        if ("PaymentConfirmation.aspx".equals(rel)) {
            Payment p = ref == null ? null : payments.get(ref);
            boolean paid = p != null && Boolean.TRUE.equals(p.captured);
            return html(200, "Payment", paid ? "Payment of KD " + p.amount + " captured, reference " + ref + "."
                    : "No payment was captured for this reference.");
        }
        if (rel != null && uploads.containsKey(rel)) {
            r.body = uploads.get(rel);
            r.type = rel.endsWith(".png") ? "image/png" : rel.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
            return r;
        }
        if (rel != null && images.contains(rel)) {
            r.body = drawn.computeIfAbsent(rel, Backend::png);
            r.type = "image/png";
            return r;
        }
        if (path.toLowerCase(Locale.ROOT).endsWith(".pdf")) {
            r.body = pdf(path.substring(path.lastIndexOf('/') + 1));
            r.type = "application/pdf";
            return r;
        }
        if (rel != null && rel.matches(".*\\.html?")) return html(200, rel, "Document " + rel);
        return html(404, "Not found", path + " was not found.");
    }

    static String param(String q, String key) {
        if (q != null) for (String kv : q.split("&")) if (kv.startsWith(key + "=")) return kv.substring(key.length() + 1);
        return null;
    }

    static Reply html(int status, String title, String text) {
        Reply r = new Reply();
        r.status = status;
        r.type = "text/html; charset=utf-8";
        r.body = ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        return r;
    }

    /** A small image of one colour, chosen by the name. */
    static byte[] png(String name) {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    /** A one-page PDF that names the document. */
    static byte[] pdf(String title) {
        String text = "BT /F1 14 Tf 20 50 Td (" + title.replaceAll("[^A-Za-z0-9 ._-]", " ") + ") Tj ET";
        String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 100]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + text.length() + ">>stream\n" + text + "\nendstream",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder s = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int k = 0; k < objs.length; k++) {
            xref.append(String.format("%010d 00000 n \n", s.length()));
            s.append(k + 1).append(" 0 obj\n").append(objs[k]).append("\nendobj\n");
        }
        int at = s.length();
        s.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(at).append("\n%%EOF\n");
        return s.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
