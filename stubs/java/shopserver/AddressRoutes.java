// 替身:代替应用的商城后台(https://www.shop.example:9885/xhx/api/ 与 8099 端口的 /APP/),内存数据,见 ShopServer。
package shopserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 替身商城服务器:地区树与收货地址(代替后台 endpoints.md 第 2 节的接口)。地址存在 addresses 表,每行带 userId。 */
final class AddressRoutes {
    private AddressRoutes() {
    }

    static void register(ShopServer s) {
        final Db db = s.db;

        // 地区:typeId 2 省,3 市,4 区县,5 镇/街道,6 村
        s.route("base/area/list", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                String typeId = r.need("typeId");
                String parentId = Db.i(typeId) > 2 ? r.need("parentId") : null;
                List<Object> out = new ArrayList<Object>();
                for (Map<String, Object> a : db.t("areas")) {
                    if (Db.i(a.get("typeId")) == Db.i(typeId)
                            && (parentId == null || parentId.equals(Db.s(a.get("parentId"))))) {
                        out.add(Db.row("areaId", a.get("areaId"), "areaName", a.get("areaName")));
                    }
                }
                return out;
            }
        });

        // 我的收货地址
        s.route("mall/cusaddress/list", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                List<Object> out = new ArrayList<Object>();
                for (Map<String, Object> a : mine(db, u)) {
                    out.add(a);
                }
                return out;
            }
        });

        // 新增地址,第一条为默认地址
        s.route("mall/cusaddress/add", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                Map<String, Object> a = Db.row("id", db.newId("a"), "userId", u.get("id"));
                fill(db, a, r);
                a.put("isdefault", mine(db, u).isEmpty() ? 1L : 2L);
                db.t("addresses").add(a);
                return new Msg("添加成功", null);
            }
        });

        // 修改地址
        s.route("mall/cusaddress/edit", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> a = own(db, r.user(), r.need("id"));
                fill(db, a, r);
                return new Msg("修改成功", null);
            }
        });

        // 设为默认地址:其余改为 2
        s.route("mall/cusaddress/defaultaddress", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                Map<String, Object> a = own(db, u, r.need("id"));
                for (Map<String, Object> o : mine(db, u)) {
                    o.put("isdefault", 2L);
                }
                a.put("isdefault", 1L);
                return new Msg("设置成功", null);
            }
        });

        // 删除地址;删的是默认地址时,剩下的第一条成为默认
        s.route("mall/cusaddress/deleteaddress", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                Map<String, Object> a = own(db, u, r.need("id"));
                Iterator<Map<String, Object>> it = db.t("addresses").iterator();
                while (it.hasNext()) {
                    if (it.next() == a) {
                        it.remove();
                    }
                }
                List<Map<String, Object>> rest = mine(db, u);
                if (Db.i(a.get("isdefault")) == 1 && !rest.isEmpty()) {
                    rest.get(0).put("isdefault", 1L);
                }
                return new Msg("删除成功", null);
            }
        });
    }

    static List<Map<String, Object>> mine(Db db, Map<String, Object> u) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : db.t("addresses")) {
            if (String.valueOf(u.get("id")).equals(Db.s(a.get("userId")))) {
                l.add(a);
            }
        }
        return l;
    }

    private static Map<String, Object> own(Db db, Map<String, Object> u, String id) throws Fail {
        Map<String, Object> a = db.get("addresses", id);
        if (a == null || !String.valueOf(u.get("id")).equals(Db.s(a.get("userId")))) {
            throw new Fail(104, "地址不存在");
        }
        return a;
    }

    /** 按请求填地址,并把地区 id 换成名称 */
    private static void fill(Db db, Map<String, Object> a, Req r) throws Fail {
        a.put("name", r.need("name"));
        a.put("phonenum", r.need("phoneNum"));
        a.put("postalcode", r.p("postalcode") == null ? "" : r.p("postalcode"));
        a.put("provinceId", r.need("provinceId"));
        a.put("province", area(db, r.p("provinceId"), true));
        a.put("cityId", r.need("cityId"));
        a.put("city", area(db, r.p("cityId"), true));
        a.put("zoneId", r.need("zoneId"));
        a.put("zone", area(db, r.p("zoneId"), true));
        a.put("townId", r.p("townId") == null ? "" : r.p("townId"));
        a.put("town", area(db, r.p("townId"), false));
        a.put("villageId", r.p("villageId") == null ? "" : r.p("villageId"));
        a.put("village", area(db, r.p("villageId"), false));
        a.put("detail", r.need("detail"));
    }

    /** 地区名称;必填级别找不到时回答 104 */
    static String area(Db db, String id, boolean required) throws Fail {
        if (id != null && !id.isEmpty()) {
            for (Map<String, Object> a : db.t("areas")) {
                if (id.equals(Db.s(a.get("areaId")))) {
                    return Db.s(a.get("areaName"));
                }
            }
        }
        if (required) {
            throw new Fail(104, "所选地区不存在");
        }
        return "";
    }
}
