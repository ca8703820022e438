// 替身:代替应用的商城后台(https://www.shop.example:9885/xhx/api/ 与 8099 端口的 /APP/),内存数据,见 ShopServer。
package shopserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 替身商城服务器:商品、搜索、分类、店铺、首页内容与收藏(代替后台 endpoints.md 第 3 节的接口)。
 * 消息、帮助、版本等(第 9、12 节)在 ContentRoutes,拼团(第 10 节)在 GroupRoutes,由这里注册。
 */
final class GoodsRoutes {
    /** 8099 端口 /APP/ 下的安装包文件名 */
    static final String APK = "xhxappshop.apk";
    /** 服装类商品的 parentId(客户端 StringConfig.CLothersType) */
    static final String CLOTHES = "621ba11d52ef4091b9180a5077dd226d";
    private static final int PAGE = 10;

    private GoodsRoutes() {
    }

    static void register(ShopServer s) {
        final Db db = s.db;
        ContentRoutes.register(s);
        GroupRoutes.register(s);

        // 商品详情
        s.route("mall/goods/goodsDetail", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> g = goods(db, r.need("goodsId"));
                Map<String, Object> u = r.userOrNull();
                return Db.row("appraiseNumber", appraiseNumber(db, Db.s(g.get("id"))),
                        "isCollect", collected(db, "collectGoods", u, "goodsId", g.get("id")) != null ? 1 : 2,
                        "isNewRecord", false, "refund", false,
                        "mallGoods", detailGoods(db, g), "mallSeller", seller(db, Db.s(g.get("sellerId")), u));
            }
        });

        // 服装规格:按颜色查有货的尺码,或按尺码查有货的颜色
        s.route("mall/goods/getSpec", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> g = goods(db, r.need("gid"));
                String color = r.p("valuename");
                String size = r.p("keyname");
                if (LoginRoutes.isEmpty(color) && LoginRoutes.isEmpty(size)) {
                    throw new Fail(103, "缺少参数 valuename");
                }
                boolean byColor = !LoginRoutes.isEmpty(color);
                String specUrl = Db.s(g.get("coverUrl"));
                List<String> list = new ArrayList<String>();
                boolean any = false;
                for (Map<String, Object> sp : db.t("goodsSpecs")) {
                    if (!Db.s(g.get("id")).equals(Db.s(sp.get("goodsId")))) {
                        continue;
                    }
                    any = true;
                    if (byColor && color.equals(sp.get("valuename"))) {
                        specUrl = Db.s(sp.get("specUrl"));
                        if (Db.i(sp.get("stock")) > 0) {
                            list.add(Db.s(sp.get("keyname")));
                        }
                    } else if (!byColor && size.equals(sp.get("keyname")) && Db.i(sp.get("stock")) > 0) {
                        list.add(Db.s(sp.get("valuename")));
                    }
                }
                if (!any) {
                    list.addAll(strings(g.get(byColor ? "sizeList" : "colorList")));
                }
                return Db.row("specUrl", specUrl, "specList", list);
            }
        });

        // 按名称搜索;没有结果时不给 items(搜索页据此提示没有找到)
        s.route("v2/goods/findByName", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> p = Db.page(copies(search(db, r.need("goodsName"), r.p("searchType"))), r.pageNo(), PAGE);
                if (((List<?>) p.get("items")).isEmpty()) {
                    p.remove("items");
                }
                return p;
            }
        });

        // 语音下单:唯一匹配的商品下一张待付款订单,否则 data 为空对象
        s.route("v2/goods/createOrderByVoice", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                String name = r.need("goodsName").trim();
                int amount = Math.max(1, Db.i(r.p("amount")));
                List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> g : search(db, name, "1")) {
                    if (name.equals(g.get("name"))) {
                        found.clear();
                        found.add(g);
                        break;
                    }
                    found.add(g);
                }
                if (found.size() != 1 || CLOTHES.equals(found.get(0).get("parentId"))) {
                    return Db.row();
                }
                Map<String, Object> o = OrderRoutes.newOrder(db, u, found.get(0), amount, null, null);
                return Db.row("id", o.get("id"));
            }
        });

        // 分类下的商品(含子分类),可按新品/销量/价格排序
        s.route("v2/goods/findByType", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                return Db.page(copies(byType(db, r)), r.pageNo(), PAGE);
            }
        });

        // 推荐分类的更多商品(origItems)
        s.route("mallrecomtaxon/mallRecomTaxonomy/querymore", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                List<Object> items = new ArrayList<Object>();
                for (Map<String, Object> g : byType(db, r)) {
                    items.add(flat(g));
                }
                return orig(Db.page(items, r.pageNo(), PAGE));
            }
        });

        // 首页推荐分类
        s.route("mallrecomtaxon/mallRecomTaxonomy/list", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                List<Object> out = new ArrayList<Object>();
                for (Map<String, Object> rt : db.t("recomTypes")) {
                    Set<String> ids = typeIds(db, Db.s(rt.get("goodsTypeId")));
                    List<Object> gl = new ArrayList<Object>();
                    for (Map<String, Object> g : db.t("goods")) {
                        if (ids.contains(Db.s(g.get("goodsTypeId"))) && gl.size() < 8) {
                            gl.add(flat(g));
                        }
                    }
                    out.add(Db.row("goodsTypeId", rt.get("goodsTypeId"), "name", rt.get("name"), "mallGoods", gl));
                }
                return out;
            }
        });

        // 分类树;带 sellerId 时只含该店有商品的分类
        s.route("mall/goodstype/list", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                String sellerId = r.p("sellerId");
                Set<String> keep = null;
                if (!LoginRoutes.isEmpty(sellerId)) {
                    seller(db, sellerId, null);
                    keep = new HashSet<String>();
                    for (Map<String, Object> g : db.t("goods")) {
                        if (sellerId.equals(g.get("sellerId"))) {
                            for (String t = Db.s(g.get("goodsTypeId")); !LoginRoutes.isEmpty(t); ) {
                                keep.add(t);
                                Map<String, Object> tr = db.get("goodsTypes", t);
                                t = tr == null ? null : Db.s(tr.get("parentId"));
                            }
                        }
                    }
                }
                return tree(db, "", keep, 1);
            }
        });

        // 首页图标 / 活动图
        s.route("v2classification/v2Classification/fllist", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                String c = r.need("category");
                List<Object> out = new ArrayList<Object>();
                for (Map<String, Object> x : db.t("classifications")) {
                    if (c.equals(Db.s(x.get("category")))) {
                        out.add(Db.row("title", x.get("title"), "bgimg", x.get("bgimg"), "type", x.get("type"), "tValue", x.get("tValue")));
                    }
                }
                return out;
            }
        });

        // 轮播图
        s.route("mall/sysbanner/list", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                String c = r.need("category");
                List<Object> out = new ArrayList<Object>();
                for (Map<String, Object> x : db.t("banners")) {
                    if (c.equals(Db.s(x.get("category")))) {
                        out.add(Db.row("imgUrl", x.get("imgUrl"), "type", x.get("type"), "tValue", x.get("tValue")));
                    }
                }
                return out;
            }
        });

        // 购买动态:最近已付款的订单,再加上预置的几条
        s.route("v2hotsellinfo/v2HotSellInfo/hotinfos", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                List<Map<String, Object>> paid = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> o : db.t("orders")) {
                    if (Db.i(o.get("orderStatus")) > 1) {
                        paid.add(o);
                    }
                }
                Collections.sort(paid, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> a, Map<String, Object> b) {
                        return String.valueOf(b.get("createDate")).compareTo(String.valueOf(a.get("createDate")));
                    }
                });
                List<Object> out = new ArrayList<Object>();
                for (Map<String, Object> o : paid) {
                    Map<String, Object> u = db.get("users", o.get("userId"));
                    Object lines = o.get("lines");
                    if (u == null || !(lines instanceof List) || ((List<?>) lines).isEmpty() || out.size() >= 10) {
                        continue;
                    }
                    Map<String, Object> g = db.get("goods", ((Map<?, ?>) ((List<?>) lines).get(0)).get("goodsId"));
                    if (g != null) {
                        String n = Db.s(u.get(LoginRoutes.isEmpty(u.get("realName")) ? "nickname" : "realName"));
                        out.add(Db.row("content", (n == null || n.isEmpty() ? "*" : n.substring(0, 1)) + "**刚刚购买了" + g.get("name")));
                    }
                }
                for (Map<String, Object> h : db.t("hotInfos")) {
                    out.add(Db.row("content", h.get("content")));
                }
                return out;
            }
        });

        // 首页特价
        s.route("mall/activity/SpeSaleGood", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                return speSale(db);
            }
        });

        // 特价更多(origItems)
        s.route("mall/activity/SpeSaleGoodMore", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                return orig(Db.page(speSale(db), r.pageNo(), PAGE));
            }
        });

        // 限时抢购
        s.route("mall/activity/ShowActivityGoods", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                return Db.page(activityGoods(db, "at1"), r.pageNo(), PAGE);
            }
        });

        // 活动类型
        s.route("mall/activitytype/activityType", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                List<Object> out = new ArrayList<Object>();
                for (Map<String, Object> t : db.t("activityTypes")) {
                    out.add(Db.row("mallActivityType", Db.row("id", t.get("id"), "name", t.get("name"))));
                }
                return Db.page(out, r.pageNo(), PAGE);
            }
        });

        // 某活动的商品
        s.route("mall/activity/ActivityGoods", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                String id = r.need("activityId");
                if (db.get("activityTypes", id) == null) {
                    throw new Fail(104, "活动不存在");
                }
                return Db.page(activityGoods(db, id), r.pageNo(), PAGE);
            }
        });

        // 新人专享商品
        s.route("v2beselbanner/v2BeSelBanner/zxlist", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                List<Object> out = new ArrayList<Object>();
                for (Map<String, Object> n : db.t("newUserGoods")) {
                    Map<String, Object> g = db.get("goods", n.get("goodsId"));
                    if (g != null) {
                        out.add(Db.row("id", g.get("id"), "name", g.get("name"), "coverUrl", g.get("coverUrl")));
                    }
                }
                return out;
            }
        });

        // 热门搜索词
        s.route("v2/searchConfig/list", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                List<Object> out = new ArrayList<Object>();
                for (Map<String, Object> k : db.t("hotSearch")) {
                    out.add(Db.row("keyword", k.get("keyword")));
                }
                return out;
            }
        });

        // 猜你喜欢:先是与我收藏的商品同分类的,再按销量
        s.route("mall/recomgoods/favourate", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                final Set<String> liked = new HashSet<String>();
                Map<String, Object> u = r.userOrNull();
                if (u != null) {
                    for (Map<String, Object> c : db.t("collectGoods")) {
                        Map<String, Object> g = db.get("goods", c.get("goodsId"));
                        if (g != null && Db.s(u.get("id")).equals(Db.s(c.get("userId")))) {
                            liked.add(Db.s(g.get("goodsTypeId")));
                        }
                    }
                }
                List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(db.t("goods"));
                Collections.sort(all, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> a, Map<String, Object> b) {
                        int la = liked.contains(Db.s(a.get("goodsTypeId"))) ? 0 : 1;
                        int lb = liked.contains(Db.s(b.get("goodsTypeId"))) ? 0 : 1;
                        return la != lb ? la - lb : Double.compare(Db.d(b.get("baseSales")), Db.d(a.get("baseSales")));
                    }
                });
                List<Object> items = new ArrayList<Object>();
                for (Map<String, Object> g : all) {
                    items.add(recom(g));
                }
                return Db.page(items, r.pageNo(), PAGE);
            }
        });

        // 店铺推荐商品(按销量)
        s.route("mall/recomgoods/goods", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                String sellerId = r.need("sellerId");
                seller(db, sellerId, null);
                List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> g : db.t("goods")) {
                    if (sellerId.equals(g.get("sellerId"))) {
                        l.add(g);
                    }
                }
                sort(db, l, "-1", "1", "-1");
                List<Object> items = new ArrayList<Object>();
                for (Map<String, Object> g : l) {
                    items.add(recom(g));
                }
                return Db.page(items, r.pageNo(), PAGE);
            }
        });

        // 店铺详情
        s.route("mall/seller/detail", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                return seller(db, r.need("sellerId"), r.userOrNull());
            }
        });

        // 收藏、取消收藏商品(N 型回答,msg 必有)
        s.route("mall/collectgoods/add", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                Map<String, Object> g = goods(db, r.need("goodsId"));
                if (collected(db, "collectGoods", u, "goodsId", g.get("id")) != null) {
                    throw new Fail(104, "已经收藏过了");
                }
                db.t("collectGoods").add(Db.row("id", db.newId("cg"), "userId", u.get("id"), "goodsId", g.get("id"), "createDate", Db.now()));
                g.put("baseCollection", (long) Db.i(g.get("baseCollection")) + 1);
                return new Msg("收藏成功", null);
            }
        });
        s.route("mall/collectgoods/cancel", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                Map<String, Object> g = goods(db, r.need("goodsId"));
                Map<String, Object> c = collected(db, "collectGoods", u, "goodsId", g.get("id"));
                if (c == null) {
                    throw new Fail(104, "尚未收藏该商品");
                }
                remove(db.t("collectGoods"), c);
                g.put("baseCollection", (long) Math.max(0, Db.i(g.get("baseCollection")) - 1));
                return new Msg("已取消收藏", null);
            }
        });

        // 收藏、取消收藏店铺
        s.route("mall/collectseller/add", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                String id = Db.s(seller(db, r.need("sellerId"), null).get("id"));
                if (collected(db, "collectSellers", u, "sellerId", id) != null) {
                    throw new Fail(104, "已经关注过了");
                }
                db.t("collectSellers").add(Db.row("id", db.newId("cs"), "userId", u.get("id"), "sellerId", id, "createDate", Db.now()));
                return new Msg("关注成功", null);
            }
        });
        s.route("mall/collectseller/cancel", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                String id = Db.s(seller(db, r.need("sellerId"), null).get("id"));
                Map<String, Object> c = collected(db, "collectSellers", u, "sellerId", id);
                if (c == null) {
                    throw new Fail(104, "尚未关注该店铺");
                }
                remove(db.t("collectSellers"), c);
                return new Msg("已取消关注", null);
            }
        });

        // 我收藏的商品(新的在前)
        s.route("mall/collectgoods/goods", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                List<Object> items = new ArrayList<Object>();
                List<Map<String, Object>> l = db.t("collectGoods");
                for (int k = l.size() - 1; k >= 0; k--) {
                    Map<String, Object> c = l.get(k);
                    Map<String, Object> g = db.get("goods", c.get("goodsId"));
                    if (g != null && Db.s(u.get("id")).equals(Db.s(c.get("userId")))) {
                        items.add(Db.row("goodsId", g.get("id"), "goodsName", g.get("name"),
                                "mallGoods", Db.row("coverUrl", g.get("coverUrl"), "originalPrice", g.get("originalPrice"),
                                        "baseSales", g.get("baseSales"), "baseScore", g.get("baseScore"),
                                        "baseCollection", g.get("baseCollection"))));
                    }
                }
                return Db.page(items, r.pageNo(), PAGE);
            }
        });

        // 我关注的店铺
        s.route("mall/collectseller/seller", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                List<Object> items = new ArrayList<Object>();
                List<Map<String, Object>> l = db.t("collectSellers");
                for (int k = l.size() - 1; k >= 0; k--) {
                    Map<String, Object> c = l.get(k);
                    if (Db.s(u.get("id")).equals(Db.s(c.get("userId"))) && db.get("sellers", c.get("sellerId")) != null) {
                        Map<String, Object> sv = seller(db, Db.s(c.get("sellerId")), null);
                        items.add(Db.row("sellerId", sv.get("id"), "sellerName", sv.get("storeName"),
                                "mallSeller", Db.row("logoUrl", sv.get("logoUrl"), "sales", sv.get("sales"), "praiseRate", sv.get("praiseRate"))));
                    }
                }
                return Db.page(items, r.pageNo(), PAGE);
            }
        });
    }

    static Map<String, Object> goods(Db db, String id) throws Fail {
        Map<String, Object> g = db.get("goods", id);
        if (g == null) {
            throw new Fail(104, "商品不存在");
        }
        return g;
    }

    /** 店铺 S,isCollect 按该用户算,sales 为店内商品销量之和 */
    static Map<String, Object> seller(Db db, String id, Map<String, Object> u) throws Fail {
        Map<String, Object> sr = db.get("sellers", id);
        if (sr == null) {
            throw new Fail(104, "店铺不存在");
        }
        Map<String, Object> sv = Db.copy(sr);
        long sales = 0;
        for (Map<String, Object> g : db.t("goods")) {
            if (id.equals(g.get("sellerId"))) {
                sales += Db.i(g.get("baseSales"));
            }
        }
        sv.put("sales", sales);
        sv.put("isCollect", collected(db, "collectSellers", u, "sellerId", id) != null ? 1 : 2);
        return sv;
    }

    /** 详情中的商品:参加活动时 overDate 为活动结束时间 */
    private static Map<String, Object> detailGoods(Db db, Map<String, Object> g) {
        Map<String, Object> c = Db.copy(g);
        for (Map<String, Object> a : db.t("activities")) {
            if (Db.s(g.get("id")).equals(Db.s(a.get("goodsId"))) && endTime(a) > System.currentTimeMillis()
                    && Db.d(g.get("activityPrice")) != -1) {
                c.put("overDate", a.get("endDate"));
            }
        }
        return c;
    }

    private static int appraiseNumber(Db db, String goodsId) {
        int n = 0;
        for (Map<String, Object> a : db.t("appraises")) {
            if (goodsId.equals(Db.s(a.get("goodsId")))) {
                n++;
            }
        }
        return n;
    }

    static Map<String, Object> collected(Db db, String table, Map<String, Object> u, String key, Object id) {
        if (u == null) {
            return null;
        }
        for (Map<String, Object> c : db.t(table)) {
            if (Db.s(u.get("id")).equals(Db.s(c.get("userId"))) && String.valueOf(id).equals(Db.s(c.get(key)))) {
                return c;
            }
        }
        return null;
    }

    private static void remove(List<Map<String, Object>> l, Map<String, Object> row) {
        Iterator<Map<String, Object>> it = l.iterator();
        while (it.hasNext()) {
            if (it.next() == row) {
                it.remove();
            }
        }
    }

    /** 名称含关键词的商品;searchType 1(语音、标签)也比对标签 */
    private static List<Map<String, Object>> search(Db db, String word, String searchType) {
        String w = word.trim().toLowerCase();
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : db.t("goods")) {
            String name = String.valueOf(g.get("name")).toLowerCase();
            String tag = String.valueOf(g.get("tag")).toLowerCase();
            if (name.contains(w) || ("1".equals(searchType) && tag.contains(w))) {
                out.add(g);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> byType(Db db, Req r) throws Fail {
        String typeId = r.need("goodsTypeId");
        if (db.get("goodsTypes", typeId) == null) {
            throw new Fail(104, "分类不存在");
        }
        Set<String> ids = typeIds(db, typeId);
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : db.t("goods")) {
            if (ids.contains(Db.s(g.get("goodsTypeId")))) {
                l.add(g);
            }
        }
        sort(db, l, r.p("newGood"), r.p("sellNum"), r.p("price"));
        return l;
    }

    /** 排序标志:"-1" 不用,"0" 升序,"1" 降序;新品按上架先后(表中越后越新) */
    private static void sort(final Db db, List<Map<String, Object>> l, String newGood, String sellNum, String price) {
        final String key;
        final String dir;
        if (newGood != null && !"-1".equals(newGood)) {
            key = "new";
            dir = newGood;
        } else if (sellNum != null && !"-1".equals(sellNum)) {
            key = "sales";
            dir = sellNum;
        } else if (price != null && !"-1".equals(price)) {
            key = "price";
            dir = price;
        } else {
            return;
        }
        final List<Map<String, Object>> all = db.t("goods");
        Collections.sort(l, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                double va;
                double vb;
                if ("new".equals(key)) {
                    va = all.indexOf(a);
                    vb = all.indexOf(b);
                } else if ("sales".equals(key)) {
                    va = Db.d(a.get("baseSales"));
                    vb = Db.d(b.get("baseSales"));
                } else {
                    va = Db.price(a);
                    vb = Db.price(b);
                }
                int c = Double.compare(va, vb);
                return "1".equals(dir) ? -c : c;
            }
        });
    }

    /** 该分类及其全部子分类的 id */
    static Set<String> typeIds(Db db, String typeId) {
        Set<String> ids = new HashSet<String>();
        ids.add(typeId);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (Map<String, Object> t : db.t("goodsTypes")) {
                if (ids.contains(Db.s(t.get("parentId"))) && ids.add(Db.s(t.get("id")))) {
                    grew = true;
                }
            }
        }
        return ids;
    }

    private static List<Object> tree(Db db, String parentId, Set<String> keep, int level) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> t : db.t("goodsTypes")) {
            String pid = Db.s(t.get("parentId"));
            if (!parentId.equals(pid == null ? "" : pid) || (keep != null && !keep.contains(Db.s(t.get("id"))))) {
                continue;
            }
            Map<String, Object> n = Db.row("id", t.get("id"), "name", t.get("name"));
            if (level == 1) {
                n.put("banner", t.get("banner"));
            } else {
                n.put("icon", t.get("icon"));
            }
            if (level < 3) {
                n.put("children", tree(db, Db.s(t.get("id")), keep, level + 1));
            }
            out.add(n);
        }
        return out;
    }

    /** 列表里的扁平商品行 */
    static Map<String, Object> flat(Map<String, Object> g) {
        return Db.row("id", g.get("id"), "name", g.get("name"), "coverUrl", g.get("coverUrl"),
                "originalPrice", g.get("originalPrice"), "currentPrice", g.get("currentPrice"),
                "marketPrice", g.get("marketPrice"), "activityPrice", g.get("activityPrice"), "isFast", g.get("isFast"));
    }

    /** RecomListBean 的行:扁平字段与 mallRecomGoods 包装都有 */
    private static Map<String, Object> recom(Map<String, Object> g) {
        Map<String, Object> m = flat(g);
        m.put("mallRecomGoods", Db.row("goodsId", g.get("id"), "mallGoods", Db.row("name", g.get("name"),
                "coverUrl", g.get("coverUrl"), "originalPrice", g.get("originalPrice"), "marketPrice", g.get("marketPrice"))));
        return m;
    }

    private static List<Object> copies(List<Map<String, Object>> l) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> g : l) {
            out.add(Db.copy(g));
        }
        return out;
    }

    /** 分页结果的 items 改名为 origItems */
    static Map<String, Object> orig(Map<String, Object> page) {
        page.put("origItems", page.remove("items"));
        return page;
    }

    private static List<Object> speSale(Db db) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> a : db.t("activities")) {
            Map<String, Object> g = db.get("goods", a.get("goodsId"));
            if ("at2".equals(a.get("activityTypeId")) && g != null && endTime(a) > System.currentTimeMillis()) {
                out.add(Db.row("goodsId", g.get("id"), "activityPrice", a.get("activityPrice"),
                        "goods", Db.row("name", g.get("name"), "coverUrl", g.get("coverUrl"), "marketPrice", g.get("marketPrice"))));
            }
        }
        return out;
    }

    private static List<Object> activityGoods(Db db, String typeId) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> a : db.t("activities")) {
            Map<String, Object> g = db.get("goods", a.get("goodsId"));
            if (typeId.equals(a.get("activityTypeId")) && g != null && endTime(a) > System.currentTimeMillis()) {
                out.add(Db.row("mallActivity", Db.row("goodsId", g.get("id"), "activityPrice", a.get("activityPrice"),
                        "endTime", endTime(a), "countTime", 0,
                        "goods", Db.row("name", g.get("name"), "coverUrl", g.get("coverUrl"),
                                "originalPrice", g.get("originalPrice"), "marketPrice", g.get("marketPrice")))));
            }
        }
        return out;
    }

    static long endTime(Map<String, Object> a) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(a.get("endDate"))).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static List<String> strings(Object o) {
        List<String> l = new ArrayList<String>();
        if (o instanceof List) {
            for (Object x : (List<?>) o) {
                l.add(String.valueOf(x));
            }
        }
        return l;
    }
}
