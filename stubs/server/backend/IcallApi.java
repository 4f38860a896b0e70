// Backend stand-in: the icallApi.php actions (calls, recharge, distribution, payments), answered from the Store.
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import backend.BackendServer.Req;
import backend.BackendServer.Upload;
import backend.Store.Entry;
import backend.Store.User;

import static backend.Store.map;
import static backend.Store.money;
import static backend.Store.str;

/** Replies {"code", "msg", "data"}: 1 success, 102 a missing parameter, 103 an unknown action, the rest per action. */
class IcallApi {
    private static final Map<String, String[]> REQUIRED = new HashMap<>();

    static {
        String[][] table = {
                {"REG", "pwd"}, {"LOGIN", "pwd"}, {"SENDMSG", "vcode"}, {"REPPWD", "pwd"}, {"RECHARGE", "cardnum", "cardpwd"},
                {"SWITCHINGUSER", "newphone"}, {"BALANCE"}, {"RECHARGELOG"}, {"CALLBACK", "called"}, {"FX_GETUSER"},
                {"FX_UPLOADUSER"}, {"FX_APPLYACCT", "atype", "acctnum", "name"}, {"FX_GETAPPLYACCT"}, {"FX_APPLYCASH", "money", "paytype"},
                {"FX_GETAPPLYSET"}, {"FX_GETLOWER"}, {"FX_GETRBLIST"}, {"FX_GETLEVELGOODS"}, {"FX_SETPAYPWD", "type", "paypwd"},
                {"FX_APPLYLOG"}, {"FX_PAYLEVELGOODS", "order_no", "gid", "paytype"}, {"ALIPAY"}, {"WXPAY"}, {"PACKAGE"},
                {"PACKAGEORDER", "order_no", "goodsid", "paytype"}, {"FX_CHK_HEHUOREN"}, {"FX_BE_HEHUOREN", "name", "tel", "type"},
                {"FX_INF_HEHUOREN"}, {"FX_HHR_TIXIAN", "money", "paytype"}, {"FXEXPLAIN"}};
        for (String[] row : table) {
            REQUIRED.put(row[0], row.clone());
            REQUIRED.get(row[0])[0] = "phone";
        }
    }

    private final Store st;

    IcallApi(Store st) {
        this.st = st;
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    Map<String, Object> handle(Req r) {
        String action = r.str("action");
        String[] required = REQUIRED.get(action);
        if (required == null) {
            return reply(103, "接口请求错误: 未知操作 " + action, null);
        }
        for (String p : required) {
            if (r.str(p).isEmpty()) {
                return reply(102, "参数不完整: " + p, null);
            }
        }
        String phone = r.str("phone");
        User u = st.user(phone);
        switch (action) {
            case "REG":
                if (u != null) {
                    return reply(2, "该号码已注册", null);
                }
                u = st.register(phone, r.str("pwd"));
                return reply(1, "注册成功", map("uid", "" + u.id));
            case "SENDMSG":
                st.smsCodes.put(phone, r.str("vcode"));
                return reply(1, "验证码已发送至" + phone, null);
            case "ALIPAY": {
                JsonObject a = st.seed.getAsJsonObject("alipay");
                return reply(1, "", map("merchantid", str(a, "merchantid"), "collection_account", str(a, "collection_account"), "ad_pkey", st.alipayKey));
            }
            case "WXPAY": {
                JsonObject w = st.seed.getAsJsonObject("wxpay");
                return reply(1, "", map("appid", str(w, "appid"), "mchid", str(w, "mchid"), "appkey", st.wechatKey));
            }
            case "PACKAGE":
            case "FX_GETLEVELGOODS": {
                String name = action.equals("PACKAGE") ? "describe" : "name";
                return reply(1, "", st.all(name.equals("name") ? "memberLevels" : "voicePackages").stream()
                        .map(g -> map("id", str(g, "id"), name, str(g, name), "price", str(g, "price"))).collect(Collectors.toList()));
            }
            case "FXEXPLAIN": {
                StringBuilder text = new StringBuilder();
                for (com.google.gson.JsonElement line : st.seed.getAsJsonObject("pages").getAsJsonObject("FXEXPLAIN").getAsJsonArray("body")) {
                    text.append(line.getAsString());
                }
                for (JsonObject lv : st.all("memberLevels")) {
                    text.append("\n").append(str(lv, "name")).append("：").append(str(lv, "price")).append("元");
                }
                return reply(1, "", text.toString());
            }
            default:
                break;
        }
        if (u == null) {
            boolean three = action.equals("LOGIN") || action.equals("SWITCHINGUSER") || action.equals("CALLBACK");
            return reply(action.equals("REPPWD") ? 2 : three ? 3 : 4, "用户不存在", null);
        }
        switch (action) {
            case "LOGIN":
                return u.pwd.equals(r.str("pwd")) ? reply(1, "登录成功", map("uid", "" + u.id))
                        : reply(2, "密码错误", null);
            case "REPPWD":
                u.pwd = r.str("pwd");
                return reply(1, "密码修改成功", map("newpwd", u.pwd));
            case "RECHARGE":
                return recharge(u, r.str("cardnum"), r.str("cardpwd"));
            case "SWITCHINGUSER": {
                String to = r.str("newphone");
                if (!to.matches("1\\d{10}") || st.user(to) != null) {
                    return reply(2, st.user(to) != null ? "新号码已注册" : "新号码不正确", null);
                }
                u.phone = to;
                return reply(1, "换号成功", null);
            }
            case "BALANCE": {
                boolean pkg = st.hasPackage(u);
                JsonObject vp = pkg ? st.find("voicePackages", "id", u.packageId) : null;
                return reply(1, "", map("balance", money(u.balance), "validity", u.validity,
                        "package_name", pkg ? str(vp, "describe") : "", "package_time", pkg ? Store.day(u.packageUntil) : ""));
            }
            case "RECHARGELOG": {
                User me = u;
                return reply(1, "", st.list("recharge", u, null).stream().map(e -> map("phone", me.phone, "time", Store.time(e.time),
                        "type", e.type, "typename", e.typeName)).collect(Collectors.toList()));
            }
            case "CALLBACK": {
                if (u.validity.compareTo(Store.day(System.currentTimeMillis())) < 0) {
                    return reply(2, "账户已过期，请充值", null);
                }
                if (u.balance.signum() <= 0 && !st.hasPackage(u)) {
                    return reply(2, "余额不足，请充值", null);
                }
                return reply(1, "回拨已发起，请留意" + u.phone + "的来电，接通后将呼叫" + r.str("called"), null);
            }
            case "FX_GETUSER":
                return fxUser(u, r.host);
            case "FX_UPLOADUSER": {
                String nick = r.str("nickname");
                Upload icon = r.files.isEmpty() ? null : r.files.get(0);
                if (nick.isEmpty() && icon == null) {
                    return reply(2, "没有要修改的资料", null);
                }
                if (!nick.isEmpty()) {
                    u.nickname = nick;
                }
                if (icon != null) {
                    u.icon = icon.data;
                    u.iconVersion++;
                }
                return reply(1, "修改成功", null);
            }
            case "FX_APPLYACCT":
                if (!r.str("atype").equals("1")) {
                    return reply(2, "账户类型错误", null);
                }
                u.bank = new String[]{r.str("name"), r.str("acctnum"), r.str("card_type")};
                return reply(1, "银行卡账户设置成功", null);
            case "FX_GETAPPLYACCT":
                return reply(1, "", map("name", u.bank[0], "acctnum", u.bank[1], "card_type", u.bank[2]));
            case "FX_GETAPPLYSET": {
                JsonObject c = st.seed.getAsJsonObject("cashLimits");
                return reply(1, "", map("min_price", str(c, "min_price"), "max_price", str(c, "max_price"), "day_price", str(c, "day_price")));
            }
            case "FX_APPLYCASH":
                return applyCash(u, r.str("money"));
            case "FX_GETLOWER": {
                List<User> all = st.invitees(u);
                Map<String, Object> m = reply(1, "", null);
                m.put("level1", map("num", all.size(), "data", Store.page(all, r.num("p", 1), r.num("num", 20)).stream().map(f -> map(
                        "nickname", f.nickname, "icon", st.iconUrl(f, r.host), "level_id", f.levelId.isEmpty() ? "0" : "1",
                        "level_name", f.levelId.isEmpty() ? "普通用户" : str(st.find("memberLevels", "id", f.levelId), "name"), "phone", f.phone,
                        "uid", "" + f.id, "addtime", "" + f.created / 1000)).collect(Collectors.toList())));
                return m;
            }
            case "FX_GETRBLIST":
                return paged(st.list("commission", u, null), r, e -> map("money", money(e.money), "remark", e.typeName,
                        "addtime", Store.time(e.time)));
            case "FX_SETPAYPWD":
                return payPassword(u, r.str("type"), r.str("paypwd"));
            case "FX_APPLYLOG":
                return paged(st.list("cash", u, r.str("type")), r, e -> map("money", money(e.money), "status", "提现到" + e.typeName + " 审核中",
                        "addtime", Store.time(e.time)));
            case "FX_PAYLEVELGOODS":
                return buy(u, "level", st.find("memberLevels", "id", r.str("gid")), r.str("order_no"), r.host);
            case "PACKAGEORDER":
                return buy(u, "package", st.find("voicePackages", "id", r.str("goodsid")), r.str("order_no"), r.host);
            case "FX_CHK_HEHUOREN":
                return u.partner == 2 ? reply(1, "合伙人", null) : u.partner == 1 ? reply(2, "合伙人申请审核中", null) : reply(3, "还不是合伙人", null);
            case "FX_BE_HEHUOREN":
                if (u.partner == 2) {
                    return reply(2, "你已是合伙人", null);
                }
                if (u.partner == 1) {
                    return reply(3, "申请已提交，请耐心等待审核", null);
                }
                if (u.levelId.isEmpty()) {
                    return reply(4, "请先成为会员", null);
                }
                u.partner = 1;
                return reply(1, r.str("name") + "的合伙人申请已提交", null);
            case "FX_INF_HEHUOREN":
                return u.partner == 2 ? reply(1, "", partnerData(u)) : reply(2, "还不是合伙人", null);
            case "FX_HHR_TIXIAN": {
                if (u.partner != 2) {
                    return reply(2, "还不是合伙人", null);
                }
                BigDecimal m = Store.amount(r.str("money"));
                if (m == null) {
                    return reply(2, "金额不正确", null);
                }
                if (m.compareTo(u.partnerCash) > 0) {
                    return reply(3, "可提现佣金不足", null);
                }
                if (u.bank[1].isEmpty()) {
                    return reply(4, "请先设置提现账户", null);
                }
                u.partnerCash = u.partnerCash.subtract(m);
                return reply(1, "提现申请已提交，等待审核", null);
            }
            default:
                return reply(103, "接口请求错误", null);
        }
    }

    /** A page (p, num) of records as data. */
    private static Map<String, Object> paged(List<Entry> all, Req r, Function<Entry, Object> row) {
        return reply(1, "", Store.page(all, r.num("p", 1), r.num("num", 20)).stream().map(row).collect(Collectors.toList()));
    }

    private Map<String, Object> recharge(User u, String num, String pwd) {
        JsonObject card = st.find("cards", "num", num);
        if (card == null || !str(card, "pwd").equals(pwd)) {
            return reply(2, "卡号或密码错误", null);
        }
        if (st.usedCards.contains(num)) {
            return reply(3, "充值卡已被使用", null);
        }
        st.usedCards.add(num);
        BigDecimal amount = new BigDecimal(str(card, "amount"));
        u.balance = u.balance.add(amount);
        long now = System.currentTimeMillis();
        String today = Store.day(now);
        long base = u.validity.compareTo(today) > 0 ? parseDay(u.validity) : now;
        u.validity = Store.day(base + card.get("days").getAsLong() * Store.DAY);
        st.add("recharge", u, "1", "充值卡充值", amount);
        return reply(1, "充值成功", null);
    }

    private static long parseDay(String day) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
        } catch (java.text.ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /** Commission figures: z earned, y paid out (none: no withdrawal leaves review here), d awaiting review, w left to withdraw. */
    private BigDecimal[] cash(User u) {
        BigDecimal z = st.sum("commission", u, null), d = st.sum("cash", u, "1");
        return new BigDecimal[]{z, BigDecimal.ZERO, d, z.subtract(d)};
    }

    /** A withdrawal of commission to the bank card, left in review. */
    private Map<String, Object> applyCash(User u, String moneyText) {
        BigDecimal m = Store.amount(moneyText);
        if (m == null) {
            return reply(2, "金额不正确", null);
        }
        if (u.bank[1].isEmpty()) {
            return reply(3, "请先设置提现账户", null);
        }
        JsonObject lim = st.seed.getAsJsonObject("cashLimits");
        if (m.compareTo(new BigDecimal(str(lim, "min_price"))) < 0 || m.compareTo(new BigDecimal(str(lim, "max_price"))) > 0) {
            return reply(2, "提现金额应在" + str(lim, "min_price") + "到" + str(lim, "max_price") + "元之间", null);
        }
        if (m.compareTo(cash(u)[3]) > 0) {
            return reply(2, "可提现佣金不足", null);
        }
        BigDecimal today = st.list("cash", u, "1").stream().filter(e -> daysAgo(e.time) == 0).map(e -> e.money).reduce(BigDecimal.ZERO, BigDecimal::add);
        if (today.add(m).compareTo(new BigDecimal(str(lim, "day_price"))) > 0) {
            return reply(2, "超出每日提现额度", null);
        }
        st.add("cash", u, "1", "银行卡", m);
        return reply(1, "提现申请已提交，等待审核", null);
    }

    private Map<String, Object> fxUser(User u, String host) {
        BigDecimal[] c = cash(u);
        JsonObject lv = st.find("memberLevels", "id", u.levelId);
        User p = u.inviter;
        List<List<User>> levels = friends(u);
        long members = levels.get(0).stream().filter(f -> !f.levelId.isEmpty()).count(), direct = levels.get(0).size();
        Map<String, Object> data = map(
                "level", map("parent", map("nickname", p == null ? "" : p.nickname, "phone", p == null ? "" : p.phone,
                        "icon", p == null ? "" : st.iconUrl(p, host)), "level1", levels.get(0).size(), "level2", levels.get(1).size(), "level3", levels.get(2).size()),
                "y_cash", money(c[1]), "d_cash", money(c[2]), "w_cash", money(c[3]), "z_cash", money(c[0]),
                "nickname", u.nickname, "icon", st.iconUrl(u, host), "level_name", lv == null ? "" : str(lv, "name"),
                "create_time", "" + u.created / 1000);
        Map<String, Object> m = reply(1, "", data);
        m.put("num", map("nonmember", "" + (direct - members), "member", "" + members));
        return m;
    }

    private Map<String, Object> payPassword(User u, String type, String pwd) {
        switch (type) {
            case "1":
                if (pwd.length() < 6) {
                    return reply(2, "支付密码至少6位", null);
                }
                u.payPwd = pwd;
                return reply(1, "支付密码设置成功", null);
            case "2":
                if (u.payPwd.isEmpty()) {
                    return reply(3, "还未设置支付密码", null);
                }
                return u.payPwd.equals(pwd) ? reply(1, "验证成功", null) : reply(2, "支付密码错误", null);
            case "3":
                return u.payPwd.isEmpty() ? reply(2, "还未设置支付密码", null) : reply(1, "已设置支付密码", null);
            default:
                return reply(2, "类型错误", null);
        }
    }

    /** Records a member level or voice package order, unpaid: the app pays it through Alipay, which never pays here. */
    private Map<String, Object> buy(User u, String kind, JsonObject goods, String orderNo, String host) {
        if (goods == null) {
            return reply(2, "商品不存在", null);
        }
        if (kind.equals("level") && u.levelId.equals(str(goods, "id"))) {
            return reply(3, "你已是" + str(goods, "name"), null);
        }
        if (st.list("fxorder", null, null).stream().anyMatch(e -> e.ref.equals(orderNo))) {
            return reply(3, "订单号重复", null);
        }
        st.fxOrder(u, kind, goods, orderNo, System.currentTimeMillis());
        return reply(1, "订单已生成，等待支付", map("notify_url", "http://" + host + "/alipay/notify"));
    }

    /** The friends of the first, second and third level. */
    private List<List<User>> friends(User u) {
        List<List<User>> levels = new ArrayList<>();
        List<User> ring = st.invitees(u);
        for (int i = 0; i < 3; i++) {
            levels.add(ring);
            List<User> next = new ArrayList<>();
            for (User f : ring) {
                next.addAll(st.invitees(f));
            }
            ring = next;
        }
        return levels;
    }

    private static int daysAgo(long t) {
        return (int) Math.round((parseDay(Store.day(System.currentTimeMillis())) - parseDay(Store.day(t))) / (double) Store.DAY);
    }

    /** Partner totals over the friends of three levels, and the last seven days of each. */
    private Map<String, Object> partnerData(User u) {
        List<User> team = friends(u).stream().flatMap(List::stream).collect(Collectors.toList());
        List<Object> deals = new ArrayList<>(), prices = new ArrayList<>(), children = new ArrayList<>();
        int allDeal = 0, allPrice = 0;
        int[] dDeal = new int[7], dPrice = new int[7], dChild = new int[7];
        for (Entry e : st.list("fxorder", null, "level")) {
            if (e.status == 1 && team.contains(e.user)) {
                allDeal++;
                allPrice += e.money.intValue();
                int ago = daysAgo(e.time);
                if (ago >= 0 && ago < 7) {
                    dDeal[6 - ago]++;
                    dPrice[6 - ago] += e.money.intValue();
                }
            }
        }
        for (User f : team) {
            int ago = daysAgo(f.created);
            if (ago >= 0 && ago < 7) {
                dChild[6 - ago]++;
            }
        }
        for (int i = 0; i < 7; i++) {
            deals.add(map("count", dDeal[i]));
            prices.add(map("count", dPrice[i]));
            children.add(map("count", dChild[i]));
        }
        return map("allDeal", allDeal, "allPrice", allPrice, "allChild", team.size(), "cash", u.partnerCash.intValue(),
                "dailyDeal", deals, "dailyPrice", prices, "dailyChild", children);
    }
}
