/*
 * Serves the in-memory cart and order endpoints. register maps each path to a handler that reads
 * the caller through Req.user, reads and changes rows in the shared Db tables (cart, orders,
 * payRequests, returns, appraises, and account rows through MineRoutes), and returns a Msg, a page
 * or a plain map. An order is a map whose "lines" list holds one map per goods row, and
 * goodsTotal, postage and shownTotal derive every amount from those lines. pay moves an order from
 * status 1 to 4 only for balance or IOU payment, receipt moves 2 to 3, and a refund application
 * sets 5; no handler here sets status 2. The Alipay, bank card and WeChat routes only hand back
 * payment parameters and leave the order unpaid.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 替身商城服务器:购物车与订单接口(代替后台 endpoints.md 第 4、5 节:购物车、结算下单、立即购买、订单详情与列表、
 * 余额/白条支付、支付宝/微信预支付、拼团支付、确认收货、退款、评价、代付)。
 */
final class OrderRoutes {
    /** 服装类商品的 parentId(StringConfig.CLothersType) */
    static final String CLOTHES = "621ba11d52ef4091b9180a5077dd226d";
    /** 邮费,订单商品满 FREE_POSTAGE 元免邮 */
    static final double POSTAGE = 10.0, FREE_POSTAGE = 99.0;
    static final int PAGE = 10;
    /** 业务上拒绝时的 code */
    static final int REFUSED = 104;
    static final String ADDRESSES = "addresses";

    private OrderRoutes() {
    }

    static void register(ShopServer s) {
        final Db db = s.db;
        // 4 购物车
        s.route("mall/cart/add", r -> cartAdd(db, r));
        s.route("mall/cart/list", r -> cartList(db, r));
        s.route("mall/cart/edit", r -> cartEdit(db, r));
        s.route("mall/cart/removeAll", r -> cartRemove(db, r));
        s.route("mall/customerorder/bill", r -> bill(db, r));
        // 5 订单
        s.route("mall/customerorder/buynow", r -> buyNow(db, r));
        s.route("mall/customerorder/detail", r -> detail(db, r));
        s.route("mall/customerorder/list", r -> orderList(db, r));
        s.route("mall/customerorder/queryOrdersByYktNum", r -> ordersByCard(db, r));
        s.route("mall/customerorder/delorder", r -> delOrder(db, r));
        s.route("mall/customerorder/changeAddr", r -> changeAddr(db, r));
        s.route("mall/customerorder/pay", r -> pay(db, r, false));
        s.route("mall/customerorder/wxpay", r -> wxPay(db, r, false));
        s.route("groupon/groupon/bill", r -> pay(db, r, true));
        s.route("groupon/groupon/wxbill", r -> wxPay(db, r, true));
        s.route("mall/customerorder/v2receipt", r -> receipt(db, r));
        s.route("mall/customerorder/offer", r -> offer(db, r));
        s.route("mallreturn/mallReturn/application", r -> returnApply(db, r));
        s.route("mallreturn/mallReturn/list", r -> returnList(db, r));
        s.route("mallreturninformation/mallReturnInformation/returnApplication", r -> returnInfo(db, r));
        s.route("mall/appraise/add", r -> appraise(db, r));
        s.route("mall/appraise/list", r -> myAppraises(db, r));
        s.route("mall/appraise/appraiseList", r -> goodsAppraises(db, r));
        s.route("mallpaymentorder/mallPaymentOrder/PaymentDetile", r -> payDetail(db, r));
        s.route("mallpaymentorder/mallPaymentOrder/ApplyPayment", r -> applyPayment(db, r));
        s.route("people/logistics", r -> logistics(db, r));
        s.route("pingpay/prepay", r -> prepay(db, r));
    }

    // ------------------------------------------------------------------ 购物车

    private static Object cartAdd(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        Map<String, Object> g = goods(db, r.need("goodsId"));
        int q = num(r.p("quantity"), 1);
        if (q < 1) {
            throw new Fail(REFUSED, "购买数量有误");
        }
        String color = empty(r.p("valuename")), size = empty(r.p("keyname"));
        if (CLOTHES.equals(g.get("parentId")) && (color.isEmpty() || size.isEmpty())) {
            throw new Fail(REFUSED, "请选择颜色和尺码");
        }
        for (Map<String, Object> c : db.t("cart")) {
            if (mine(c, u) && eq(c.get("goodsId"), g.get("id")) && color.equals(empty(Db.s(c.get("valuename"))))
                    && size.equals(empty(Db.s(c.get("keyname"))))) {
                c.put("quantity", Db.i(c.get("quantity")) + q);
                return new Msg("加入购物车成功", null);
            }
        }
        // 新的一行不少于起购数量
        int min = Math.max(1, Db.i(g.get("minQuantity")));
        db.t("cart").add(Db.row("id", db.newId("cart"), "userId", u.get("id"), "goodsId", g.get("id"),
                "quantity", Math.max(q, min), "valuename", color, "keyname", size, "createDate", Db.now()));
        return new Msg("加入购物车成功", null);
    }

    private static Object cartList(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : newestFirst(db.t("cart"))) {
            Map<String, Object> g = db.get("goods", c.get("goodsId"));
            if (!mine(c, u) || g == null) {
                continue;
            }
            Map<String, Object> mg = Db.copy(g);
            mg.put("keyname", empty(Db.s(c.get("keyname"))));
            mg.put("valuename", empty(Db.s(c.get("valuename"))));
            Map<String, Object> seller = db.get("sellers", g.get("sellerId"));
            items.add(Db.row("id", c.get("id"), "quantity", Db.i(c.get("quantity")),
                    "mallSeller", Db.row("id", Db.s(g.get("sellerId")),
                            "storeName", seller != null ? seller.get("storeName") : g.get("storeName")),
                    "mallGoods", mg));
        }
        return Db.page(items, r.pageNo(), PAGE);
    }

    private static Object cartEdit(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        Map<String, Object> c = db.get("cart", r.need("cartId"));
        if (c == null || !mine(c, u)) {
            throw new Fail(REFUSED, "购物车中没有该商品");
        }
        int q = num(r.need("quantity"), 0);
        Map<String, Object> g = db.get("goods", c.get("goodsId"));
        int min = g == null ? 1 : Math.max(1, Db.i(g.get("minQuantity")));
        if (q < min) {
            throw new Fail(REFUSED, "该商品最少购买" + min + "件");
        }
        c.put("quantity", q);
        return new Msg("修改成功", null);
    }

    private static Object cartRemove(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        List<String> ids = ids(r.need("cartIds"));
        int n = 0;
        for (Iterator<Map<String, Object>> it = db.t("cart").iterator(); it.hasNext(); ) {
            Map<String, Object> c = it.next();
            if (mine(c, u) && ids.contains(Db.s(c.get("id")))) {
                it.remove();
                n++;
            }
        }
        if (n == 0) {
            throw new Fail(REFUSED, "购物车中没有这些商品");
        }
        return new Msg("删除成功", null);
    }

    /** 购物车结算:按店铺各生成一张待付款订单(邮费只收一次,在第一单上,与应用显示的一致),并从购物车移除这些行 */
    private static Object bill(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String id : ids(r.need("cartIds"))) {
            Map<String, Object> c = db.get("cart", id);
            if (c == null || !mine(c, u)) {
                throw new Fail(REFUSED, "购物车中没有该商品");
            }
            goods(db, c.get("goodsId"));
            rows.add(c);
        }
        Map<String, List<Map<String, Object>>> bySeller = new LinkedHashMap<String, List<Map<String, Object>>>();
        for (Map<String, Object> c : rows) {
            String sid = Db.s(db.get("goods", c.get("goodsId")).get("sellerId"));
            List<Map<String, Object>> lines = bySeller.get(sid);
            if (lines == null) {
                lines = new ArrayList<Map<String, Object>>();
                bySeller.put(sid, lines);
            }
            lines.add(line(db, db.get("goods", c.get("goodsId")), Db.i(c.get("quantity")),
                    Db.s(c.get("valuename")), Db.s(c.get("keyname"))));
        }
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<String, List<Map<String, Object>>> e : bySeller.entrySet()) {
            Map<String, Object> o = makeOrder(db, u, e.getKey(), e.getValue());
            if (!out.isEmpty()) {
                o.put("postageFree", 1);
                o.put("postage", postage(o));
            }
            List<Object> og = new ArrayList<Object>();
            for (Map<String, Object> l : lines(o)) {
                og.add(Db.row("amount", Db.i(l.get("num")), "origAmount", Db.d(l.get("price")), "coponId", "",
                        "coponMsg", "", "coponPrice", 0.0, "credits", 0, "isGroupon", 0, "mallGoods", goodsView(db, o, l)));
            }
            out.add(Db.row("id", o.get("id"), "postage", Db.d(o.get("postage")), "total", goodsTotal(o),
                    "redPackTotal", 0.0, "isPayRedpack", Db.i(o.get("isPayRedpack")), "isPayComm", Db.i(o.get("isPayComm")),
                    "redPackBeanList", new ArrayList<Object>(), "orderGoods", og));
        }
        db.t("cart").removeAll(rows);
        return new Msg("下单成功", out);
    }

    // ------------------------------------------------------------------ 建订单(GoodsRoutes/GroupRoutes 也用)

    /** 一件商品的待付款订单(立即购买、语音下单、拼团下单),已加入 "orders" */
    static Map<String, Object> newOrder(Db db, Map<String, Object> user, Map<String, Object> goods, int amount,
                                        String valuename, String keyname) {
        List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
        lines.add(line(db, goods, amount, valuename, keyname));
        return makeOrder(db, user, Db.s(goods.get("sellerId")), lines);
    }

    /** 拼团订单:订单行按团购价计 */
    static void setGroupPrice(Map<String, Object> order, double price) {
        for (Map<String, Object> l : lines(order)) {
            l.put("price", price);
        }
        order.put("totalAmount", goodsTotal(order));
        order.put("postage", postage(goodsTotal(order)));
    }

    private static Map<String, Object> line(Db db, Map<String, Object> goods, int amount, String color, String size) {
        return Db.row("id", db.newId("og"), "goodsId", goods.get("id"), "num", amount, "price", Db.price(goods),
                "valueName", empty(color), "keyName", empty(size), "refundStatus", 0, "isShipments", 0,
                "mallReturnInformation", new ArrayList<Object>());
    }

    private static Map<String, Object> makeOrder(Db db, Map<String, Object> user, String sellerId,
                                                 List<Map<String, Object>> lines) {
        Map<String, Object> a = defaultAddress(db, user);
        Map<String, Object> o = Db.row("id", db.newId("o"), "userId", user.get("id"), "sellerId", sellerId,
                "addressId", a == null ? "" : a.get("id"), "createDate", Db.now(), "orderStatus", 1,
                "totalAmount", 0.0, "postage", 0.0, "isGroupon", 0, "grouponStatus", 0, "grouponNum", "",
                "grouponGoodsId", "", "userAccount", 0, "isPayComm", 1, "isPayRedpack", 1, "isPayCoup", 1,
                "isPayCredit", 1, "lines", lines);
        double total = goodsTotal(o);
        o.put("totalAmount", total);
        o.put("postage", postage(total));
        db.t("orders").add(o);
        return o;
    }

    static double postage(double goodsTotal) {
        return goodsTotal >= FREE_POSTAGE ? 0.0 : POSTAGE;
    }

    /** 订单的邮费:同一次结算中第一单以外的订单(postageFree)不收 */
    private static double postage(Map<String, Object> o) {
        return Db.i(o.get("postageFree")) == 1 ? 0.0 : postage(goodsTotal(o));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> lines(Map<String, Object> order) {
        Object l = order.get("lines");
        return l instanceof List ? (List<Map<String, Object>>) l : new ArrayList<Map<String, Object>>();
    }

    /** 订单商品金额:单价 × 数量之和 */
    static double goodsTotal(Map<String, Object> order) {
        double t = 0;
        for (Map<String, Object> l : lines(order)) {
            t += Db.d(l.get("price")) * Db.i(l.get("num"));
        }
        return round(t);
    }

    // ------------------------------------------------------------------ 订单

    private static Object buyNow(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        Map<String, Object> g = goods(db, r.need("goodsId"));
        int amount = num(r.p("amount"), 1);
        int min = Math.max(1, Db.i(g.get("minQuantity")));
        if (amount < min) {
            throw new Fail(REFUSED, "该商品最少购买" + min + "件");
        }
        String color = empty(r.p("valuename")), size = empty(r.p("keyname"));
        if (CLOTHES.equals(g.get("parentId")) && (color.isEmpty() || size.isEmpty())) {
            throw new Fail(REFUSED, "请选择颜色和尺码");
        }
        Map<String, Object> o = newOrder(db, u, g, amount, color, size);
        return new Msg("下单成功", Db.row("id", o.get("id")));
    }

    @SuppressWarnings("unchecked")
    private static Object detail(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        Map<String, Object> o = visibleOrder(db, u, r.need("orderId"));
        Map<String, Object> mo = Db.row("id", o.get("id"), "addressId", str(o.get("addressId")), "sellerId", o.get("sellerId"),
                "createDate", o.get("createDate"), "orderStatus", Db.i(o.get("orderStatus")),
                "totalAmount", shownTotal(o), "postage", Db.d(o.get("postage")), "isGroupon", Db.i(o.get("isGroupon")),
                "grouponStatus", Db.i(o.get("grouponStatus")), "grouponNum", Db.s(o.get("grouponNum")),
                "userAccount", groupMembers(db, o), "isPayComm", Db.i(o.get("isPayComm")),
                "isPayRedpack", Db.i(o.get("isPayRedpack")), "isPayCoup", Db.i(o.get("isPayCoup")),
                "isPayCredit", Db.i(o.get("isPayCredit")));
        List<Object> goods = new ArrayList<Object>(), og = new ArrayList<Object>();
        for (Map<String, Object> l : lines(o)) {
            goods.add(goodsView(db, o, l));
            og.add(Db.row("id", l.get("id"), "goodsId", l.get("goodsId"), "origAmount", Db.d(l.get("price")),
                    "mallReturnInformation", l.get("mallReturnInformation") == null ? new ArrayList<Object>()
                            : l.get("mallReturnInformation")));
        }
        Map<String, Object> info = o.get("information") instanceof Map ? (Map<String, Object>) o.get("information")
                : Db.row("expdname", "", "waybillNumber", "", "coding", "");
        Map<String, Object> d = Db.row("mallCustomerOrder", mo, "mallCusAddress", addressView(db, o.get("addressId")),
                "mallGoodsList", goods, "orderGoodsList", og, "information", info);
        return d;
    }

    private static Object orderList(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        return listOf(db, u, num(r.p("orderStatus"), 0), "1".equals(r.p("isGroupon")), empty(r.p("goodsName")), r.pageNo());
    }

    /** 客户经理凭会员卡号与卡密码查该会员的订单 */
    private static Object ordersByCard(Db db, Req r) throws Fail {
        r.user();
        Map<String, Object> card = MineRoutes.card(db, r.need("yktCardNum"));
        if (card == null || !MineRoutes.cardPwdOk(db, card, r.p("password"))) {
            throw new Fail(REFUSED, "卡号或密码错误");
        }
        Map<String, Object> holder = db.get("users", card.get("userId"));
        if (holder == null) {
            return Db.page(new ArrayList<Object>(), r.pageNo(), PAGE);
        }
        return listOf(db, holder, num(r.p("orderStatus"), 0), false, "", r.pageNo());
    }

    private static Object listOf(Db db, Map<String, Object> u, int status, boolean groupOnly, String goodsName, int pageNo) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : newestFirst(db.t("orders"))) {
            if (!mine(o, u) || (status != 0 && Db.i(o.get("orderStatus")) != status)
                    || (groupOnly && Db.i(o.get("isGroupon")) != 1)) {
                continue;
            }
            List<Object> gl = new ArrayList<Object>();
            boolean named = goodsName.isEmpty();
            for (Map<String, Object> l : lines(o)) {
                Map<String, Object> g = goodsView(db, o, l);
                gl.add(g);
                if (!named && Db.s(g.get("name")) != null && Db.s(g.get("name")).contains(goodsName)) {
                    named = true;
                }
            }
            if (!named) {
                continue;
            }
            items.add(Db.row("id", o.get("id"), "orderStatus", Db.i(o.get("orderStatus")), "totalAmount", shownTotal(o),
                    "postage", Db.d(o.get("postage")), "isGroupon", Db.i(o.get("isGroupon")),
                    "grouponStatus", Db.i(o.get("grouponStatus")), "createDate", o.get("createDate"), "goodsList", gl));
        }
        return Db.page(items, pageNo, PAGE);
    }

    private static Object delOrder(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        Map<String, Object> o = ownOrder(db, u, r.need("orderId"));
        int st = Db.i(o.get("orderStatus")), gs = Db.i(o.get("grouponStatus"));
        boolean groupFailed = Db.i(o.get("isGroupon")) == 1 && (gs == 3 || gs == 4);
        if (st != 1 && st != 3 && !groupFailed) {
            throw new Fail(REFUSED, "该订单不能删除");
        }
        db.t("orders").remove(o);
        return new Msg("删除成功", null);
    }

    /** 改订单收货地址,回答新邮费(data 是一个数) */
    private static Object changeAddr(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        Map<String, Object> o = visibleOrder(db, u, r.need("orderId"));
        Map<String, Object> a = db.get(ADDRESSES, r.need("addressId"));
        if (a == null || !mine(a, u)) {
            throw new Fail(REFUSED, "收货地址不存在");
        }
        if (Db.i(o.get("orderStatus")) != 1) {
            throw new Fail(REFUSED, "订单已支付,不能修改地址");
        }
        o.put("addressId", a.get("id"));
        o.put("postage", postage(o));
        return Db.d(o.get("postage"));
    }

    /**
     * 支付(payType 1 一卡通余额、2 白条;6 支付宝、7 银行卡经 ping++ 只回答 charge,订单仍待付款)。
     * group 为拼团支付(groupon/groupon/bill),另带 grouponId。
     */
    @SuppressWarnings("unchecked")
    private static Object pay(Db db, Req r, boolean group) throws Fail {
        Map<String, Object> u = r.user();
        Map<String, Object> o = visibleOrder(db, u, r.need("orderId"));
        if (Db.i(o.get("orderStatus")) != 1) {
            throw new Fail(REFUSED, "该订单已支付或已关闭");
        }
        // 拼团订单从订单详情再付款时走普通支付接口,团号取订单上的
        Map<String, Object> organ = null;
        if (group || Db.i(o.get("isGroupon")) == 1) {
            if (Db.i(o.get("isGroupon")) != 1) {
                throw new Fail(REFUSED, "该订单不是拼团订单");
            }
            organ = db.get("grouponOrgans", group ? r.need("grouponId") : o.get("grouponNum"));
            if (organ == null) {
                throw new Fail(REFUSED, "该团不存在");
            }
            int os = Db.i(organ.get("status"));
            if (os == 2 || os == 3) {
                throw new Fail(REFUSED, os == 2 ? "该团已满员" : "该团已结束");
            }
        }
        Map<String, Object> addr = null;
        if (!empty(r.p("addressId")).isEmpty()) {
            addr = db.get(ADDRESSES, r.p("addressId"));
            // 代付人可以选自己的收货地址
            if (addr == null || !eq(addr.get("userId"), o.get("userId")) && !mine(addr, u)) {
                throw new Fail(REFUSED, "收货地址不存在");
            }
        }
        String payType = r.need("payType");
        if (!"1".equals(payType) && !"2".equals(payType)) {
            if (addr != null) {
                o.put("addressId", addr.get("id"));
            }
            // 第三方支付:只回答 ping++ 的支付参数,钱未到账前订单仍待付款
            String channel = "6".equals(payType) ? "alipay" : "upacp";
            return Db.row("charge", charge(channel, Db.s(o.get("id")), goodsTotal(o) + Db.d(o.get("postage"))));
        }
        if (addr == null && db.get(ADDRESSES, o.get("addressId")) == null) {
            throw new Fail(REFUSED, "请选择收货地址");
        }
        Map<String, Object> acct = MineRoutes.account(db, u);
        String pwd = r.need("password");
        if (!pwd.equalsIgnoreCase(str(u.get("payPassword")))) {
            throw new Fail(REFUSED, "支付密码错误");
        }
        // 先核对红包、优惠券、积分和佣金,全部可用后才扣
        double total = goodsTotal(o);
        double postage = addr != null ? postage(o) : Db.d(o.get("postage"));
        Gson gson = new Gson();
        List<Map<String, Object>> red = list(gson, r.p("redPacketInfo"));
        List<Map<String, Object>> coup = list(gson, r.p("couponInfo"));
        List<Map<String, Object>> cred = list(gson, r.p("creditInfo"));
        List<Object[]> redUse = new ArrayList<Object[]>();
        double redTotal = 0;
        for (Map<String, Object> x : red) {
            Map<String, Object> p = db.get("userRedpackets", x.get("userRedpacketId"));
            if (p == null || !mine(p, u) || Db.i(p.get("isUse")) == 2 || Db.d(p.get("balance")) <= 0) {
                throw new Fail(REFUSED, "红包不可用");
            }
            double bal = Db.d(p.get("balance")), cost = Db.d(x.get("cost"));
            if (cost <= 0 || Db.i(p.get("isRedpacketSplit")) != 1) {
                cost = bal;
            }
            if (cost > bal) {
                throw new Fail(REFUSED, "红包余额不足");
            }
            redUse.add(new Object[]{p, cost});
            redTotal += cost;
        }
        List<Map<String, Object>> coupUse = new ArrayList<Map<String, Object>>();
        double coupTotal = 0;
        for (Map<String, Object> x : coup) {
            Map<String, Object> cc = db.get("cuscoupons", x.get("customerCouponId"));
            Map<String, Object> l = lineOf(o, Db.s(x.get("goodsId")));
            Map<String, Object> sys = cc == null ? null : db.get("coupons", cc.get("couponId"));
            if (cc == null || sys == null || !mine(cc, u) || MineRoutes.couponStatus(cc, sys) != 1 || l == null
                    || !MineRoutes.couponFits(db, sys, Db.s(l.get("goodsId"))) || coupUse.contains(cc)) {
                throw new Fail(REFUSED, "优惠券不可用");
            }
            if (Db.d(l.get("price")) * Db.i(l.get("num")) < Db.d(sys.get("restriction"))) {
                throw new Fail(REFUSED, "未满" + Db.d(sys.get("restriction")) + "元,不能使用该优惠券");
            }
            coupUse.add(cc);
            coupTotal += Db.d(sys.get("value"));
        }
        int credits = 0;
        for (Map<String, Object> x : cred) {
            if (lineOf(o, Db.s(x.get("goodsId"))) == null || Db.i(x.get("credit")) < 0) {
                throw new Fail(REFUSED, "积分使用有误");
            }
            credits += Db.i(x.get("credit"));
        }
        if (credits > Db.i(acct.get("integral"))) {
            throw new Fail(REFUSED, "积分不足");
        }
        double comm = round(Db.d(r.p("comm")));
        if (comm < 0 || comm > Db.d(acct.get("commAccount"))) {
            throw new Fail(REFUSED, "可用佣金不足");
        }
        double toPay = round(Math.max(0, total + postage - redTotal - coupTotal - credits / 100.0 - comm));
        boolean iou = "2".equals(payType);
        if (iou) {
            if (Db.i(acct.get("isUserUseIou")) != 1) {
                throw new Fail(REFUSED, "您尚未开通白条");
            }
            if (Db.d(acct.get("iouAccount")) < toPay) {
                throw new Fail(REFUSED, "白条可用额度不足");
            }
        } else if (Db.d(acct.get("balance")) < toPay) {
            throw new Fail(REFUSED, "一卡通余额不足");
        }
        // 扣款
        String item = (mine(o, u) ? "购物消费 订单" : "代付订单") + o.get("id");
        if (iou) {
            acct.put("iouAccount", round(Db.d(acct.get("iouAccount")) - toPay));
            db.t("iouDetails").add(Db.row("id", db.newId("iou"), "userId", u.get("id"), "item", item,
                    "amount", toPay, "createDate", Db.now()));
        } else {
            MineRoutes.money(db, acct, -toPay, item);
        }
        for (Object[] x : redUse) {
            Map<String, Object> p = (Map<String, Object>) x[0];
            double left = round(Db.d(p.get("balance")) - (Double) x[1]);
            p.put("balance", left);
            if (left <= 0) {
                p.put("isUse", 2);
            }
        }
        for (Map<String, Object> cc : coupUse) {
            cc.put("status", 2);
            cc.put("useDate", Db.now());
        }
        if (credits > 0) {
            MineRoutes.integral(db, u, acct, -credits, "购物抵扣 订单" + o.get("id"));
        }
        if (comm > 0) {
            MineRoutes.commission(db, u, acct, -comm, "购物抵扣", o);
        }
        if (addr != null) {
            o.put("addressId", addr.get("id"));
        }
        o.put("postage", postage);
        o.put("orderStatus", 4);
        o.put("totalAmount", toPay);
        o.put("payType", Integer.parseInt(payType));
        o.put("payUserId", u.get("id"));
        o.put("payDate", Db.now());
        o.put("message", empty(r.p("message")));
        o.put("redpacket", round(redTotal));
        o.put("coupon", round(coupTotal));
        o.put("credit", (double) credits);
        o.put("commission", comm);
        for (Map<String, Object> l : lines(o)) {
            l.put("refundStatus", 1);
            l.put("isShipments", 2);
        }
        for (Map<String, Object> pr : db.t("payRequests")) {
            if (pr.get("orderIds") instanceof List && ((List<?>) pr.get("orderIds")).contains(o.get("id"))) {
                pr.put("status", 2);
            }
        }
        if (organ != null) {
            o.put("grouponStatus", 1);
            GroupRoutes.join(db, Db.s(organ.get("id")), u);
        }
        return new Msg("支付成功", Db.row("charge", ""));
    }

    /** 微信支付:只回答预支付参数,订单仍待付款 */
    private static Object wxPay(Db db, Req r, boolean group) throws Fail {
        Map<String, Object> u = r.user();
        Map<String, Object> o = visibleOrder(db, u, r.need("orderId"));
        if (Db.i(o.get("orderStatus")) != 1) {
            throw new Fail(REFUSED, "该订单已支付或已关闭");
        }
        if (group && db.get("grouponOrgans", r.need("grouponId")) == null) {
            throw new Fail(REFUSED, "该团不存在");
        }
        if (!empty(r.p("addressId")).isEmpty()) {
            Map<String, Object> a = db.get(ADDRESSES, r.p("addressId"));
            if (a != null && (eq(a.get("userId"), o.get("userId")) || mine(a, u))) {
                o.put("addressId", a.get("id"));
            }
        }
        return wxParams(Db.s(o.get("id")));
    }

    private static Object receipt(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        Map<String, Object> o = ownOrder(db, u, r.need("orderId"));
        if (Db.i(o.get("orderStatus")) != 2) {
            throw new Fail(REFUSED, "该订单不在待收货状态");
        }
        o.put("orderStatus", 3);
        o.put("receiptDate", Db.now());
        return new Msg("确认收货成功", null);
    }

    /** 订单的优惠明细 */
    private static Object offer(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        Map<String, Object> o = visibleOrder(db, u, r.need("id"));
        return Db.row("redpacket", Db.d(o.get("redpacket")), "coupon", Db.d(o.get("coupon")),
                "credit", Db.d(o.get("credit")), "commission", Db.d(o.get("commission")));
    }

    /** 对一个订单商品申请退款 */
    private static Object returnApply(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        String lineId = r.need("id");
        String why = r.need("description");
        for (Map<String, Object> o : db.t("orders")) {
            for (Map<String, Object> l : lines(o)) {
                if (!lineId.equals(Db.s(l.get("id")))) {
                    continue;
                }
                if (!mine(o, u)) {
                    throw new Fail(REFUSED, "订单不存在");
                }
                int st = Db.i(o.get("orderStatus"));
                if (st == 1 || Db.i(l.get("refundStatus")) != 1) {
                    throw new Fail(REFUSED, Db.i(l.get("refundStatus")) == 2 ? "已申请退款" : "该商品不能申请退款");
                }
                l.put("refundStatus", 2);
                o.put("orderStatus", 5);
                db.t("returns").add(Db.row("id", db.newId("ret"), "userId", u.get("id"), "orderid", o.get("id"),
                        "orderGoodsId", l.get("id"), "goodsId", l.get("goodsId"), "status", 1, "description", why,
                        "remark", empty(r.p("remark")), "amount", round(Db.d(l.get("price")) * Db.i(l.get("num"))),
                        "createDate", Db.now()));
                return new Msg("退款申请已提交", null);
            }
        }
        throw new Fail(REFUSED, "订单商品不存在");
    }

    private static Object returnList(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> x : newestFirst(db.t("returns"))) {
            Map<String, Object> o = db.get("orders", x.get("orderid"));
            if (!mine(x, u) || o == null) {
                continue;
            }
            Map<String, Object> l = null;
            for (Map<String, Object> y : lines(o)) {
                if (eq(y.get("id"), x.get("orderGoodsId"))) {
                    l = y;
                }
            }
            if (l == null) {
                continue;
            }
            items.add(Db.row("id", x.get("id"), "orderid", x.get("orderid"), "status", Db.i(x.get("status")),
                    "createDate", x.get("createDate"), "goods", goodsView(db, o, l)));
        }
        return Db.page(items, r.pageNo(), PAGE);
    }

    /** 填写退货物流(商家同意退款后) */
    private static Object returnInfo(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        Map<String, Object> x = db.get("returns", r.need("returnId"));
        if (x == null || !mine(x, u) || !eq(x.get("orderid"), r.need("orderid"))) {
            throw new Fail(REFUSED, "退款记录不存在");
        }
        if (Db.i(x.get("status")) != 2) {
            throw new Fail(REFUSED, "商家同意退款后才能填写退货物流");
        }
        x.put("logisticsCompany", r.need("logisticsCompany"));
        x.put("waybillNumber", r.need("waybillNumber"));
        x.put("status", 3);
        return new Msg("提交成功", null);
    }

    private static Object appraise(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        Map<String, Object> o = ownOrder(db, u, r.need("goodsOrder"));
        String gid = r.need("goodsId");
        String content = r.need("content");
        if (Db.i(o.get("orderStatus")) != 3 || lineOf(o, gid) == null) {
            throw new Fail(REFUSED, "订单完成后才能评价");
        }
        for (Map<String, Object> a : db.t("appraises")) {
            if (eq(a.get("orderId"), o.get("id")) && eq(a.get("goodsId"), gid)) {
                throw new Fail(REFUSED, "您已评价过该商品");
            }
        }
        // 客户端按 10 分制送分(星数 × 2)
        int score = Math.max(1, Math.min(10, num(r.p("score"), 10)));
        db.t("appraises").add(Db.row("id", db.newId("ap"), "userId", u.get("id"), "goodsId", gid, "orderId", o.get("id"),
                "content", content, "score", score, "createDate", Db.now(), "headImg", Db.s(u.get("headImgUrl")),
                "userName", Db.s(u.get("nickname"))));
        return new Msg("评价成功", null);
    }

    private static Object myAppraises(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : newestFirst(db.t("appraises"))) {
            Map<String, Object> o = db.get("orders", a.get("orderId"));
            Map<String, Object> l = o == null ? null : lineOf(o, Db.s(a.get("goodsId")));
            Map<String, Object> g = db.get("goods", a.get("goodsId"));
            if (!mine(a, u) || g == null) {
                continue;
            }
            items.add(Db.row("id", a.get("id"), "content", a.get("content"), "createDate", a.get("createDate"),
                    "mallGoods", l != null ? goodsView(db, o, l) : Db.copy(g)));
        }
        return Db.page(items, r.pageNo(), PAGE);
    }

    private static Object goodsAppraises(Db db, Req r) throws Fail {
        String gid = r.need("goodsId");
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : newestFirst(db.t("appraises"))) {
            if (!eq(a.get("goodsId"), gid)) {
                continue;
            }
            Map<String, Object> who = db.get("users", a.get("userId"));
            String name = who != null && Db.s(who.get("nickname")) != null ? Db.s(who.get("nickname")) : Db.s(a.get("userName"));
            String head = who != null && Db.s(who.get("headImgUrl")) != null ? Db.s(who.get("headImgUrl")) : Db.s(a.get("headImg"));
            items.add(Db.row("id", a.get("id"), "headImg", head == null ? "" : head, "userName", name == null ? "" : name,
                    "createDate", a.get("createDate"), "content", a.get("content"), "score", Db.i(a.get("score"))));
        }
        return Db.page(items, r.pageNo(), PAGE);
    }

    /** 代付:各订单的商品与邮费 */
    private static Object payDetail(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        List<Object> out = new ArrayList<Object>();
        for (String id : ids(r.need("orderid"))) {
            Map<String, Object> o = visibleOrder(db, u, id);
            List<Object> gl = new ArrayList<Object>();
            for (Map<String, Object> l : lines(o)) {
                gl.add(goodsView(db, o, l));
            }
            out.add(Db.row("id", o.get("id"), "postage", Db.d(o.get("postage")), "goodsList", gl));
        }
        return out;
    }

    /** 请人代付:记下请求,并给代付人一条 mark==2 的消息 */
    private static Object applyPayment(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        List<String> ids = ids(r.need("orderid"));
        String phone = r.need("phone");
        Map<String, Object> payer = null;
        for (Map<String, Object> x : db.t("users")) {
            if (phone.equals(Db.s(x.get("mobile")))) {
                payer = x;
            }
        }
        if (payer == null) {
            throw new Fail(REFUSED, "该手机号还不是会员");
        }
        if (eq(payer.get("id"), u.get("id"))) {
            throw new Fail(REFUSED, "不能请自己代付");
        }
        Map<String, Object> first = null;
        for (String id : ids) {
            Map<String, Object> o = ownOrder(db, u, id);
            if (Db.i(o.get("orderStatus")) != 1) {
                throw new Fail(REFUSED, "订单" + id + "已支付或已关闭");
            }
            if (db.get(ADDRESSES, o.get("addressId")) == null) {
                throw new Fail(REFUSED, "请先选择收货地址");
            }
            if (first == null) {
                first = o;
            }
        }
        db.t("payRequests").add(Db.row("id", db.newId("pr"), "userId", u.get("id"), "payerId", payer.get("id"),
                "orderIds", new ArrayList<Object>(ids), "status", 1, "createDate", Db.now()));
        String who = Db.s(u.get("nickname")) == null ? Db.s(u.get("mobile")) : Db.s(u.get("nickname"));
        Map<String, Object> g = db.get("goods", lines(first).isEmpty() ? null : lines(first).get(0).get("goodsId"));
        db.t(MineRoutes.MESSAGES).add(Db.row("id", db.newId("m"), "userId", payer.get("id"), "title", "代付请求",
                "content", who + "请您代付订单" + join(ids), "createDate", Db.now(), "isRead", 2, "mark", 2,
                "paraValues", join(ids), "goodsId", g == null ? "" : g.get("id")));
        return new Msg("已发送代付请求", null);
    }

    /** 物流查询(客户端未调用):按运单号找已发货的订单 */
    private static Object logistics(Db db, Req r) throws Fail {
        String no = r.need("expNo");
        for (Map<String, Object> o : db.t("orders")) {
            Object info = o.get("information");
            if (info instanceof Map && no.equals(Db.s(((Map<?, ?>) info).get("waybillNumber")))) {
                Object traces = o.get("traces") instanceof List ? o.get("traces")
                        : Collections.singletonList(Db.row("AcceptStation", "商家已发货", "AcceptTime", o.get("payDate")));
                return Db.row("LogisticCode", no, "ShipperCode", empty(r.p("expCode")), "State",
                        Db.i(o.get("orderStatus")) == 3 ? "3" : "2", "EBusinessID", "", "Success", true, "Traces", traces);
            }
        }
        throw new Fail(REFUSED, "暂无物流信息");
    }

    /** ping++ 充值预支付:只回答 charge,不入账 */
    private static Object prepay(Db db, Req r) throws Fail {
        Map<String, Object> u = r.user();
        double amount = Db.d(r.need("amount"));
        if (amount <= 0) {
            throw new Fail(REFUSED, "充值金额有误");
        }
        String channel = r.need("channel");
        return Db.row("charge", charge(channel, "R" + u.get("id") + System.currentTimeMillis(), amount));
    }

    // ------------------------------------------------------------------ 支付参数

    /** ping++ 的 charge 对象(JSON 文本),未支付 */
    static String charge(String channel, String orderNo, double amount) {
        // The charge is built locally, with livemode and paid fixed to false and a credential that
        // holds only an out_trade_no string; a real Ping++ charge is created by the Ping++ server
        // and carries the channel's own credential data for the client SDK.
        Map<String, Object> c = Db.row("id", "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24),
                "object", "charge", "created", System.currentTimeMillis() / 1000, "livemode", false, "paid", false,
                "refunded", false, "app", "app_shop", "channel", channel, "order_no", orderNo, "client_ip", "127.0.0.1",
                "amount", Math.round(amount * 100), "currency", "cny", "subject", "订单" + orderNo, "body", "商城订单",
                "credential", Db.row("object", "credential", channel, Db.row("orderInfo", "out_trade_no=" + orderNo)));
        return new GsonBuilder().disableHtmlEscaping().create().toJson(c);
    }

    /** 微信 APP 支付参数,签名为参数按键名排序后的 MD5 */
    static Map<String, Object> wxParams(String orderNo) {
        Map<String, Object> m = new TreeMap<String, Object>();
        m.put("appid", "YOUR_WECHAT_APP_ID");
        m.put("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        m.put("package", "Sign=WXPay");
        m.put("partnerid", "1900000109");
        // The prepayid is made up here from the current time and the order number, whereas WeChat
        // Pay hands out a prepay_id only in answer to its unified order request.
        m.put("prepayid", "wx" + System.currentTimeMillis() + orderNo);
        m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : m.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // WeChat Pay puts the merchant's API key after key= before taking the MD5. This code puts
        // a fixed text there instead.
        sb.append("key=shopserver");
        Map<String, Object> out = new LinkedHashMap<String, Object>(m);
        out.put("packageX", "Sign=WXPay");
        out.put("sign", MineRoutes.md5(sb.toString()).toUpperCase());
        return out;
    }

    // ------------------------------------------------------------------ 视图与工具

    /** 订单中的一行商品,形如商品对象 G,另有 num、颜色尺码、订单价、退款与发货状态 */
    static Map<String, Object> goodsView(Db db, Map<String, Object> o, Map<String, Object> l) {
        Map<String, Object> g0 = db.get("goods", l.get("goodsId"));
        Map<String, Object> g = g0 == null ? Db.row("id", l.get("goodsId"), "name", "", "coverUrl", "", "originalPrice", 0.0,
                "currentPrice", 0.0, "parentId", "") : Db.copy(g0);
        Map<String, Object> seller = db.get("sellers", o.get("sellerId"));
        if (seller != null) {
            g.put("storeName", seller.get("storeName"));
            g.put("logoUrl", seller.get("logoUrl"));
        }
        g.put("sellerId", o.get("sellerId"));
        g.put("num", Db.i(l.get("num")));
        g.put("keyName", empty(Db.s(l.get("keyName"))));
        g.put("valueName", empty(Db.s(l.get("valueName"))));
        if (Db.i(o.get("isGroupon")) == 1) {
            g.put("grouponPrice", Db.d(l.get("price")));
            g.put("grouponGoodsId", Db.s(o.get("grouponGoodsId")));
            Map<String, Object> gg = db.get("groupGoods", o.get("grouponGoodsId"));
            g.put("userAccount", gg == null ? 0 : Db.i(gg.get("userAccount")));
        }
        // 行上显示的价格就是订单行的价格(拼团订单为团购价)
        g.put("currentPrice", Db.d(l.get("price")));
        g.put("refundStatus", Db.i(l.get("refundStatus")));
        g.put("isShipments", Db.i(l.get("isShipments")));
        return g;
    }

    /** 拼团订单所在团的已付款人数 */
    private static int groupMembers(Db db, Map<String, Object> o) {
        Map<String, Object> organ = db.get("grouponOrgans", o.get("grouponNum"));
        return organ != null ? Db.i(organ.get("userAccount")) : Db.i(o.get("userAccount"));
    }

    /** 收货地址(订单详情的写法),没有地址时为 null */
    private static Map<String, Object> addressView(Db db, Object id) {
        Map<String, Object> a = db.get(ADDRESSES, id);
        if (a == null) {
            return null;
        }
        return Db.row("name", str(a.get("name")), "phoneNum", str(a.get("phonenum")), "provinceName", str(a.get("province")),
                "cityName", str(a.get("city")), "zoneName", str(a.get("zone")), "townName", str(a.get("town")),
                "villageName", str(a.get("village")), "detail", str(a.get("detail")));
    }

    static Map<String, Object> defaultAddress(Db db, Map<String, Object> user) {
        Map<String, Object> any = null;
        for (Map<String, Object> a : db.t(ADDRESSES)) {
            if (mine(a, user)) {
                if (Db.i(a.get("isdefault")) == 1) {
                    return a;
                }
                if (any == null) {
                    any = a;
                }
            }
        }
        return any;
    }

    /** 待付款订单显示商品金额加邮费,已付款的显示实付 */
    private static double shownTotal(Map<String, Object> o) {
        return Db.i(o.get("orderStatus")) == 1 ? round(goodsTotal(o) + Db.d(o.get("postage"))) : Db.d(o.get("totalAmount"));
    }

    private static Map<String, Object> lineOf(Map<String, Object> o, String goodsId) {
        for (Map<String, Object> l : lines(o)) {
            if (eq(l.get("goodsId"), goodsId)) {
                return l;
            }
        }
        return null;
    }

    private static Map<String, Object> goods(Db db, Object id) throws Fail {
        Map<String, Object> g = db.get("goods", id);
        if (g == null) {
            throw new Fail(REFUSED, "商品不存在或已下架");
        }
        return g;
    }

    private static Map<String, Object> ownOrder(Db db, Map<String, Object> u, String id) throws Fail {
        Map<String, Object> o = db.get("orders", id);
        if (o == null || !mine(o, u)) {
            throw new Fail(REFUSED, "订单不存在");
        }
        return o;
    }

    /** 自己的订单,或别人请自己代付的订单 */
    private static Map<String, Object> visibleOrder(Db db, Map<String, Object> u, String id) throws Fail {
        Map<String, Object> o = db.get("orders", id);
        if (o != null && !mine(o, u)) {
            for (Map<String, Object> pr : db.t("payRequests")) {
                if (eq(pr.get("payerId"), u.get("id")) && pr.get("orderIds") instanceof List
                        && ((List<?>) pr.get("orderIds")).contains(o.get("id"))) {
                    return o;
                }
            }
            o = null;
        }
        if (o == null) {
            throw new Fail(REFUSED, "订单不存在");
        }
        return o;
    }

    private static List<Map<String, Object>> list(Gson gson, String json) throws Fail {
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<Map<String, Object>>();
        }
        try {
            List<Map<String, Object>> l = gson.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
            return l == null ? new ArrayList<Map<String, Object>>() : l;
        } catch (RuntimeException e) {
            throw new Fail(103, "参数格式有误");
        }
    }

    /** 新的在前(按 createDate,同一时刻后加入的在前) */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(rows);
        Collections.reverse(l);
        Collections.sort(l, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return str(b.get("createDate")).compareTo(str(a.get("createDate")));
            }
        });
        return l;
    }

    static boolean mine(Map<String, Object> row, Map<String, Object> u) {
        return eq(row.get("userId"), u.get("id"));
    }

    static boolean eq(Object a, Object b) {
        return a != null && b != null && Db.s(a).equals(Db.s(b));
    }

    static String empty(String s) {
        return s == null ? "" : s.trim();
    }

    static String str(Object o) {
        return o == null ? "" : Db.s(o);
    }

    static int num(String s, int dflt) {
        if (s == null || s.trim().isEmpty()) {
            return dflt;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return (int) Db.d(s);
        }
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static List<String> ids(String s) {
        List<String> l = new ArrayList<String>();
        for (String x : s.split(",")) {
            if (!x.trim().isEmpty()) {
                l.add(x.trim());
            }
        }
        return l;
    }

    private static String join(List<String> l) {
        StringBuilder sb = new StringBuilder();
        for (String x : l) {
            sb.append(sb.length() == 0 ? "" : ",").append(x);
        }
        return sb.toString();
    }
}
