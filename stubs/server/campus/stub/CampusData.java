/*
 * Stand-in for the app's server data (stub-server.md): loads the data file (merchants, schools >
 * canteens > stalls > device serials, orders, news, banners, the newest version) with every time
 * relative to the day it is loaded, and computes the totals, channel stats, lists and pages the
 * server answers with.
 */
package campus.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CampusData {

    static final String SUCCESS = "TRADE_SUCCESS";
    static final String PLATFORM = "TRIPARTITE_PLATFORM";
    static final String WALLET = "EVRAREL";

    static class Merchant {
        String id, nickName, phone, avatar;
        boolean alipay, rights;
        long openTime;
        List<String> schools = new ArrayList<>();
    }

    static class Node {
        String id, name;
        Node parent;
        List<Node> children = new ArrayList<>();
        List<String> devices = new ArrayList<>();
    }

    static class Order {
        String id, stall, device, payStatus, status, buyerAccount, realName, cardNo;
        long createTime, payTime, price, payPrice, refund;
        int payType;
        boolean offline;
    }

    static class News {
        String id, title, content;
        long createTime;
    }

    final ZoneId zone = ZoneId.systemDefault();
    final LocalDate today;
    final long startedAt;
    final Map<String, Merchant> merchants = new LinkedHashMap<>();
    final Map<String, Node> schools = new LinkedHashMap<>();
    final Map<String, Node> canteens = new LinkedHashMap<>();
    final Map<String, Node> stalls = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<News> news = new ArrayList<>();
    final List<String> banners = new ArrayList<>();
    final JSONObject version;
    private int paySeq = 0;

    CampusData(Path file) throws IOException {
        startedAt = System.currentTimeMillis();
        today = LocalDate.now(zone);
        JSONObject d = JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));

        for (Object o : d.getJSONArray("merchants")) {
            JSONObject j = (JSONObject) o;
            Merchant m = new Merchant();
            m.id = j.getString("id");
            m.nickName = j.getString("nickName");
            m.phone = j.getString("phone");
            m.avatar = j.getString("avatar");
            m.alipay = j.getBooleanValue("alipay");
            m.rights = j.getBooleanValue("rights");
            m.openTime = dayStart(j.getIntValue("openTime")) + 9 * 3600_000L;
            for (Object s : j.getJSONArray("schools")) m.schools.add(s.toString());
            merchants.put(m.id, m);
        }
        for (Object o : d.getJSONArray("schools")) {
            JSONObject js = (JSONObject) o;
            Node school = node(js, null, schools);
            for (Object c : js.getJSONArray("canteens")) {
                JSONObject jc = (JSONObject) c;
                Node canteen = node(jc, school, canteens);
                for (Object w : jc.getJSONArray("stalls")) {
                    JSONObject jw = (JSONObject) w;
                    Node stall = node(jw, canteen, stalls);
                    for (Object sn : jw.getJSONArray("devices")) stall.devices.add(sn.toString());
                }
            }
        }

        // Times of day of today's orders that are not yet past are squeezed into the part of today
        // that has passed, keeping their order, so "today" never holds a future order.
        JSONArray jorders = d.getJSONArray("orders");
        long latestToday = 0;
        for (Object o : jorders) {
            JSONObject j = (JSONObject) o;
            if (j.getIntValue("daysAgo") == 0) latestToday = Math.max(latestToday, timeOfDay(j.getString("time")));
        }
        long elapsed = startedAt - 60_000L - dayStart(0);
        double squeeze = latestToday > elapsed ? Math.max(0, elapsed) / (double) latestToday : 1;
        int n = 0;
        for (Object o : jorders) {
            JSONObject j = (JSONObject) o;
            Order r = new Order();
            r.id = j.containsKey("id") ? j.getString("id") : "D" + (++n);
            r.stall = j.getString("stall");
            r.device = j.getString("device");
            int days = j.getIntValue("daysAgo");
            long tod = timeOfDay(j.getString("time"));
            r.createTime = dayStart(days) + (days == 0 ? (long) (tod * squeeze) : tod);
            r.payTime = r.createTime + 3000;
            r.price = j.getLongValue("price");
            r.payPrice = j.containsKey("payPrice") ? j.getLongValue("payPrice") : r.price;
            r.refund = j.getLongValue("refund");
            r.payType = j.getIntValue("payType");
            r.payStatus = j.getString("payStatus");
            r.status = j.getString("status");
            r.buyerAccount = j.getString("buyerAccount");
            r.realName = j.getString("realName");
            r.cardNo = j.getString("cardNo");
            r.offline = j.getBooleanValue("offline");
            if (!stalls.containsKey(r.stall)) throw new IOException("order " + r.id + ": unknown stall " + r.stall);
            orders.add(r);
        }
        for (Object o : d.getJSONArray("news")) {
            JSONObject j = (JSONObject) o;
            News nw = new News();
            nw.id = j.getString("id");
            nw.title = j.getString("title");
            nw.content = j.getString("content");
            nw.createTime = dayStart(j.getIntValue("daysAgo")) + 8 * 3600_000L;
            if (nw.createTime > startedAt) nw.createTime = dayStart(j.getIntValue("daysAgo"));
            news.add(nw);
        }
        news.sort(Comparator.comparingLong((News x) -> x.createTime).reversed());
        for (Object b : d.getJSONArray("banners")) banners.add(b.toString());
        version = d.getJSONObject("version");
    }

    private static Node node(JSONObject j, Node parent, Map<String, Node> into) {
        Node n = new Node();
        n.id = j.getString("id");
        n.name = j.getString("name");
        n.parent = parent;
        if (parent != null) parent.children.add(n);
        into.put(n.id, n);
        return n;
    }

    private static long timeOfDay(String hms) {
        return LocalTime.parse(hms).toSecondOfDay() * 1000L;
    }

    long dayStart(int daysAgo) {
        return dayStart(today.minusDays(daysAgo));
    }

    long dayStart(LocalDate day) {
        return day.atStartOfDay(zone).toInstant().toEpochMilli();
    }

    /** The period of the home page: [first day, last day]; null for an unknown one. */
    LocalDate[] period(String statsType) {
        switch (statsType == null ? "" : statsType) {
            case "today": return new LocalDate[]{today, today};
            case "yester": return new LocalDate[]{today.minusDays(1), today.minusDays(1)};
            case "week": return new LocalDate[]{today.with(DayOfWeek.MONDAY), today};
            case "month": return new LocalDate[]{today.withDayOfMonth(1), today};
            default: return null;
        }
    }

    /** Every stall under a school, canteen or stall id. */
    List<String> stallsUnder(Node n) {
        List<String> out = new ArrayList<>();
        if (n.children.isEmpty() && stalls.get(n.id) == n) out.add(n.id);
        for (Node c : n.children) out.addAll(stallsUnder(c));
        return out;
    }

    List<String> stallsOf(Merchant m) {
        List<String> out = new ArrayList<>();
        for (String s : m.schools) if (schools.containsKey(s)) out.addAll(stallsUnder(schools.get(s)));
        return out;
    }

    static boolean ofType(Order o, String type) {
        if (PLATFORM.equals(type)) return o.payType != 5;
        if (WALLET.equals(type)) return o.payType == 5;
        return true;
    }

    /** Orders of the stalls in [from, to] (whole days) of the type and, when given, the device; newest first. */
    synchronized List<Order> select(Collection<String> stallIds, LocalDate from, LocalDate to, String type, String device) {
        long a = dayStart(from), b = dayStart(to.plusDays(1));
        List<Order> out = new ArrayList<>();
        for (Order o : orders) {
            if (!stallIds.contains(o.stall) || o.createTime < a || o.createTime >= b || !ofType(o, type)) continue;
            if (device != null && !device.isEmpty() && !device.equals(o.device)) continue;
            out.add(o);
        }
        out.sort(Comparator.comparingLong((Order x) -> x.createTime).thenComparing(x -> x.id).reversed());
        return out;
    }

    static int channel(int payType) {
        return payType >= 2 && payType <= 5 ? payType : 1;
    }

    static String channelName(int payType) {
        switch (payType) {
            case 2: return "微信";
            case 3: return "银联支付";
            case 4: return "翼支付";
            case 5: return "校园钱包";
            default: return "支付宝";
        }
    }

    /** Puts sum, count (paid amounts of successful orders) and payChannelStats into the object. */
    static JSONObject totals(JSONObject into, List<Order> list) {
        long sum = 0;
        int count = 0;
        Map<Integer, JSONObject> channels = new LinkedHashMap<>();
        for (Order o : list) {
            if (!SUCCESS.equals(o.payStatus)) continue;
            sum += o.payPrice;
            count++;
            JSONObject c = channels.get(channel(o.payType));
            if (c == null) {
                c = new JSONObject(true);
                c.put("payChannel", channel(o.payType));
                c.put("payChannelName", channelName(o.payType));
                c.put("sum", 0L);
                c.put("count", 0);
                channels.put(channel(o.payType), c);
            }
            c.put("sum", c.getLongValue("sum") + o.payPrice);
            c.put("count", c.getIntValue("count") + 1);
        }
        into.put("sum", sum);
        into.put("count", count);
        into.put("payChannelStats", new ArrayList<>(channels.values()));
        return into;
    }

    JSONObject moneyLog(Order o) {
        Node stall = stalls.get(o.stall);
        JSONObject j = new JSONObject(true);
        j.put("id", o.id);
        j.put("bindId", o.stall);
        j.put("canteen", stall.parent.name);
        j.put("window", stall.name);
        j.put("deviceSn", o.device);
        j.put("price", o.price);
        j.put("payPrice", o.payPrice);
        j.put("discount", o.payPrice - o.price);
        j.put("refund", o.refund);
        j.put("payType", o.payType);
        j.put("payStatus", o.payStatus);
        j.put("status", o.status);
        j.put("createTime", String.valueOf(o.createTime));
        j.put("payTime", String.valueOf(o.payTime));
        j.put("buyerAccount", o.buyerAccount);
        j.put("realName", o.realName);
        j.put("cardNo", o.cardNo);
        j.put("offline", o.offline);
        return j;
    }

    JSONObject news(News n) {
        JSONObject j = new JSONObject(true);
        j.put("id", n.id);
        j.put("title", n.title);
        j.put("content", n.content);
        j.put("createTime", n.createTime);
        return j;
    }

    /** A terminal's payment: a successful order stamped now, kept. */
    synchronized Order pay(String stallId, String deviceSn, long price, long payPrice, int payType,
                           String buyerAccount, String realName, String cardNo) {
        Node stall = stalls.get(stallId);
        if (stall == null) throw new IllegalArgumentException("档口不存在: " + stallId);
        if (deviceSn == null || deviceSn.isEmpty()) deviceSn = stall.devices.get(0);
        if (!stall.devices.contains(deviceSn)) throw new IllegalArgumentException("设备不属于该档口: " + deviceSn);
        if (price <= 0 || payPrice <= 0) throw new IllegalArgumentException("金额必须大于0");
        Order o = new Order();
        o.createTime = System.currentTimeMillis();
        o.payTime = o.createTime;
        o.id = "P" + o.createTime + (++paySeq);
        o.stall = stallId;
        o.device = deviceSn;
        o.price = price;
        o.payPrice = payPrice;
        o.payType = payType;
        o.payStatus = SUCCESS;
        o.status = "支付成功";
        o.buyerAccount = buyerAccount;
        o.realName = realName;
        o.cardNo = cardNo;
        orders.add(o);
        return o;
    }
}
