package shopserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 替身商城服务器:"我的"一类接口(代替后台 endpoints.md 第 6、7、8 节:一卡通账户、充值与转账、积分、信用分、白条、
 * 优惠券、红包、分享收益、佣金与提现、客户经理的会员、在线客服排队)。
 */
final class MineRoutes {
    /** 消息表(代付请求写入此表) */
    static final String MESSAGES = "userNews";
    private static final int PAGE = OrderRoutes.PAGE, REFUSED = OrderRoutes.REFUSED;

    private MineRoutes() {
    }

    static void register(ShopServer s) {
        final Db db = s.db;
        // 6 账户、充值、积分、白条、优惠券、红包
        s.route("base/yktinfo/queryAccount", r -> queryAccount(db, r));
        s.route("base/yktinfo/queryYesy", r -> queryYesy(db, r));
        s.route("base/accountdetail/list", r -> accountDetails(db, r));
        s.route("base/yktinfo/transferinfo", r -> transferInfo(db, r));
        s.route("base/yktinfo/transfer", r -> transfer(db, r));
        s.route("mall/customerorder/wxRecharge", r -> wxRecharge(db, r));
        s.route("base/yktinfo/balance", r -> cardBalance(db, r));
        s.route("basedot/baseDot/list", r -> baseDots(db, r));
        s.route("base/yktinfo/getPreCredit", r -> preCredit(db, r));
        s.route("base/yktinfo/queryCredit", r -> queryCredit(db, r));
        s.route("base/creditdetail/list", r -> creditDetails(db, r));
        s.route("base/yktinfo/queryCommAccount", r -> commAccount(db, r));
        s.route("base/yktinfo/queryIou", r -> queryIou(db, r));
        s.route("base/yktinfo/setIou", r -> setIou(db, r));
        s.route("base/ioudetail/list", r -> iouDetails(db, r));
        s.route("mall/cuscoupon/list", r -> couponList(db, r));
        s.route("mall/cuscoupon/viable", r -> couponViable(db, r));
        s.route("mall/cuscoupon/cash", r -> couponCash(db, r));
        s.route("mall/cuscoupon/activation", r -> couponActivate(db, r));
        s.route("mall/userredpacket/get", r -> redPackets(db, r, 1));
        s.route("mall/userredpacket/redpacketList", r -> redPackets(db, r, OrderRoutes.num(r.p("status"), 0)));
        s.route("mall/userredpacket/grab", r -> grab(db, r));
        s.route("mall/redcouNews/list", r -> grabbable(db, r));
        s.route("mall/userredpacket/amount", r -> grabbedAmount(db, r));
        s.route("mall/userredpacket/activation", r -> redPacketActivate(db, r));
        s.route("mall/sysparam/config", r -> sysParam(db));
        s.route("v2/sharehst/reward", r -> shareRewards(db, r));
        s.route("v2/commrecord/incom", r -> commIncome(db, r));
        s.route("v2/commrecord/detail", r -> commDetail(db, r));
        // 7 客户经理(base/agreement/get 由 GoodsRoutes 注册)
        s.route("v2/commrecord/memberDetl", r -> members(db, r));
        s.route("v2/withdraw/apply", r -> withdraw(db, r));
        s.route("v2/withdraw/list", r -> withdrawList(db, r));
        // 8 在线客服
        s.route("v2cusservice/v2CusService/onlineCom", r -> onlineCom(db, r));
        s.route("v2cusservice/v2CusService/cancel", r -> cancelCom(db, r));
    }

    // ------------------------------------------------------------------ 一卡通账户

    /** 用户的一卡通账户(没有时按用户的会员卡号新开一个空账户) */
    static Map<String, Object> account(Db db, Map<String, Object> user) {
        for (Map<String, Object> a : db.t("accounts")) {
            if (OrderRoutes.eq(a.get("userId"), user.get("id"))) {
                // 注册完成时才发会员卡号
                if (OrderRoutes.str(a.get("cardNum")).isEmpty() && user.get("cardNum") != null) {
                    a.put("cardNum", Db.s(user.get("cardNum")));
                }
                return a;
            }
        }
        Map<String, Object> a = Db.row("id", db.newId("ac"), "userId", user.get("id"), "cardNum", OrderRoutes.str(user.get("cardNum")),
                "balance", 0.0, "todayWfsy", 0.0, "totalYesy", 0.0, "integral", 0, "commAccount", 0.0,
                "isUserUseIou", 2, "iouLimit", 1000.0, "iouAccount", 1000.0, "preCredit", 600,
                "creditLevel", "良好", "creditDate", Db.now().substring(0, 10));
        db.t("accounts").add(a);
        return a;
    }

    /** 按会员卡号找账户;该卡属于某个用户而还没有账户时为其开户。没有这张卡时为 null */
    static Map<String, Object> card(Db db, String cardNum) {
        if (cardNum == null || cardNum.trim().isEmpty()) {
            return null;
        }
        for (Map<String, Object> a : db.t("accounts")) {
            if (cardNum.trim().equals(Db.s(a.get("cardNum")))) {
                return a;
            }
        }
        for (Map<String, Object> u : db.t("users")) {
            if (cardNum.trim().equals(Db.s(u.get("cardNum")))) {
                return account(db, u);
            }
        }
        return null;
    }

    /** 卡密码(MD5):用户的卡即其支付密码,无登录的会员卡用 cardPwd */
    static boolean cardPwdOk(Db db, Map<String, Object> card, String md5) {
        Map<String, Object> u = db.get("users", card.get("userId"));
        String want = u != null ? Db.s(u.get("payPassword")) : Db.s(card.get("cardPwd"));
        return md5 != null && want != null && md5.trim().equalsIgnoreCase(want);
    }

    /** 持卡人姓名 */
    static String holderName(Db db, Map<String, Object> card) {
        Map<String, Object> u = db.get("users", card.get("userId"));
        if (u != null) {
            for (String k : new String[]{"realName", "nickname", "mobile"}) {
                if (!OrderRoutes.str(u.get(k)).isEmpty()) {
                    return Db.s(u.get(k));
                }
            }
        }
        return OrderRoutes.str(card.get("realName"));
    }

    /** 余额增减,记一条账户明细(mark -1 支出,1 收入) */
    static void money(Db db, Map<String, Object> acct, double delta, String item) {
        double bal = OrderRoutes.round(Db.d(acct.get("balance")) + delta);
        acct.put("balance", bal);
        db.t("accountDetails").add(Db.row("id", db.newId("ad"), "acctId", acct.get("id"), "item", item,
                "amount", OrderRoutes.round(Math.abs(delta)), "account", bal, "mark", delta < 0 ? -1 : 1, "createDate", Db.now()));
    }

    /** 积分增减,记一条积分明细 */
    static void integral(Db db, Map<String, Object> u, Map<String, Object> acct, int delta, String item) {
        acct.put("integral", Db.i(acct.get("integral")) + delta);
        db.t("creditDetails").add(Db.row("id", db.newId("cd"), "userId", u.get("id"), "item", item,
                "amount", Math.abs(delta), "mark", delta < 0 ? -1 : 1, "createDate", Db.now()));
    }

    /** 佣金增减,记一条佣金记录(itype 0 收入,1 支出) */
    static void commission(Db db, Map<String, Object> u, Map<String, Object> acct, double delta, String item,
                           Map<String, Object> order) {
        acct.put("commAccount", OrderRoutes.round(Db.d(acct.get("commAccount")) + delta));
        db.t("commRecords").add(Db.row("id", db.newId("cr"), "userId", u.get("id"), "itype", delta < 0 ? 1 : 0,
                "commision", OrderRoutes.round(Math.abs(delta)), "createDate", Db.now(), "goodsName", item,
                "goodsPrice", order == null ? 0.0 : OrderRoutes.goodsTotal(order),
                "number", order == null ? "" : Db.s(order.get("id")),
                "cusUser", Db.row("realName", holderName(db, account(db, u)), "mobile", OrderRoutes.str(u.get("mobile")))));
    }

    private static Object queryAccount(Db db, Req r) throws Fail {
        Map<String, Object> a = account(db, r.user());
        return Db.row("account", Db.d(a.get("balance")), "cardNum", OrderRoutes.str(a.get("cardNum")));
    }

    private static Object queryYesy(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        Map<String, Object> a = account(db, u);
        double red = 0;
        for (Map<String, Object> p : db.t("userRedpackets")) {
            if (OrderRoutes.mine(p, u) && Db.i(p.get("isUse")) != 2) {
                red += Db.d(p.get("balance"));
            }
        }
        return Db.row("account", Db.d(a.get("balance")), "todayWfsy", Db.d(a.get("todayWfsy")),
                "totalYesy", Db.d(a.get("totalYesy")), "redPacket", OrderRoutes.round(red));
    }

    private static Object accountDetails(Db db, Req r) throws Fail {
        Map<String, Object> a = account(db, r.user());
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> x : OrderRoutes.newestFirst(db.t("accountDetails"))) {
            if (OrderRoutes.eq(x.get("acctId"), a.get("id"))) {
                items.add(Db.row("item", x.get("item"), "amount", Db.d(x.get("amount")), "account", Db.d(x.get("account")),
                        "mark", Db.i(x.get("mark")), "createDate", x.get("createDate")));
            }
        }
        return origPage(items, r.pageNo());
    }

    private static Object transferInfo(Db db, Req r) throws Fail {
        Map<String, Object> a = account(db, r.user());
        return Db.row("realName", holderName(db, a), "yktNo", OrderRoutes.str(a.get("cardNum")));
    }

    /** 会员卡转账(给某张卡充值):凭转出卡的卡密码 */
    private static Object transfer(Db db, Req r) throws Fail {
        r.user();
        double amount = OrderRoutes.round(Db.d(r.need("amount")));
        if (amount <= 0) {
            throw new Fail(REFUSED, "金额有误");
        }
        Map<String, Object> from = card(db, r.need("fromCardNum"));
        if (from == null || !cardPwdOk(db, from, r.p("fromYktPass"))) {
            throw new Fail(REFUSED, "会员卡号或密码错误");
        }
        Map<String, Object> to = card(db, r.need("toCardNum"));
        if (to == null) {
            throw new Fail(REFUSED, "收款会员卡不存在");
        }
        String name = OrderRoutes.empty(r.p("toUserName"));
        if (!name.isEmpty() && !name.equals(holderName(db, to))) {
            throw new Fail(REFUSED, "收款人姓名与会员卡号不符");
        }
        if (from == to) {
            throw new Fail(REFUSED, "转出卡与收款卡相同");
        }
        if (Db.d(from.get("balance")) < amount) {
            throw new Fail(REFUSED, "会员卡余额不足");
        }
        money(db, from, -amount, "转账至" + to.get("cardNum"));
        money(db, to, amount, "会员卡充值(来自" + from.get("cardNum") + ")");
        return new Msg("充值成功", null);
    }

    /** 微信充值:只回答预支付参数,不入账 */
    private static Object wxRecharge(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        if (Db.d(r.need("amount")) <= 0) {
            throw new Fail(REFUSED, "充值金额有误");
        }
        return OrderRoutes.wxParams("R" + u.get("id") + System.currentTimeMillis());
    }

    private static Object cardBalance(Db db, Req r) throws Fail {
        r.user();
        Map<String, Object> c = card(db, r.need("yktNum"));
        if (c == null || !cardPwdOk(db, c, r.p("yktPwd"))) {
            // 查不到时也带一个空的卡信息(余额查询页只在有 data 时提示 msg)
            throw new Fail(REFUSED, "会员卡号或密码错误", Db.row());
        }
        return Db.row("userName", holderName(db, c), "account", Db.d(c.get("balance")));
    }

    private static Object baseDots(Db db, Req r) {
        List<Object> l = new ArrayList<Object>();
        for (Map<String, Object> d : db.t("baseDots")) {
            l.add(Db.row("dotname", d.get("dotname"), "dotmobile", d.get("dotmobile"), "dotaddr", d.get("dotaddr")));
        }
        return l;
    }

    // ------------------------------------------------------------------ 信用分、积分、佣金、白条

    private static Object preCredit(Db db, Req r) throws Fail {
        Map<String, Object> a = account(db, r.user());
        int pre = Db.i(a.get("preCredit"));
        // 进度条满 100,信用分满 1000
        return Db.row("preCredit", pre, "level", OrderRoutes.str(a.get("creditLevel")),
                "date", OrderRoutes.str(a.get("creditDate")), "progress", String.valueOf(Math.min(100, pre / 10)));
    }

    /** 可用积分与本月获得、本月使用 */
    private static Object queryCredit(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        Map<String, Object> a = account(db, u);
        String month = Db.now().substring(0, 7);
        int add = 0, cost = 0;
        for (Map<String, Object> x : db.t("creditDetails")) {
            if (OrderRoutes.mine(x, u) && OrderRoutes.str(x.get("createDate")).startsWith(month)) {
                if (Db.i(x.get("mark")) == -1) {
                    cost += Db.i(x.get("amount"));
                } else {
                    add += Db.i(x.get("amount"));
                }
            }
        }
        return Db.row("total", Db.i(a.get("integral")), "add", add, "cost", cost);
    }

    private static Object creditDetails(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> x : OrderRoutes.newestFirst(db.t("creditDetails"))) {
            if (OrderRoutes.mine(x, u)) {
                items.add(Db.row("item", x.get("item"), "amount", Db.i(x.get("amount")), "mark", Db.i(x.get("mark")),
                        "createDate", x.get("createDate")));
            }
        }
        return Db.page(items, r.pageNo(), PAGE);
    }

    private static Object commAccount(Db db, Req r) throws Fail {
        return Db.row("commAccount", Db.d(account(db, r.user()).get("commAccount")));
    }

    private static Object queryIou(Db db, Req r) throws Fail {
        Map<String, Object> a = account(db, r.user());
        Map<String, Object> sys = sysRow(db);
        return Db.row("isSysUseIou", sys.containsKey("isSysUseIou") ? Db.i(sys.get("isSysUseIou")) : 1,
                "isUserUseIou", Db.i(a.get("isUserUseIou")), "iouLimit", Db.d(a.get("iouLimit")),
                "iouAccount", Db.d(a.get("iouAccount")));
    }

    /** 申请开通白条 */
    private static Object setIou(Db db, Req r) throws Fail {
        Map<String, Object> a = account(db, r.user());
        int st = Db.i(a.get("isUserUseIou"));
        if (st == 1) {
            throw new Fail(REFUSED, "白条已开通");
        }
        if (st != 2) {
            throw new Fail(REFUSED, "您暂不符合开通白条的条件");
        }
        a.put("isUserUseIou", 1);
        return new Msg("白条开通成功", null);
    }

    private static Object iouDetails(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> x : OrderRoutes.newestFirst(db.t("iouDetails"))) {
            if (OrderRoutes.mine(x, u)) {
                items.add(Db.row("item", x.get("item"), "amount", Db.d(x.get("amount")), "createDate", x.get("createDate")));
            }
        }
        return Db.page(items, r.pageNo(), PAGE);
    }

    // ------------------------------------------------------------------ 优惠券

    /** 1 未使用,2 已使用,3 已过期 */
    static int couponStatus(Map<String, Object> cc, Map<String, Object> sys) {
        int st = Db.i(cc.get("status"));
        if (st == 1 && !OrderRoutes.str(sys.get("endDate")).isEmpty()
                && OrderRoutes.str(sys.get("endDate")).compareTo(Db.now()) < 0) {
            return 3;
        }
        return st;
    }

    /** 优惠券能否用于该商品:现金券(couponType 4)只能兑现;限定了商品或店铺时须相符,商品须允许用券 */
    static boolean couponFits(Db db, Map<String, Object> sys, String goodsId) {
        Map<String, Object> g = db.get("goods", goodsId);
        if (g == null || Db.i(sys.get("couponType")) == 4 || (g.containsKey("isPayCoup") && Db.i(g.get("isPayCoup")) != 1)) {
            return false;
        }
        String onlyGoods = OrderRoutes.str(sys.get("goodsId")), onlySeller = OrderRoutes.str(sys.get("sellerId"));
        return (onlyGoods.isEmpty() || onlyGoods.equals(goodsId))
                && (onlySeller.isEmpty() || onlySeller.equals(Db.s(g.get("sellerId"))));
    }

    private static Map<String, Object> sysCouponView(Map<String, Object> sys) {
        return Db.row("title", sys.get("title"), "value", Db.d(sys.get("value")), "restriction", Db.d(sys.get("restriction")),
                "endDate", OrderRoutes.str(sys.get("endDate")));
    }

    private static Object couponList(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        List<Object> l = new ArrayList<Object>();
        for (Map<String, Object> cc : OrderRoutes.newestFirst(db.t("cuscoupons"))) {
            Map<String, Object> sys = db.get("coupons", cc.get("couponId"));
            if (OrderRoutes.mine(cc, u) && sys != null) {
                l.add(Db.row("id", cc.get("id"), "status", couponStatus(cc, sys),
                        "coupon", Db.row("couponType", Db.i(sys.get("couponType"))), "mallSysCoupon", sysCouponView(sys)));
            }
        }
        return l;
    }

    private static Object couponViable(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        String gid = r.need("goodsId");
        List<Object> l = new ArrayList<Object>();
        for (Map<String, Object> cc : db.t("cuscoupons")) {
            Map<String, Object> sys = db.get("coupons", cc.get("couponId"));
            if (OrderRoutes.mine(cc, u) && sys != null && couponStatus(cc, sys) == 1 && couponFits(db, sys, gid)) {
                l.add(Db.row("id", cc.get("id"), "mallSysCoupon", sysCouponView(sys)));
            }
        }
        return l;
    }

    /** 现金券兑换为一卡通余额 */
    private static Object couponCash(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        Map<String, Object> cc = db.get("cuscoupons", r.need("cuscouponId"));
        Map<String, Object> sys = cc == null ? null : db.get("coupons", cc.get("couponId"));
        if (cc == null || sys == null || !OrderRoutes.mine(cc, u)) {
            throw new Fail(REFUSED, "优惠券不存在");
        }
        if (Db.i(sys.get("couponType")) != 4) {
            throw new Fail(REFUSED, "该优惠券不能兑现");
        }
        if (couponStatus(cc, sys) != 1) {
            throw new Fail(REFUSED, couponStatus(cc, sys) == 3 ? "优惠券已过期" : "优惠券已使用");
        }
        cc.put("status", 2);
        cc.put("useDate", Db.now());
        money(db, account(db, u), Db.d(sys.get("value")), "现金券兑现 " + sys.get("title"));
        return new Msg("兑现成功", null);
    }

    /** 凭兑换码领取优惠券 */
    private static Object couponActivate(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        String code = r.need("code").trim();
        for (Map<String, Object> sys : db.t("coupons")) {
            if (!code.equalsIgnoreCase(OrderRoutes.str(sys.get("code")))) {
                continue;
            }
            for (Map<String, Object> cc : db.t("cuscoupons")) {
                if (OrderRoutes.mine(cc, u) && OrderRoutes.eq(cc.get("couponId"), sys.get("id"))) {
                    throw new Fail(REFUSED, "您已领取过该优惠券");
                }
            }
            if (!OrderRoutes.str(sys.get("endDate")).isEmpty() && OrderRoutes.str(sys.get("endDate")).compareTo(Db.now()) < 0) {
                throw new Fail(REFUSED, "兑换码已过期");
            }
            db.t("cuscoupons").add(Db.row("id", db.newId("cc"), "userId", u.get("id"), "couponId", sys.get("id"),
                    "status", 1, "createDate", Db.now()));
            return new Msg("激活成功", null);
        }
        throw new Fail(REFUSED, "兑换码无效");
    }

    // ------------------------------------------------------------------ 红包

    /** status 0 全部,1 可用,2 已用 */
    private static Object redPackets(Db db, Req r, int status) throws Fail {
        Map<String, Object> u = r.user();
        List<Object> l = new ArrayList<Object>();
        for (Map<String, Object> p : OrderRoutes.newestFirst(db.t("userRedpackets"))) {
            int use = Db.i(p.get("isUse")) == 2 || Db.d(p.get("balance")) <= 0 ? 2 : 1;
            if (OrderRoutes.mine(p, u) && (status == 0 || status == use)) {
                l.add(Db.row("id", p.get("id"), "value", Db.d(p.get("value")), "balance", Db.d(p.get("balance")),
                        // 客户端(RedPacketAdapter)以 isUse 2 为未使用,其余为已使用
                        "isRedpacketSplit", Db.i(p.get("isRedpacketSplit")), "isUse", use == 1 ? 2 : 1, "createDate", p.get("createDate")));
            }
        }
        return l;
    }

    private static Map<String, Object> taken(Db db, Map<String, Object> u, Object redpacketId) {
        for (Map<String, Object> p : db.t("userRedpackets")) {
            if (OrderRoutes.mine(p, u) && OrderRoutes.eq(p.get("redpacketId"), redpacketId)) {
                return p;
            }
        }
        return null;
    }

    private static void give(Db db, Map<String, Object> u, Map<String, Object> rp) {
        rp.put("stock", Db.i(rp.get("stock")) - 1);
        db.t("userRedpackets").add(Db.row("id", db.newId("urp"), "userId", u.get("id"), "redpacketId", rp.get("id"),
                "value", Db.d(rp.get("value")), "balance", Db.d(rp.get("value")),
                "isRedpacketSplit", Db.i(rp.get("isRedpacketSplit")), "isUse", 1, "createDate", Db.now()));
    }

    /** 抢红包:每人每个红包一次,发完为止 */
    private static Object grab(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        Map<String, Object> rp = db.get("redpackets", r.need("redPacketId"));
        if (rp == null || Db.i(rp.get("type")) != 1) {
            throw new Fail(REFUSED, "红包不存在");
        }
        if (taken(db, u, rp.get("id")) != null) {
            throw new Fail(REFUSED, "您已领取过该红包");
        }
        if (Db.i(rp.get("stock")) <= 0) {
            throw new Fail(REFUSED, "红包已被抢完");
        }
        give(db, u, rp);
        return new Msg("领取成功", null);
    }

    /** 可抢的红包(首页浮动红包) */
    private static Object grabbable(Db db, Req r) {
        Map<String, Object> u = r.userOrNull();
        String type = OrderRoutes.empty(r.p("type"));
        List<Object> l = new ArrayList<Object>();
        for (Map<String, Object> rp : db.t("redpackets")) {
            if (Db.i(rp.get("type")) == 1 && (type.isEmpty() || type.equals(Db.s(rp.get("type"))))
                    && Db.i(rp.get("stock")) > 0 && (u == null || taken(db, u, rp.get("id")) == null)) {
                l.add(Db.row("redcouId", rp.get("id"), "title", rp.get("title")));
            }
        }
        return l;
    }

    private static Object grabbedAmount(Db db, Req r) throws Fail {
        Map<String, Object> p = taken(db, r.user(), r.need("redPacketId"));
        if (p == null) {
            throw new Fail(REFUSED, "您还没有领取该红包");
        }
        return Db.row("value", Db.d(p.get("value")));
    }

    /** 凭红包码领取红包 */
    private static Object redPacketActivate(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        String code = r.need("code").trim();
        for (Map<String, Object> rp : db.t("redpackets")) {
            if (!code.equalsIgnoreCase(OrderRoutes.str(rp.get("code")))) {
                continue;
            }
            if (taken(db, u, rp.get("id")) != null) {
                throw new Fail(REFUSED, "您已领取过该红包");
            }
            if (Db.i(rp.get("stock")) <= 0) {
                throw new Fail(REFUSED, "红包已领完");
            }
            give(db, u, rp);
            return new Msg("激活成功", null);
        }
        throw new Fail(REFUSED, "红包码无效");
    }

    private static Map<String, Object> sysRow(Db db) {
        List<Map<String, Object>> l = db.t("sysparams");
        return l.isEmpty() ? new LinkedHashMap<String, Object>() : l.get(0);
    }

    private static Object sysParam(Db db) {
        Map<String, Object> sys = sysRow(db);
        return Db.row("reward", sys.get("reward") == null ? "off" : Db.s(sys.get("reward")),
                "referee", sys.get("referee") == null ? "off" : Db.s(sys.get("referee")));
    }

    // ------------------------------------------------------------------ 分享收益、佣金

    private static Object shareRewards(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        double total = 0;
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> x : OrderRoutes.newestFirst(db.t("shareRewards"))) {
            if (OrderRoutes.mine(x, u)) {
                total += Db.d(x.get("reward"));
                items.add(Db.row("beShareUser", x.get("beShareUser"), "refMobile", x.get("refMobile"),
                        "reward", Db.d(x.get("reward")), "createDate", x.get("createDate")));
            }
        }
        // 客户端在 isLastPage 为 false 时一直翻页,故一次给全
        return Db.row("totalReward", OrderRoutes.round(total), "items", Db.row("isLastPage", true, "origItems", items));
    }

    /** 某年每月的佣金收入;total 是当前可提现的佣金 */
    private static Object commIncome(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        String year = r.need("currentYear").trim();
        Map<String, Double> byMonth = new TreeMap<String, Double>(Collections.<String>reverseOrder());
        for (Map<String, Object> x : db.t("commRecords")) {
            String d = OrderRoutes.str(x.get("createDate"));
            if (OrderRoutes.mine(x, u) && d.startsWith(year + "-") && Db.i(x.get("itype")) == 0) {
                String m = d.substring(0, 7);
                Double v = byMonth.get(m);
                byMonth.put(m, (v == null ? 0 : v) + Db.d(x.get("commision")));
            }
        }
        List<Object> detail = new ArrayList<Object>();
        for (Map.Entry<String, Double> e : byMonth.entrySet()) {
            detail.add(Db.row("currentMonth", e.getKey(), "totalComm", OrderRoutes.round(e.getValue())));
        }
        return Db.row("total", Db.d(account(db, u).get("commAccount")), "detail", detail);
    }

    private static Object commDetail(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        String month = r.need("currentMonth").trim();
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> x : OrderRoutes.newestFirst(db.t("commRecords"))) {
            if (OrderRoutes.mine(x, u) && OrderRoutes.str(x.get("createDate")).startsWith(month)) {
                Map<String, Object> y = Db.copy(x);
                y.remove("userId");
                items.add(y);
            }
        }
        return origPage(items, r.pageNo());
    }

    // ------------------------------------------------------------------ 客户经理的会员、提现

    /** 由该客户经理推荐注册的会员,带消费次数与金额 */
    private static Object members(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        String mobile = OrderRoutes.str(u.get("mobile"));
        String q = OrderRoutes.empty(r.p("memberName"));
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : db.t("users")) {
            if (mobile.isEmpty() || OrderRoutes.eq(m.get("id"), u.get("id"))
                    || !(mobile.equals(Db.s(m.get("iaMobile"))) || mobile.equals(Db.s(m.get("refMobile"))))) {
                continue;
            }
            String name = holderName(db, account(db, m));
            if (!q.isEmpty() && !name.contains(q) && !OrderRoutes.str(m.get("mobile")).contains(q)) {
                continue;
            }
            int count = 0;
            double sum = 0;
            String last = "";
            for (Map<String, Object> o : db.t("orders")) {
                int st = Db.i(o.get("orderStatus"));
                if (OrderRoutes.mine(o, m) && st != 1) {
                    count++;
                    sum += Db.d(o.get("totalAmount"));
                    String d = OrderRoutes.str(o.get("payDate")).isEmpty() ? OrderRoutes.str(o.get("createDate"))
                            : OrderRoutes.str(o.get("payDate"));
                    if (d.compareTo(last) > 0) {
                        last = d;
                    }
                }
            }
            items.add(Db.row("memberName", name, "mobile", OrderRoutes.str(m.get("mobile")),
                    "registerTime", millis(OrderRoutes.str(m.get("registerTime")).isEmpty() ? m.get("createDate") : m.get("registerTime")),
                    "consumeCount", last.isEmpty() ? "无" : last.substring(0, 10) + " 共" + count + "次",
                    "consumeAmount", OrderRoutes.round(sum)));
        }
        return origPage(items, r.pageNo());
    }

    /** 佣金提现:不可超过可提现佣金;提到会员卡(不带 accType)时直接入卡 */
    private static Object withdraw(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        Map<String, Object> a = account(db, u);
        double amount = OrderRoutes.round(Db.d(r.need("amount")));
        if (amount <= 0) {
            throw new Fail(REFUSED, "提现金额有误");
        }
        if (amount > Db.d(a.get("commAccount"))) {
            throw new Fail(REFUSED, "提现金额超过可提现佣金");
        }
        String type = OrderRoutes.empty(r.p("accType"));
        boolean toCard = type.isEmpty() || "会员卡".equals(type);
        if (!toCard && (OrderRoutes.empty(r.p("accName")).isEmpty() || OrderRoutes.empty(r.p("accNum")).isEmpty())) {
            throw new Fail(REFUSED, "请填写收款账户");
        }
        commission(db, u, a, -amount, "佣金提现", null);
        db.t("withdraws").add(Db.row("id", db.newId("wd"), "userId", u.get("id"), "accType", toCard ? "会员卡" : type,
                "accName", toCard ? holderName(db, a) : OrderRoutes.empty(r.p("accName")),
                "accNum", toCard ? OrderRoutes.str(a.get("cardNum")) : OrderRoutes.empty(r.p("accNum")),
                "amount", amount, "status", toCard ? 2 : 1, "voucher", "", "createDate", Db.now()));
        if (toCard) {
            money(db, a, amount, "佣金提现");
            return new Msg("提现成功", null);
        }
        return new Msg("申请成功,等待处理", null);
    }

    private static Object withdrawList(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> x : OrderRoutes.newestFirst(db.t("withdraws"))) {
            if (OrderRoutes.mine(x, u)) {
                items.add(Db.row("accType", x.get("accType"), "amount", Db.d(x.get("amount")), "createDate", x.get("createDate"),
                        "voucher", OrderRoutes.str(x.get("voucher")), "status", Db.i(x.get("status"))));
            }
        }
        return origPage(items, r.pageNo());
    }

    // ------------------------------------------------------------------ 在线客服

    /** 接入在线客服:有空闲的在线客服就接入,否则排队并告知前面的人数 */
    private static Object onlineCom(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        List<Map<String, Object>> queue = db.t("serviceQueue");
        Map<String, Object> me = null;
        int ahead = 0;
        for (Map<String, Object> q : queue) {
            if (OrderRoutes.mine(q, u)) {
                me = q;
                break;
            }
            if (OrderRoutes.str(q.get("agentId")).isEmpty()) {
                ahead++;
            }
        }
        if (me != null && !OrderRoutes.str(me.get("agentId")).isEmpty()) {
            Map<String, Object> kf = db.get("cusServices", me.get("agentId"));
            return Db.row("userid", kf.get("id"), "nikename", kf.get("nikename"));
        }
        if (ahead == 0) {
            for (Map<String, Object> kf : db.t("cusServices")) {
                int serving = 0;
                for (Map<String, Object> q : queue) {
                    if (OrderRoutes.eq(q.get("agentId"), kf.get("id"))) {
                        serving++;
                    }
                }
                if (Db.i(kf.get("online")) == 1 && serving < Math.max(1, Db.i(kf.get("maxUsers")))) {
                    if (me == null) {
                        me = Db.row("id", db.newId("sq"), "userId", u.get("id"), "createDate", Db.now());
                        queue.add(me);
                    }
                    me.put("agentId", kf.get("id"));
                    return Db.row("userid", kf.get("id"), "nikename", kf.get("nikename"));
                }
            }
        }
        if (me == null) {
            queue.add(Db.row("id", db.newId("sq"), "userId", u.get("id"), "agentId", "", "createDate", Db.now()));
        }
        throw new Fail(REFUSED, "客服正忙,您前面还有" + ahead + "人在排队,请稍候");
    }

    /** 取消排队(或结束与客服的会话) */
    private static Object cancelCom(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        boolean had = false;
        for (Iterator<Map<String, Object>> it = db.t("serviceQueue").iterator(); it.hasNext(); ) {
            if (OrderRoutes.mine(it.next(), u)) {
                it.remove();
                had = true;
            }
        }
        return new Msg(had ? "已取消" : "您不在排队中", Db.row("userid", "", "nikename", ""));
    }

    // ------------------------------------------------------------------ 工具

    /** 分页,列表键为 origItems */
    static Map<String, Object> origPage(List<?> all, int pageNo) {
        Map<String, Object> p = Db.page(all, pageNo, PAGE);
        p.put("origItems", p.remove("items"));
        return p;
    }

    private static long millis(Object date) {
        if (date instanceof Number) {
            return ((Number) date).longValue();
        }
        String s = OrderRoutes.str(date);
        try {
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    static String md5(String s) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
