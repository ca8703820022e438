// 替身:代替应用的商城后台(https://www.shop.example:9885/xhx/api/ 与 8099 端口的 /APP/),内存数据,见 ShopServer。
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 替身商城服务器:拼团(代替后台 endpoints.md 第 10 节的接口)。
 * 拼团商品在 groupGoods 表;开的团在 grouponOrgans 表:status 0 已建未付款,1 拼团中,2 已成团,3 失败;
 * members 为已付款的成员(团长在前),userAccount 为其人数。付款时由 OrderRoutes 调 join()。
 */
final class GroupRoutes {
    private static final int PAGE = 10;
    /** 一个团从建立起的有效时长 */
    private static final long GROUP_MILLIS = 24L * 3600 * 1000;

    private GroupRoutes() {
    }

    static void register(ShopServer s) {
        final Db db = s.db;

        // 拼团商品列表
        s.route("groupongoods/grouponGoods/list", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                List<Object> items = new ArrayList<Object>();
                for (Map<String, Object> gg : db.t("groupGoods")) {
                    Map<String, Object> g = db.get("goods", gg.get("goodsId"));
                    if (g == null || GoodsRoutes.endTime(gg) < System.currentTimeMillis()) {
                        continue;
                    }
                    int finished = 0;
                    for (Map<String, Object> o : organs(db, Db.s(gg.get("id")))) {
                        if (Db.i(o.get("status")) == 2) {
                            finished++;
                        }
                    }
                    items.add(Db.row("id", gg.get("id"), "price", gg.get("price"), "finishAccount", finished,
                            "mallGoods", Db.row("id", g.get("id"), "name", g.get("name"), "coverUrl", g.get("coverUrl"),
                                    "marketPrice", g.get("marketPrice"), "unit", g.get("unit"), "weightType", g.get("weightType"))));
                }
                return Db.page(items, r.pageNo(), PAGE);
            }
        });

        // 拼团商品详情;totalUserAcount 为正在拼团中的人数
        s.route("groupongoods/grouponGoods/detail", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> gg = groupGoods(db, r.need("id"));
                Map<String, Object> g = GoodsRoutes.goods(db, Db.s(gg.get("goodsId")));
                Map<String, Object> u = r.userOrNull();
                int inGroups = 0;
                int appraises = 0;
                for (Map<String, Object> o : organs(db, Db.s(gg.get("id")))) {
                    if (open(o)) {
                        inGroups += Db.i(o.get("userAccount"));
                    }
                }
                for (Map<String, Object> a : db.t("appraises")) {
                    if (Db.s(g.get("id")).equals(Db.s(a.get("goodsId")))) {
                        appraises++;
                    }
                }
                return Db.row("goodsId", g.get("id"), "price", gg.get("price"), "userAccount", gg.get("userAccount"),
                        "totalUserAcount", inGroups, "minQuantity", gg.get("minQuantity"), "maxQuantity", gg.get("maxQuantity"),
                        "endDate", gg.get("endDate"),
                        "mallGoodsvo", Db.row("appraiseNumber", appraises,
                                "isCollect", GoodsRoutes.collected(db, "collectGoods", u, "goodsId", g.get("id")) != null ? 1 : 2,
                                "mallGoods", Db.copy(g), "mallSeller", GoodsRoutes.seller(db, Db.s(g.get("sellerId")), u)));
            }
        });

        // 某商品正在拼的团(status=1)
        s.route("grouponorgan/grouponOrgan/list", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                String goodsId = r.need("goodsId");
                int status = r.p("status") == null ? 1 : Db.i(r.p("status"));
                List<Object> items = new ArrayList<Object>();
                for (Map<String, Object> o : db.t("grouponOrgans")) {
                    if (!goodsId.equals(Db.s(o.get("goodsId"))) || Db.i(o.get("status")) != status || (status == 1 && !open(o))) {
                        continue;
                    }
                    Map<String, Object> gg = db.get("groupGoods", o.get("grouponId"));
                    Map<String, Object> starter = db.get("users", o.get("userId"));
                    items.add(Db.row("id", o.get("id"), "userAccount", o.get("userAccount"), "endDate", o.get("endDate"),
                            "goods", Db.row("userAccount", gg == null ? 0 : gg.get("userAccount")),
                            "user", person(starter)));
                }
                return Db.page(items, r.pageNo(), PAGE);
            }
        });

        // 开团:建一个尚无人付款的团
        s.route("grouponorgan/grouponOrgan/build", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                Map<String, Object> gg = groupGoods(db, r.need("grouponId"));
                String goodsId = r.p("goodsId");
                if (goodsId != null && !goodsId.equals(Db.s(gg.get("goodsId")))) {
                    throw new Fail(104, "拼团商品不符");
                }
                if (GoodsRoutes.endTime(gg) < System.currentTimeMillis()) {
                    throw new Fail(104, "拼团活动已结束");
                }
                long end = Math.min(System.currentTimeMillis() + GROUP_MILLIS, GoodsRoutes.endTime(gg));
                Map<String, Object> o = Db.row("id", db.newId("org"), "grouponId", gg.get("id"), "goodsId", gg.get("goodsId"),
                        "userId", u.get("id"), "status", 0L, "userAccount", 0L, "members", new ArrayList<Object>(),
                        "createDate", Db.now(), "endDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end)));
                db.t("grouponOrgans").add(o);
                return Db.row("id", o.get("id"));
            }
        });

        // 拼团下单:按拼团价建一张待付款的拼团订单
        s.route("groupon/groupon/buynow", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                Map<String, Object> o = db.get("grouponOrgans", r.need("grouponorganid"));
                if (o == null) {
                    throw new Fail(104, "该团不存在");
                }
                Map<String, Object> gg = groupGoods(db, Db.s(o.get("grouponId")));
                Map<String, Object> g = GoodsRoutes.goods(db, r.need("goodsId"));
                if (!Db.s(g.get("id")).equals(Db.s(gg.get("goodsId")))) {
                    throw new Fail(104, "拼团商品不符");
                }
                if (Db.i(o.get("status")) > 1 || !open(o)) {
                    throw new Fail(104, "该团已结束");
                }
                if (Db.i(o.get("userAccount")) >= Db.i(gg.get("userAccount"))) {
                    throw new Fail(104, "该团人数已满");
                }
                if (members(o).contains(Db.s(u.get("id")))) {
                    throw new Fail(104, "您已在该团中");
                }
                int amount = Db.i(r.need("amount"));
                if (amount < Math.max(1, Db.i(gg.get("minQuantity")))
                        || (Db.i(gg.get("maxQuantity")) > 0 && amount > Db.i(gg.get("maxQuantity")))) {
                    throw new Fail(104, "购买数量须在 " + Math.max(1, Db.i(gg.get("minQuantity"))) + " 到 " + Db.i(gg.get("maxQuantity")) + " 之间");
                }
                String color = r.p("valuename");
                String size = r.p("keyname");
                if (GoodsRoutes.CLOTHES.equals(g.get("parentId")) && (LoginRoutes.isEmpty(color) || LoginRoutes.isEmpty(size))) {
                    throw new Fail(104, "请选择颜色和尺码");
                }
                Map<String, Object> order = OrderRoutes.newOrder(db, u, g, amount, color, size);
                order.put("isGroupon", 1L);
                order.put("grouponStatus", 0L);
                order.put("grouponNum", o.get("id"));
                order.put("grouponGoodsId", gg.get("id"));
                order.put("userAccount", gg.get("userAccount"));
                OrderRoutes.setGroupPrice(order, Db.d(gg.get("price")));
                return Db.row("orderId", order.get("id"));
            }
        });

        // 团详情:团长(user)与其余已付款的成员(groupons,不含团长)
        s.route("grouponorgan/grouponOrgan/detail", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> o = db.get("grouponOrgans", r.need("id"));
                if (o == null) {
                    throw new Fail(104, "该团不存在");
                }
                List<Object> gs = new ArrayList<Object>();
                for (String id : members(o)) {
                    if (!id.equals(Db.s(o.get("userId")))) {
                        gs.add(Db.row("user", Db.row("headImgUrl", person(db.get("users", id)).get("headImgUrl"))));
                    }
                }
                return Db.row("endDate", o.get("endDate"), "user", person(db.get("users", o.get("userId"))), "groupons", gs);
            }
        });

        // 拼团页提示图
        s.route("grouponad/grouponAd/list", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                List<Object> items = new ArrayList<Object>();
                for (Map<String, Object> a : db.t("grouponAds")) {
                    items.add(Db.row("imgPath", a.get("imgPath")));
                }
                return Db.page(items, r.pageNo(), PAGE);
            }
        });
    }

    /**
     * 付款者入团(由拼团付款调用):加入 members、人数加一、团 0 -> 1;
     * 满员时团为 2,并把该团全部订单的 grouponStatus 设为 2。没有该团时返回 null。
     */
    static Map<String, Object> join(Db db, String organId, Map<String, Object> user) {
        Map<String, Object> o = db.get("grouponOrgans", organId);
        if (o == null) {
            return null;
        }
        List<String> ms = members(o);
        String uid = Db.s(user.get("id"));
        if (!ms.contains(uid)) {
            ms.add(uid);
            o.put("members", ms);
            o.put("userAccount", (long) ms.size());
        }
        if (Db.i(o.get("status")) == 0) {
            o.put("status", 1L);
        }
        Map<String, Object> gg = db.get("groupGoods", o.get("grouponId"));
        if (gg != null && ms.size() >= Db.i(gg.get("userAccount"))) {
            o.put("status", 2L);
            for (Map<String, Object> order : db.t("orders")) {
                if (organId.equals(Db.s(order.get("grouponNum"))) && Db.i(order.get("grouponStatus")) >= 1) {
                    order.put("grouponStatus", 2L);
                }
            }
        }
        return o;
    }

    private static Map<String, Object> groupGoods(Db db, String id) throws Fail {
        Map<String, Object> gg = db.get("groupGoods", id);
        if (gg == null) {
            throw new Fail(104, "拼团商品不存在");
        }
        return gg;
    }

    private static List<Map<String, Object>> organs(Db db, String groupGoodsId) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : db.t("grouponOrgans")) {
            if (groupGoodsId.equals(Db.s(o.get("grouponId")))) {
                l.add(o);
            }
        }
        return l;
    }

    /** 未到期的团 */
    private static boolean open(Map<String, Object> o) {
        return GoodsRoutes.endTime(o) > System.currentTimeMillis();
    }

    private static List<String> members(Map<String, Object> o) {
        return GoodsRoutes.strings(o.get("members"));
    }

    private static Map<String, Object> person(Map<String, Object> u) {
        if (u == null) {
            return Db.row("realName", "", "headImgUrl", "");
        }
        String name = Db.s(u.get(LoginRoutes.isEmpty(u.get("realName")) ? "nickname" : "realName"));
        return Db.row("realName", name, "headImgUrl", u.get("headImgUrl") == null ? "" : u.get("headImgUrl"));
    }
}

