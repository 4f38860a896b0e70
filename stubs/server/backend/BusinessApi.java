// Backend stand-in: the business interface/... calls, pageContent/show and the other web pages and icons, answered from the Store.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import backend.BackendServer.Req;
import backend.BackendServer.Res;
import backend.BackendServer.Upload;
import backend.Store.Entry;
import backend.Store.Order;
import backend.Store.PreOrder;
import backend.Store.User;

import static backend.Store.map;
import static backend.Store.money;
import static backend.Store.str;

/** Replies ResponseData {"code", "data", "reason", "result"}; an unknown token gets code "101002". */
class BusinessApi {
    private final Store st;

    BusinessApi(Store st) {
        this.st = st;
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", "0", "data", data, "reason", "成功", "result", true);
    }

    private static Map<String, Object> fail(String code, String reason) {
        return map("code", code, "data", null, "reason", reason, "result", false);
    }

    /** The first of the named parameters that is missing, or null. */
    private static String missing(Req r, String... names) {
        for (String n : names) {
            if (r.str(n).isEmpty()) {
                return n;
            }
        }
        return null;
    }

    Map<String, Object> handle(Req r, String route) {
        boolean open = route.startsWith("basic/") || route.startsWith("parameter/") || route.equals("account/regist") || route.equals("account/login");
        User u = open ? null : st.tokens.get(r.str("token"));
        if (!open && u == null) {
            return fail("101002", "登录已失效，请重新登录");
        }
        String absent = missing(r, NEEDS.getOrDefault(route, new String[0]));
        if (absent != null) {
            return fail("102001", "缺少参数 " + absent);
        }
        switch (route) {
            case "parameter/systemParam/get": {
                JsonObject p = st.find("systemParams", "code", r.str("code"));
                return p == null ? fail("103001", "参数不存在") : ok(p);
            }
            case "basic/province/list":
                return ok(st.seed.get("provinces"));
            case "basic/district/list":
                return ok(filter("districts", "cityId", r.str("cityId")));
            case "basic/streetVillage/list":
                return ok(filter("streets", "districtId", r.str("districtId")));
            case "basic/productType/list":
                return ok(st.seed.get("productTypes"));
            case "basic/productPackage/list": {
                return ok(filter("packages", "type", r.str("type")).stream()
                        .filter(p -> p.getAsJsonArray("cityIds").contains(new JsonPrimitive(r.num("cityId", -1)))).collect(Collectors.toList()));
            }
            case "account/regist": {
                User me = st.user(r.str("mobile"));
                if (me != null && !me.pwd.equals(r.str("password"))) {
                    return fail("100011", "该手机号已注册");
                }
                if (me == null) {
                    me = st.register(r.str("mobile"), r.str("password"));
                }
                User inviter = st.user(r.str("intviteMobile"));
                if (me.inviter == null && inviter != null && inviter != me) {
                    me.inviter = inviter;
                }
                return ok(user(me, st.newToken(me)));
            }
            case "account/login": {
                User me = st.user(r.str("mobile"));
                if (me == null) {
                    return fail("100014", "用户不存在");
                }
                return me.pwd.equals(r.str("password")) ? ok(user(me, st.newToken(me))) : fail("100015", "密码错误");
            }
            case "account/logout":
                st.tokens.remove(r.str("token"));
                return ok(null);
            case "account/realName/update":
                u.realName = r.str("realName");
                return ok(user(u, null));
            case "account/password/update": {
                String np = r.str("newPassword");
                if (np.length() < 6 || np.length() > 15) {
                    return fail("103001", "请输入6-15位新密码");
                }
                // the app also sets it through icallApi REPPWD at the same time; the new one already in place counts
                if (!u.pwd.equals(r.str("oldPassword")) && !u.pwd.equals(np)) {
                    return fail("100015", "原密码错误");
                }
                u.pwd = np;
                return ok(null);
            }
            case "order/save":
            case "order/saveAndPay": {
                JsonObject pkg = st.find("packages", "id", r.str("productPackageId"));
                JsonObject city = st.city(r.num("cityId", 0));
                if (pkg == null || city == null) {
                    return fail("103001", pkg == null ? "套餐不存在" : "城市不存在");
                }
                JsonObject district = st.find("districts", "id", r.str("districtId"));
                Order o = st.newOrder(u, r.num("agentOrder", 0) == 1, pkg, city, district, r.str("streetVillageName"), r.str("address"),
                        r.str("contactName"), r.str("contactPhone"));
                if (route.endsWith("AndPay")) {
                    st.process(o, "PAY", "", r.host);
                }
                return ok(order(o));
            }
            case "order/list": {
                boolean agent = r.num("agentOrder", 0) == 1;
                int status = r.num("processStatus", -1);
                return ok(listData(Store.newest(st.orders).stream().filter(o -> o.user == u && o.agent == agent && (status <= 0 || o.status == status))
                        .map(this::order).collect(Collectors.toList()), r));
            }
            case "order/process":
            case "order/get": {
                Order o = st.orders.stream().filter(x -> x.user == u && ("" + x.id).equals(r.str("orderId"))).findFirst().orElse(null);
                if (o == null) {
                    return fail("103001", "订单不存在");
                }
                String refused = route.equals("order/get") ? null : st.process(o, r.str("process"), r.str("appeal"), r.host);
                return refused == null ? ok(order(o)) : fail("103001", refused);
            }
            case "agent/info/get":
                return ok(user(u, null));
            case "agent/status/count/list":
                return ok(statusCounts(u));
            case "preOrder/save": {
                PreOrder p = new PreOrder();
                p.user = u;
                p.contactName = r.str("contactName");
                p.contactPhone = r.str("contactPhone");
                p.provinceId = r.num("provinceId", 0);
                p.cityId = r.num("cityId", 0);
                p.expireYear = r.str("expireYear");
                p.expireMonth = r.str("expireMonth");
                p.operator = r.num("currentServiceOperator", 0);
                st.preOrders.add(p);
                return ok(preOrder(p));
            }
            case "preOrder/list": {
                int status = r.num("processStatus", -1);
                return ok(listData(Store.newest(st.preOrders).stream().filter(p -> p.user == u && (status <= 0 || p.status == status))
                        .map(this::preOrder).collect(Collectors.toList()), r));
            }
            case "file/preOrder/upload": {
                if (r.files.isEmpty()) {
                    return fail("102001", "没有上传文件");
                }
                for (Upload f : r.files) {
                    st.add("file", u, "", "", BigDecimal.ZERO).ref = f.filename;
                }
                return ok(r.files.stream().map(f -> f.filename).collect(Collectors.toList()));
            }
            case "agent/team/member/list":
                return ok(page(st.invitees(u), r).stream().map(m -> user(m, null)).collect(Collectors.toList()));
            case "agent/member/invite/sms":
                return invite(u, r.str("invitees"));
            case "account/cash/account/list":
                return ok(accounts(u));
            case "account/cash/account/save": {
                int type = r.num("accountType", 0);
                if (type != 2 && type != 3) {
                    return fail("103001", "账号类型错误");
                }
                u.cashAccounts.removeIf(a -> (int) a[0] == type);
                Object[] a = {type, r.str("realName"), r.str("account")};
                u.cashAccounts.add(a);
                return ok(cashAccount(a));
            }
            case "account/fee/cash": {
                BigDecimal fee = Store.amount(r.str("fee"));
                if (fee == null) {
                    return fail("103001", "金额不正确");
                }
                if (fee.compareTo(feeBalance(u)) > 0) {
                    return fail("103001", "提现金额不能大于账户余额");
                }
                Object[] to = u.cashAccounts.stream().filter(a -> a[0].equals(r.num("accountType", 0)) && a[2].equals(r.str("account")))
                        .findFirst().orElse(null);
                if (to == null) {
                    return fail("103001", "提现账户不存在");
                }
                st.add("fee", u, "3", "提现到" + typeName((int) to[0]) + " " + to[2], fee.negate());
                return ok(user(u, null));
            }
            case "account/fee/record/list":
                return ok(listData(st.list("fee", u, null).stream().map(e -> map("typeName", e.typeName, "fee", money(e.money),
                        "formattedCreateDate", Store.time(e.time))).collect(Collectors.toList()), r));
            case "agent/team/achievement/list":
                return ok(page(st.invitees(u), r).stream().map(m -> {
                    List<Order> done = st.orders.stream().filter(o -> o.user == m && o.agent && (o.status == 2 || o.status == 3)).collect(Collectors.toList());
                    return map("value1", "" + done.size(),
                            "value2", "" + done.stream().mapToInt(o -> o.pkg.get("priceValue").getAsInt()).sum(), "agent", user(m, null));
                }).collect(Collectors.toList()));
            default:
                return fail("104001", "接口不存在 " + route);
        }
    }

    /** The parameters each call needs besides the token. */
    private static final Map<String, String[]> NEEDS = new HashMap<>();

    static {
        String[][] table = {{"parameter/systemParam/get", "code"}, {"basic/district/list", "cityId"}, {"basic/streetVillage/list", "districtId"},
                {"basic/productPackage/list", "type", "cityId"}, {"account/regist", "mobile", "password"}, {"account/login", "mobile", "password"},
                {"account/realName/update", "realName"}, {"account/password/update", "oldPassword", "newPassword"},
                {"order/save", "contactName", "contactPhone", "cityId", "productPackageId"},
                {"order/saveAndPay", "contactName", "contactPhone", "cityId", "productPackageId"}, {"order/process", "orderId", "process"},
                {"order/get", "orderId"}, {"preOrder/save", "contactPhone", "expireYear", "expireMonth"}, {"agent/member/invite/sms", "invitees"},
                {"account/cash/account/save", "accountType", "account", "realName"}, {"account/fee/cash", "fee", "account", "accountType"}};
        for (String[] row : table) {
            NEEDS.put(row[0], Arrays.copyOfRange(row, 1, row.length));
        }
    }

    private List<JsonObject> filter(String name, String key, String value) {
        return st.all(name).stream().filter(o -> str(o, key).equals(value)).collect(Collectors.toList());
    }


    private static <T> List<T> page(List<T> all, Req r) {
        return Store.page(all, r.num("pageNumber", 1), r.num("pageSize", 20));
    }

    /** ListData: the page's results. */
    private static Map<String, Object> listData(List<Object> all, Req r) {
        return map("results", page(all, r));
    }

    private BigDecimal feeBalance(User u) {
        return st.sum("fee", u, null);
    }

    /** The NewUser shape, with the agent's income figures. */
    private Map<String, Object> user(User u, String token) {
        BigDecimal one = st.sum("fee", u, "1"), two = st.sum("fee", u, "2");
        // fees of agent orders not yet installed: own ones and the team's
        BigDecimal unconfirmed = st.orders.stream().filter(o -> o.agent && o.status == 1 && (o.user == u || o.user.inviter == u))
                .map(o -> o.pkg.get(o.user == u ? "achievementFee" : "teamFee").getAsBigDecimal()).reduce(BigDecimal.ZERO, BigDecimal::add);
        return map("userToken", token, "mobile", u.phone, "realName", u.realName, "cashAccounts", accounts(u),
                "balance", money(feeBalance(u)), "teamCount", "" + st.invitees(u).size(),
                "sumFeeLevelOne", money(one), "sumFeeLevelTwo", money(two), "sumAchievementFee", money(one.add(two)),
                "sumCash", money(st.sum("fee", u, "3").negate()), "unconfirmedIncome", money(unconfirmed));
    }

    private static String typeName(int accountType) {
        return accountType == 2 ? "支付宝" : "微信";
    }

    private static List<Object> accounts(User u) {
        return u.cashAccounts.stream().map(BusinessApi::cashAccount).collect(Collectors.toList());
    }

    private static Map<String, Object> cashAccount(Object[] a) {
        return map("accountType", a[0], "accountTypeName", typeName((int) a[0]), "realName", a[1], "account", a[2]);
    }

    /** An Order; no payment ever reaches this stand-in, so each one is unpaid. */
    private Map<String, Object> order(Order o) {
        return map("id", o.id, "contactName", o.contactName, "contactPhone", o.contactPhone,
                "provinceName", str(st.province(o.city.get("provinceId").getAsInt()), "name"), "cityName", str(o.city, "name"),
                "districtName", str(o.district, "name"), "streetVillageName", o.street, "address", o.address, "createDate", o.created,
                "productPackage", o.pkg, "payStatusName", "未支付", "payAmount", o.payAmount, "processStatusName", Store.STATUS[o.status],
                "formattedFeeLevelOne", money(o.pkg.get("achievementFee").getAsBigDecimal()),
                "notifyUrl", o.notifyUrl, "orderInfoStr", o.tradeNo, "appeal", o.appeal, "buttons", st.buttons(o));
    }

    private Map<String, Object> preOrder(PreOrder p) {
        return map("contactName", p.contactName, "contactPhone", p.contactPhone, "createDate", p.created,
                "processStatusName", Store.PRE_STATUS[p.status], "feeLevelOne", st.seed.get("preOrderFee").getAsString());
    }

    /** {1: installed orders by status, 2: pre-installs by status}; each list starts with the total. */
    private Map<String, Object> statusCounts(User u) {
        List<Object> installed = new ArrayList<>(), expected = new ArrayList<>();
        int[] n = new int[Store.STATUS.length], m = new int[Store.PRE_STATUS.length];
        for (Order o : st.orders) {
            if (o.user == u && o.agent) {
                n[0]++;
                n[o.status]++;
            }
        }
        for (PreOrder p : st.preOrders) {
            if (p.user == u) {
                m[0]++;
                m[p.status]++;
            }
        }
        for (int i = 0; i < n.length; i++) {
            installed.add(map("processStatus", i, "processStatusName", i == 0 ? "报装用户总数" : Store.STATUS[i], "value", n[i]));
        }
        for (int i = 0; i < m.length; i++) {
            expected.add(map("processStatus", i, "processStatusName", i == 0 ? "预报装用户总数" : Store.PRE_STATUS[i], "value", m[i]));
        }
        return map("1", installed, "2", expected);
    }

    /** Records an SMS invitation to each picked contact ([{"name", "phone"}, ...]). */
    private Map<String, Object> invite(User u, String json) {
        int sent = 0;
        for (JsonElement c : new JsonParser().parse(json).getAsJsonArray()) {
            String phone = str(c.getAsJsonObject(), "phone").replaceAll("[^0-9+]", "");
            if (!phone.isEmpty()) {
                Entry e = st.add("invite", u, "", str(c.getAsJsonObject(), "name"), BigDecimal.ZERO);
                e.ref = phone;
                sent++;
            }
        }
        return sent == 0 ? fail("102001", "请选择联系人") : ok(sent);
    }

    // ---- pages and icons

    Res page(Req r) {
        String path = r.path;
        if (path.startsWith("/icon/")) {
            return icon(path.replaceAll("\\D", ""));
        }
        String key = path.equals("/pageContent/show") ? r.str("code") : path.replaceAll("^/([^/]*).*", "$1");
        JsonObject page = st.seed.getAsJsonObject("pages").getAsJsonObject(key);
        if (page == null) {
            return Res.text(404, "text/html", html("页面不存在", "<p>" + esc(path) + " " + esc(key) + "</p>"));
        }
        StringBuilder body = new StringBuilder();
        for (JsonElement p : page.getAsJsonArray("body")) {
            body.append("<p>").append(esc(p.getAsString())).append("</p>");
        }
        // the lists a page speaks of come from the current data
        if (key.equals("zdl")) {
            for (JsonObject lv : st.all("memberLevels")) {
                body.append("<li>").append(esc(str(lv, "name"))).append(" ").append(esc(str(lv, "price"))).append("元</li>");
            }
        } else if (key.equals("exp")) {
            for (JsonObject vp : st.all("voicePackages")) {
                body.append("<li>").append(esc(str(vp, "describe"))).append(" ").append(esc(str(vp, "price"))).append("元</li>");
            }
        }
        return Res.text(200, "text/html", html(str(page, "title"), body.toString()));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The uploaded avatar, or a plain square in a colour of the user's own. */
    private Res icon(String id) {
        User u = st.users.stream().filter(x -> ("" + x.id).equals(id)).findFirst().orElse(null);
        if (u == null) {
            return Res.text(404, "text/plain", "no such icon");
        }
        if (u.icon != null) {
            boolean png = u.icon.length > 1 && u.icon[0] == (byte) 0x89 && u.icon[1] == 'P';
            return Res.bytes(200, png ? "image/png" : "image/jpeg", u.icon);
        }
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((u.id * 0.17f) % 1f, 0.45f, 0.85f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Res.bytes(200, "image/png", out.toByteArray());
    }
}
