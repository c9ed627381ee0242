/*
 * Stand-in for the app's backend (its main API base .../qrpos and its notice server
 * .../qrpos-notice), as stub-server.md describes it: an HTTP + WebSocket server on 127.0.0.1
 * (okhttp3 MockWebServer with a Dispatcher) that computes every answer from the data file
 * (CampusData). Requests come as http://127.0.0.1:PORT/<host>/<base path>/<call>; any host segment
 * is answered from the same data and logged. It also stands in for the SMS gateway (codes are
 * printed as "SMS <phone> <code>"), for Alipay's account (the merchant marked alipay) and for the
 * payment terminals (POST /qrpos/pay and pay(...)), whose orders are pushed to the WebSocket
 * clients of their stall. It also stands in for the push service: a device's socket at /im with
 * the query devicetoken receives the orders of every stall that device token is registered for
 * (api/login until api/logout).
 */
package campus.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class CampusServer {

    /** Business statuses besides 200 (DataName.statusCode). */
    public static final int NO_TOKEN = 401;
    public static final int NO_RIGHTS = 13001;
    public static final int BAD_REQUEST = 400;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;

    private static final String MAIN = "qrpos";
    private static final String NOTICE = "qrpos-notice";
    private static final String DEVICE = "device:";

    private final Path dataFile;
    private final Path imgDir;
    private CampusData data;
    private MockWebServer server;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, String> tokens = new HashMap<>();           // token -> merchant id
    private final Set<String> usedAuthCodes = new HashSet<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();       // phoneCodeId -> {phone, code}
    private final Map<String, String> lastSms = new HashMap<>();          // phone -> last code
    private final List<Map<String, Object>> registrations = new ArrayList<>();
    private final Map<String, Set<WebSocket>> sockets = new HashMap<>();  // stall id or DEVICE + token -> clients
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private String alipayMerchant;

    /** Uses stubs/server-data.json under the working directory (the project's base directory). */
    public CampusServer() {
        this(defaultDataFile());
    }

    public CampusServer(String dataFile) {
        this.dataFile = Paths.get(dataFile).toAbsolutePath();
        this.imgDir = this.dataFile.getParent().resolve("img");
    }

    private static String defaultDataFile() {
        return Paths.get("stubs", "server-data.json").toString();
    }

    /** Starts on 127.0.0.1 on any free port. */
    public CampusServer start() throws IOException {
        return start(0);
    }

    public synchronized CampusServer start(int port) throws IOException {
        data = new CampusData(dataFile);
        for (CampusData.Merchant m : data.merchants.values()) if (m.alipay && alipayMerchant == null) alipayMerchant = m.id;
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
        say("started on " + url() + " with " + dataFile);
        return this;
    }

    public synchronized void stop() throws IOException {
        synchronized (sockets) {
            for (Set<WebSocket> set : sockets.values()) for (WebSocket ws : set) ws.close(1001, "server stopped");
            sockets.clear();
        }
        if (server != null) server.shutdown();
        server = null;
    }

    /** The origin to give as campus.server, e.g. http://127.0.0.1:8089. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public int port() {
        return server.getPort();
    }

    /** The last SMS code sent to the phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (lastSms) {
            return lastSms.get(phone);
        }
    }

    /** The notice server's device registrations (copies): userId, bindId, timestamp, devicetoken, os, type. */
    public List<Map<String, Object>> registrations() {
        synchronized (registrations) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : registrations) out.add(new LinkedHashMap<>(r));
            return out;
        }
    }

    /** WebSocket clients connected for a stall. */
    public int socketCount(String stallId) {
        synchronized (sockets) {
            Set<WebSocket> set = sockets.get(stallId);
            return set == null ? 0 : set.size();
        }
    }

    /** Every request so far as "METHOD host /path" (the host segment asked, e.g. qa-api.example). */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** Which merchant the Alipay stand-in's account is (by default the one marked alipay in the data). */
    public void setAlipayMerchant(String merchantId) {
        alipayMerchant = merchantId;
    }

    /**
     * A payment at a terminal: an order of the stall stamped now, kept, and pushed as MoneyLog JSON
     * to the stall's WebSocket clients. Returns the order as the MoneyLog JSON object.
     */
    public Map<String, Object> pay(String stallId, String deviceSn, long price, long payPrice, int payType) {
        return pay(stallId, deviceSn, price, payPrice, payType, null, null, null);
    }

    public Map<String, Object> pay(String stallId, String deviceSn, long price, long payPrice, int payType,
                                   String buyerAccount, String realName, String cardNo) {
        CampusData.Order o = data.pay(stallId, deviceSn, price, payPrice, payType, buyerAccount, realName, cardNo);
        JSONObject j = data.moneyLog(o);
        String text = json(j);
        Set<String> keys = new HashSet<>(Collections.singleton(stallId));
        synchronized (registrations) {
            for (Map<String, Object> r : registrations) if (stallId.equals(r.get("bindId"))) keys.add(DEVICE + r.get("devicetoken"));
        }
        int n = 0;
        synchronized (sockets) {
            for (String key : keys) {
                Set<WebSocket> set = sockets.get(key);
                if (set != null) for (WebSocket ws : set) if (ws.send(text)) n++;
            }
        }
        say("PAY " + stallId + " " + o.device + " " + payPrice + " -> " + n + " socket(s)");
        return j;
    }

    // ---------------------------------------------------------------- dispatch

    private MockResponse handle(RecordedRequest req) {
        HttpUrl u = req.getRequestUrl();
        List<String> seg = u.pathSegments();
        String host = seg.isEmpty() ? "" : seg.get(0);
        String path = "/" + String.join("/", seg.subList(Math.min(1, seg.size()), seg.size()));
        String line = req.getMethod() + " " + host + " " + path;
        log.add(line);
        say(line);
        try {
            Map<String, String> p = params(req);
            String base = seg.size() > 1 ? seg.get(1) : "";
            String call = seg.size() > 2 ? String.join("/", seg.subList(2, seg.size())) : "";
            MockResponse r;
            if (base.equals("img") && req.getMethod().equals("GET")) r = image(call);
            else if (base.equals("apk") && req.getMethod().equals("GET")) r = apk(call);
            else if (base.equals(MAIN)) r = main(req, call, p, host);
            else if (base.equals(NOTICE)) r = notice(req, call, p);
            else r = null;
            if (r == null) {
                r = new MockResponse().setResponseCode(404).setBody("no such call: " + path);
                say(line + " -> HTTP 404");
            }
            return r;
        } catch (Throwable e) {
            say(line + " -> HTTP 500 " + e);
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private MockResponse main(RecordedRequest req, String call, Map<String, String> p, String host) {
        String m = req.getMethod();
        if (m.equals("POST")) {
            switch (call) {
                case "app-api/signature": return signature(p);
                case "app-api/appversion": return ok(versionOf(host));
                case "app-api/access-token": return accessToken(p);
                case "app-api/send/code": return sendCode(p);
                case "app-api/phone-login": return phoneLogin(p);
                case "pay": return payCall(p);
            }
        } else if (m.equals("GET")) {
            switch (call) {
                case "app-api/user-info": return userInfo(req, p, host);
                case "app-api/home-page-data": return homePage(req, p, host);
                case "app-api/v2/org-list": return orgList(req, p);
                case "app-api/v2/canteen-list": return subList(req, p, data.schools);
                case "app-api/v2/window-list": return subList(req, p, data.canteens);
                case "app-api/order-list": return orderList(req, p);
            }
        }
        return null;
    }

    private MockResponse notice(RecordedRequest req, String call, Map<String, String> p) {
        if (call.equals("im") && req.getMethod().equals("GET")) return webSocket(p);
        if (!req.getMethod().equals("POST")) return null;
        if (call.equals("api/login")) {
            String bindId = p.get("bindId");
            if (empty(bindId)) return fail(BAD_REQUEST, "bindId不能为空");
            if (!data.stalls.containsKey(bindId)) return fail(NOT_FOUND, "档口不存在");
            Map<String, Object> r = new LinkedHashMap<>();
            for (String k : new String[]{"userId", "bindId", "timestamp", "devicetoken", "os", "type"}) r.put(k, p.get(k));
            synchronized (registrations) {
                registrations.removeIf(x -> same(x, p));
                registrations.add(r);
            }
            say("REGISTER " + r);
            return ok(null);
        }
        if (call.equals("api/logout")) {
            int before, after;
            synchronized (registrations) {
                before = registrations.size();
                registrations.removeIf(x -> same(x, p));
                after = registrations.size();
            }
            say("UNREGISTER bindId=" + p.get("bindId") + " devicetoken=" + p.get("devicetoken") + " removed " + (before - after));
            return ok(null);
        }
        return null;
    }

    private static boolean same(Map<String, Object> reg, Map<String, String> p) {
        return String.valueOf(reg.get("bindId")).equals(String.valueOf(p.get("bindId")))
                && String.valueOf(reg.get("devicetoken")).equals(String.valueOf(p.get("devicetoken")));
    }

    // ---------------------------------------------------------------- calls

    private MockResponse signature(Map<String, String> p) {
        if (empty(p.get("authType"))) return fail(BAD_REQUEST, "authType不能为空");
        String targetId = hex(8);
        // Unlike Alipay, where sign_type=RSA2 means sign is an RSA2 signature over the other
        // fields, this sign is 32 random bytes in hex, so anything that checks it against Alipay's
        // public key rejects it.
        return ok("apiname=com.alipay.account.auth&app_id=2019000000000000&app_name=mc&auth_type=AUTHACCOUNT"
                + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=2088000000000000"
                + "&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2&target_id=" + targetId
                + "&sign=" + hex(32));
    }

    private MockResponse accessToken(Map<String, String> p) {
        String code = p.get("authCode");
        if (empty(code)) return fail(BAD_REQUEST, "authCode不能为空");
        synchronized (usedAuthCodes) {
            if (!usedAuthCodes.add(code)) return fail(BAD_REQUEST, "授权码已使用");
        }
        CampusData.Merchant m = alipayMerchant == null ? null : data.merchants.get(alipayMerchant);
        if (m == null) return fail(NOT_FOUND, "该支付宝账号未开通商户");
        return login(m);
    }

    private MockResponse login(CampusData.Merchant m) {
        if (!m.rights) return fail(NO_RIGHTS, "该账号暂无权限");
        String token = hex(16);
        synchronized (tokens) {
            tokens.put(token, m.id);
        }
        JSONObject r = new JSONObject(true);
        r.put("accessToken", token);
        return ok(r);
    }

    private MockResponse sendCode(Map<String, String> p) {
        String phone = p.get("phoneNo");
        if (empty(phone)) return fail(BAD_REQUEST, "手机号不能为空");
        if (merchantByPhone(phone) == null) return fail(NOT_FOUND, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        String id = hex(8);
        synchronized (lastSms) {
            smsCodes.put(id, new String[]{phone, code});
            lastSms.put(phone, code);
        }
        say("SMS " + phone + " " + code);
        JSONObject r = new JSONObject(true);
        r.put("phoneCodeId", id);
        return ok(r);
    }

    private MockResponse phoneLogin(Map<String, String> p) {
        String phone = p.get("phoneNo"), id = p.get("phoneCodeId"), code = p.get("code");
        if (empty(phone) || empty(code)) return fail(BAD_REQUEST, "手机号和验证码不能为空");
        String[] sent;
        synchronized (lastSms) {
            sent = id == null ? null : smsCodes.get(id);
            if (sent == null || !sent[0].equals(phone)) return fail(BAD_REQUEST, "请先获取验证码");
            if (!sent[1].equals(code)) return fail(BAD_REQUEST, "验证码错误");
            smsCodes.remove(id);
        }
        return login(merchantByPhone(phone));
    }

    private CampusData.Merchant merchantByPhone(String phone) {
        for (CampusData.Merchant m : data.merchants.values()) if (phone.equals(m.phone)) return m;
        return null;
    }

    private JSONObject versionOf(String host) {
        JSONObject v = data.version;
        JSONObject r = new JSONObject(true);
        r.put("versionCode", v.getIntValue("versionCode"));
        r.put("versionName", v.getString("versionName"));
        r.put("content", v.getString("content"));
        r.put("url", url() + "/" + host + "/apk/" + v.getString("apk"));
        return r;
    }

    private MockResponse userInfo(RecordedRequest req, Map<String, String> p, String host) {
        CampusData.Merchant m = merchant(req, p);
        if (m == null) return noToken();
        JSONObject r = new JSONObject(true);
        r.put("id", m.id);
        r.put("nickName", m.nickName);
        r.put("avatar", url() + "/" + host + "/img/" + m.avatar + ".png");
        r.put("openTime", m.openTime);
        return ok(r);
    }

    private MockResponse homePage(RecordedRequest req, Map<String, String> p, String host) {
        CampusData.Merchant m = merchant(req, p);
        if (m == null) return noToken();
        LocalDate[] period = data.period(p.get("statsType"));
        if (period == null) return fail(BAD_REQUEST, "statsType错误");
        int page = page(p.get("pageNum"));
        if (page < 0) return fail(BAD_REQUEST, "pageNum错误");
        JSONObject r = new JSONObject(true);
        List<JSONObject> banners = new ArrayList<>();
        for (String b : data.banners) {
            JSONObject j = new JSONObject(true);
            j.put("imageUri", url() + "/" + host + "/img/" + b + ".png");
            banners.add(j);
        }
        r.put("banners", banners);
        List<JSONObject> news = new ArrayList<>();
        for (int i = (page - 1) * 10; i < Math.min(page * 10, data.news.size()); i++) news.add(data.news(data.news.get(i)));
        JSONObject q = new JSONObject(true);
        q.put("list", news);
        r.put("news", q);
        List<CampusData.Order> orders = data.select(data.stallsOf(m), period[0], period[1], p.get("type"), null);
        r.put("totalSale", CampusData.totals(new JSONObject(true), orders));
        return ok(r);
    }

    private MockResponse orgList(RecordedRequest req, Map<String, String> p) {
        CampusData.Merchant m = merchant(req, p);
        if (m == null) return noToken();
        LocalDate[] range = range(p);
        if (range == null) return fail(BAD_REQUEST, "日期错误");
        List<CampusData.Node> schools = new ArrayList<>();
        for (String s : m.schools) if (data.schools.containsKey(s)) schools.add(data.schools.get(s));
        JSONObject r = level(m.id, "商家中心", data.stallsOf(m), schools, range, p);
        return ok(r);
    }

    /** canteen-list (id of a school) and window-list (id of a canteen). */
    private MockResponse subList(RecordedRequest req, Map<String, String> p, Map<String, CampusData.Node> of) {
        CampusData.Merchant m = merchant(req, p);
        if (m == null) return noToken();
        CampusData.Node n = of.get(p.get("id"));
        if (n == null) return fail(NOT_FOUND, "数据不存在");
        if (!data.stallsOf(m).containsAll(data.stallsUnder(n))) return fail(FORBIDDEN, "无权查看");
        LocalDate[] range = range(p);
        if (range == null) return fail(BAD_REQUEST, "日期错误");
        return ok(level(n.id, n.name, data.stallsUnder(n), n.children, range, p));
    }

    private JSONObject level(String id, String value, List<String> stalls, List<CampusData.Node> children,
                             LocalDate[] range, Map<String, String> p) {
        String type = p.get("type");
        JSONObject r = new JSONObject(true);
        r.put("id", id);
        r.put("value", value);
        CampusData.totals(r, data.select(stalls, range[0], range[1], type, null));
        List<JSONObject> sub = new ArrayList<>();
        for (CampusData.Node c : children) {
            JSONObject j = new JSONObject(true);
            j.put("id", c.id);
            j.put("value", c.name);
            CampusData.totals(j, data.select(data.stallsUnder(c), range[0], range[1], type, null));
            sub.add(j);
        }
        if ("sum".equals(p.get("desc"))) sub.sort((a, b) -> Long.compare(b.getLongValue("sum"), a.getLongValue("sum")));
        r.put("subList", sub);
        return r;
    }

    private MockResponse orderList(RecordedRequest req, Map<String, String> p) {
        CampusData.Merchant m = merchant(req, p);
        if (m == null) return noToken();
        CampusData.Node stall = data.stalls.get(p.get("id"));
        if (stall == null) return fail(NOT_FOUND, "档口不存在");
        if (!data.stallsOf(m).contains(stall.id)) return fail(FORBIDDEN, "无权查看");
        LocalDate[] range = range(p);
        if (range == null) return fail(BAD_REQUEST, "日期错误");
        int page = page(p.get("pageNum"));
        if (page < 0) return fail(BAD_REQUEST, "pageNum错误");
        List<CampusData.Order> orders = data.select(Collections.singletonList(stall.id), range[0], range[1], p.get("type"), p.get("device"));
        JSONObject r = new JSONObject(true);
        r.put("id", stall.id);
        r.put("value", stall.name);
        CampusData.totals(r, orders);
        List<JSONObject> devices = new ArrayList<>();
        for (String sn : stall.devices) {
            JSONObject d = new JSONObject(true);
            d.put("id", sn);
            d.put("value", sn);
            devices.add(d);
        }
        r.put("devices", devices);
        List<JSONObject> list = new ArrayList<>();
        for (int i = (page - 1) * 10; i < Math.min(page * 10, orders.size()); i++) list.add(data.moneyLog(orders.get(i)));
        JSONObject q = new JSONObject(true);
        q.put("list", list);
        r.put("result", q);
        return ok(r);
    }

    private MockResponse payCall(Map<String, String> p) {
        String stall = p.containsKey("bindId") ? p.get("bindId") : p.get("id");
        try {
            long price = Long.parseLong(p.get("price"));
            long paid = empty(p.get("payPrice")) ? price : Long.parseLong(p.get("payPrice"));
            int type = empty(p.get("payType")) ? 1 : Integer.parseInt(p.get("payType"));
            return ok(pay(stall, p.get("deviceSn"), price, paid, type, p.get("buyerAccount"), p.get("realName"), p.get("cardNo")));
        } catch (NumberFormatException e) {
            return fail(BAD_REQUEST, "金额格式错误");
        } catch (IllegalArgumentException e) {
            return fail(BAD_REQUEST, e.getMessage());
        }
    }

    private MockResponse webSocket(Map<String, String> p) {
        final String stall = empty(p.get("devicetoken")) ? p.get("id") : DEVICE + p.get("devicetoken");
        final String userId = p.get("userId");
        if (empty(stall) || !stall.startsWith(DEVICE) && !data.stalls.containsKey(stall)) return fail(NOT_FOUND, "档口不存在");
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (sockets) {
                    sockets.computeIfAbsent(stall, k -> new CopyOnWriteArraySet<>()).add(ws);
                }
                say("WS open stall=" + stall + " userId=" + userId);
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                drop(ws);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                drop(ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                drop(ws);
            }

            private void drop(WebSocket ws) {
                boolean removed;
                synchronized (sockets) {
                    Set<WebSocket> set = sockets.get(stall);
                    removed = set != null && set.remove(ws);
                }
                if (removed) say("WS closed stall=" + stall + " userId=" + userId);
            }
        });
    }

    private MockResponse image(String name) throws IOException {
        Path f = imgDir.resolve(name).normalize();
        if (!f.startsWith(imgDir) || !Files.isRegularFile(f)) return null;
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(Files.readAllBytes(f)));
    }

    /** The newest version's APK: a small zip made from the version entry of the data. */
    private MockResponse apk(String name) throws IOException {
        if (!name.equals(data.version.getString("apk"))) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A real APK is a signed zip that must hold an AndroidManifest.xml and the app's code.
        // This zip holds only version.txt, so Android's package installer cannot install it,
        // although it is served with the APK content type.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((data.version.getString("versionName") + " (" + data.version.getIntValue("versionCode") + ")\n"
                    + data.version.getString("content") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(new Buffer().write(bytes.toByteArray()));
    }

    // ---------------------------------------------------------------- helpers

    /** Query parameters, then the body's (a JSON object, or form fields). */
    private static Map<String, String> params(RecordedRequest req) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        HttpUrl u = req.getRequestUrl();
        for (String n : u.queryParameterNames()) p.put(n, u.queryParameter(n));
        String body = req.getBody().readUtf8().trim();
        if (body.startsWith("{")) {
            JSONObject j = JSON.parseObject(body);
            for (String k : j.keySet()) p.put(k, j.get(k) == null ? null : String.valueOf(j.get(k)));
        } else if (!body.isEmpty()) {
            for (String kv : body.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return p;
    }

    /** The merchant of the token in the query, the dialei_token header or the dialei_token cookie. */
    private CampusData.Merchant merchant(RecordedRequest req, Map<String, String> p) {
        List<String> candidates = new ArrayList<>();
        candidates.add(req.getRequestUrl().queryParameter("token"));
        candidates.add(req.getHeader("dialei_token"));
        for (String c : req.getHeaders().values("cookie")) {
            for (String part : c.split(";")) {
                part = part.trim();
                if (part.startsWith("dialei_token=")) candidates.add(part.substring("dialei_token=".length()));
            }
        }
        synchronized (tokens) {
            for (String t : candidates) if (t != null && tokens.containsKey(t)) return data.merchants.get(tokens.get(t));
        }
        return null;
    }

    /** start and end (yyyy-MM-dd, both inclusive); both missing mean today, a missing one takes the other. */
    private LocalDate[] range(Map<String, String> p) {
        try {
            String s = p.get("start"), e = p.get("end");
            LocalDate end = empty(e) ? data.today : LocalDate.parse(e);
            LocalDate start = empty(s) ? (empty(e) ? data.today : end) : LocalDate.parse(s);
            if (start.isAfter(end)) return null;
            return new LocalDate[]{start, end};
        } catch (DateTimeParseException x) {
            return null;
        }
    }

    private static int page(String s) {
        if (empty(s)) return 1;
        try {
            int n = Integer.parseInt(s);
            return n < 1 ? -1 : n;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String json(Object o) {
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    private static MockResponse envelope(int status, String message, Object result) {
        JSONObject e = new JSONObject(true);
        e.put("status", status);
        e.put("message", message);
        e.put("result", result);
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json;charset=UTF-8").setBody(json(e));
    }

    private static MockResponse ok(Object result) {
        return envelope(200, "success", result);
    }

    private MockResponse fail(int status, String message) {
        say("  -> status " + status + " " + message);
        return envelope(status, message, null);
    }

    private MockResponse noToken() {
        return fail(NO_TOKEN, "登录已失效，请重新登录");
    }

    private void say(String s) {
        System.out.println("[campus-server] " + s);
    }

    /** Runs the server alone: [port] [data file]. */
    public static void main(String[] args) throws Exception {
        CampusServer s = args.length > 1 ? new CampusServer(args[1]) : new CampusServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Thread.currentThread().join();
    }
}
