// Backend stand-in: the state shared by icallApi.php and interface/... (one user per phone), seeded from seed.json.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

class Store {
    static final long DAY = 24L * 3600 * 1000;
    /** Order process statuses, by processStatus. */
    static final String[] STATUS = {"", "待安装", "已安装", "复核中", "已取消"};
    static final String[] PRE_STATUS = {"", "待跟进", "已联系", "已报装"};

    final JsonObject seed;
    final List<User> users = new ArrayList<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Set<String> usedCards = new HashSet<>();
    final List<Entry> entries = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<PreOrder> preOrders = new ArrayList<>();
    /** PKCS8 RSA private key (base64) for the app's Alipay signing, and the WeChat API key; made at start. */
    final String alipayKey, wechatKey;
    private int nextId = 1;

    Store(String seedPath) {
        try {
            seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            alipayKey = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + seedPath, e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        wechatKey = UUID.randomUUID().toString().replace("-", "");
        // each city carries its province's id, as the app's model does
        for (JsonObject p : all("provinces")) {
            all(p, "cities").forEach(c -> c.addProperty("provinceId", p.get("id").getAsInt()));
        }
        long now = System.currentTimeMillis();
        for (JsonObject su : all("users")) {
            User u = register(str(su, "phone"), str(su, "pwd"));
            u.created = now - (su.has("daysAgo") ? su.get("daysAgo").getAsLong() : 0) * DAY;
            u.nickname = str(su, "nickname");
            u.realName = str(su, "realName");
            u.inviter = user(str(su, "inviter"));
            u.balance = new BigDecimal(su.has("balance") ? str(su, "balance") : "0");
            u.validity = su.has("validity") ? str(su, "validity") : u.validity;
            u.partner = su.has("partner") ? su.get("partner").getAsInt() : 0;
            u.partnerCash = new BigDecimal(su.has("partnerCash") ? str(su, "partnerCash") : "0");
            if (su.has("level")) {
                settle(fxOrder(u, "level", find("memberLevels", "id", str(su, "level")), "SEED" + u.id + "L", u.created));
            }
            if (su.has("package")) {
                settle(fxOrder(u, "package", find("voicePackages", "id", str(su, "package")), "SEED" + u.id + "P", now));
            }
        }
        for (JsonObject so : all("orders")) {
            JsonObject district = find("districts", "id", str(so, "districtId"));
            Order o = newOrder(user(str(so, "by")), so.get("agentOrder").getAsInt() == 1, find("packages", "id", str(so, "packageId")),
                    city(so.get("cityId").getAsInt()), district, str(so, "street"), str(so, "address"), str(so, "contactName"), str(so, "contactPhone"));
            for (JsonElement step : so.getAsJsonArray("steps")) {
                process(o, step.getAsString(), "", "app.service.example");
            }
        }
    }

    static class User {
        int id;
        String phone, pwd, nickname = "", realName = "", payPwd = "", levelId = "", packageId = "", validity;
        User inviter;
        long created = System.currentTimeMillis(), packageUntil;
        BigDecimal balance = BigDecimal.ZERO, partnerCash = BigDecimal.ZERO;
        byte[] icon;
        int iconVersion, partner; // partner: 0 none, 1 applied, 2 partner
        /** Distribution payout bank card: name, number, card type. */
        String[] bank = {"", "", ""};
        /** Business cash accounts: accountType (2 Alipay, 3 WeChat), realName, account. */
        final List<Object[]> cashAccounts = new ArrayList<>();
    }

    /** A dated record of one user: recharge, commission, cash (withdrawal), fxorder, fee, file, invite. */
    static class Entry {
        int status;
        String kind, type = "", typeName = "", ref = "";
        User user;
        BigDecimal money = BigDecimal.ZERO;
        long time = System.currentTimeMillis();
        JsonObject goods;
    }

    static class Order {
        int id, status = 1;
        User user;
        boolean agent;
        JsonObject pkg, city, district;
        String street, address, contactName, contactPhone, appeal = "", tradeNo = "", notifyUrl = "";
        long created = System.currentTimeMillis();
        float payAmount;
    }

    static class PreOrder {
        int provinceId, cityId, operator, status = 1;
        User user;
        String contactName, contactPhone, expireYear, expireMonth;
        long created = System.currentTimeMillis();
    }

    // ---- users

    User user(String phone) {
        return users.stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    User register(String phone, String pwd) {
        User u = new User();
        u.id = nextId++;
        u.phone = phone;
        u.pwd = pwd;
        u.validity = day(System.currentTimeMillis() + seed.get("newUserDays").getAsLong() * DAY);
        users.add(u);
        return u;
    }

    String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    /** The users the user invited, newest first. */
    List<User> invitees(User u) {
        return newest(users).stream().filter(f -> f.inviter == u).collect(Collectors.toList());
    }

    String iconUrl(User u, String host) {
        return "http://" + host + "/icon/" + u.id + ".png?v=" + u.iconVersion;
    }

    boolean hasPackage(User u) {
        return !u.packageId.isEmpty() && u.packageUntil > System.currentTimeMillis();
    }

    // ---- records

    Entry add(String kind, User u, String type, String typeName, BigDecimal money) {
        Entry e = new Entry();
        e.kind = kind;
        e.user = u;
        e.type = type;
        e.typeName = typeName;
        e.money = money;
        entries.add(e);
        return e;
    }

    /** The user's records of a kind (and type, when not null), newest first. */
    List<Entry> list(String kind, User u, String type) {
        return newest(entries).stream().filter(e -> e.kind.equals(kind) && (u == null || e.user == u) && (type == null || e.type.equals(type)))
                .collect(Collectors.toList());
    }

    BigDecimal sum(String kind, User u, String type) {
        return list(kind, u, type).stream().map(e -> e.money).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    // ---- member levels and voice packages (distribution orders)

    /** Records a distribution order (kind "level" or "package"), unpaid. */
    Entry fxOrder(User u, String kind, JsonObject goods, String orderNo, long time) {
        Entry e = add("fxorder", u, kind, str(goods, kind.equals("level") ? "name" : "describe"), new BigDecimal(str(goods, "price")));
        e.ref = orderNo;
        e.goods = goods;
        e.time = time;
        return e;
    }

    /** Marks a distribution order paid and gives what it bought; a level pays commission up two levels. */
    void settle(Entry order) {
        order.status = 1;
        User u = order.user;
        if (order.type.equals("level")) {
            u.levelId = str(order.goods, "id");
            User up = u.inviter;
            for (int lv = 1; lv <= 2 && up != null; lv++, up = up.inviter) {
                add("commission", up, "" + lv, (lv == 1 ? "好友" : "二级好友") + name(u) + "成为" + str(order.goods, "name"),
                        new BigDecimal(str(order.goods, "commission" + lv))).time = order.time;
            }
        } else {
            long start = Math.max(System.currentTimeMillis(), hasPackage(u) && u.packageId.equals(str(order.goods, "id")) ? u.packageUntil : 0);
            u.packageId = str(order.goods, "id");
            u.packageUntil = start + order.goods.get("days").getAsLong() * DAY;
        }
    }

    String name(User u) {
        return u.nickname.isEmpty() ? u.phone : u.nickname;
    }

    // ---- installation orders

    Order newOrder(User u, boolean agent, JsonObject pkg, JsonObject city, JsonObject district, String street, String address,
                   String contactName, String contactPhone) {
        Order o = new Order();
        o.id = nextId++;
        o.user = u;
        o.agent = agent;
        o.pkg = pkg;
        o.city = city;
        o.district = district;
        o.street = street;
        o.address = address;
        o.contactName = contactName;
        o.contactPhone = contactPhone;
        o.payAmount = pkg.get("priceValue").getAsInt();
        orders.add(o);
        return o;
    }

    /** The client's buttons: process, name, from status, to status. PAY keeps the status and prepares the Alipay trade. */
    static final Object[][] FLOW = {{"CONFIRM", "确认安装", 1, 2}, {"CANCEL", "取消订单", 1, 4}, {"PAY", "在线支付", 2, 2},
            {"CHECK", "申请复核", 2, 3}, {"REVOKE", "撤销复核", 3, 2}};

    /**
     * Moves an order on by a client button: 1 待安装 -CONFIRM-> 2 已安装 (agent fees credited), 1 -CANCEL-> 4 已取消,
     * 2 -CHECK(appeal)-> 3 复核中 -REVOKE-> 2; PAY works in 1 or 2 (no payment ever reaches this stand-in). Returns the refusal, or null.
     */
    String process(Order o, String process, String appeal, String host) {
        Object[] step = null;
        for (Object[] f : FLOW) {
            if (f[0].equals(process) && (f[2].equals(o.status) || process.equals("PAY") && o.status == 1)) {
                step = f;
            }
        }
        if (step == null) {
            return "当前状态不能执行 " + process;
        }
        if (process.equals("CHECK") && appeal.trim().isEmpty()) {
            return "请输入复核内容";
        }
        if (process.equals("PAY")) {
            o.payAmount = o.pkg.get("priceValue").getAsInt() - discount();
            o.tradeNo = "GD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
            o.notifyUrl = "http://" + host + "/interface/order/notify";
        }
        if (process.equals("CHECK")) {
            o.appeal = appeal.trim();
        }
        if (process.equals("CONFIRM") && o.agent) {
            add("fee", o.user, "1", "直接代理收益", o.pkg.get("achievementFee").getAsBigDecimal());
            if (o.user.inviter != null) {
                add("fee", o.user.inviter, "2", "团队管理收益", o.pkg.get("teamFee").getAsBigDecimal());
            }
        }
        o.status = process.equals("PAY") ? o.status : (int) step[3];
        return null;
    }

    /** The client's two buttons for the order's status. */
    Map<String, Object> buttons(Order o) {
        Map<String, Object> b = new LinkedHashMap<>();
        for (Object[] f : FLOW) {
            if (f[2].equals(o.status)) {
                b.put("button" + (b.size() + 1), map("name", f[1], "process", f[0]));
            }
        }
        return b;
    }

    float discount() {
        return Float.parseFloat(str(find("systemParams", "code", "DISCOUNT_ONLINE_PAY"), "paramValue"));
    }

    // ---- seed data

    List<JsonObject> all(String name) {
        return all(seed, name);
    }

    /** The objects of an array of the seed object. */
    static List<JsonObject> all(JsonObject o, String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(name)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static <T> List<T> newest(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** The seed entry of the array whose key has the value (compared as text), or null. */
    JsonObject find(String name, String key, String value) {
        return all(name).stream().filter(o -> o.has(key) && o.get(key).getAsString().equals(value)).findFirst().orElse(null);
    }

    JsonObject city(int id) {
        return all("provinces").stream().flatMap(p -> all(p, "cities").stream()).filter(c -> c.get("id").getAsInt() == id).findFirst().orElse(null);
    }

    JsonObject province(int id) {
        return find("provinces", "id", "" + id);
    }

    // ---- helpers

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A positive amount with at most two decimals, or null. */
    static BigDecimal amount(String s) {
        try {
            BigDecimal v = new BigDecimal(s.trim());
            return v.signum() > 0 && v.scale() <= 2 ? v : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    /** Items of a 1-based page. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() || size <= 0 ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
