// 替身:代替应用的商城后台(https://www.shop.example:9885/xhx/api/ 与 8099 端口的 /APP/),内存数据,见 ShopServer。
package shopserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 替身商城服务器:消息、帮助、协议、版本、启动页、首页图标、分享地址(代替后台 endpoints.md 第 9 节的接口),
 * 以及便民服务的网页 people/index 与 people/search(第 12 节)。
 */
final class ContentRoutes {
    private static final int PAGE = 10;

    private ContentRoutes() {
    }

    static void register(ShopServer s) {
        final Db db = s.db;

        // 系统消息 / 优惠消息(新的在前)
        s.route("mall/usernews/list", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                return news(db, "userNews", r);
            }
        });
        s.route("mall/userprefernews/list", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                return news(db, "userPreferNews", r);
            }
        });

        // 标为已读(N 型回答)
        s.route("mall/usernews/readNews", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                String table = "2".equals(r.p("type")) ? "userPreferNews" : "userNews";
                Map<String, Object> m = db.get(table, r.need("id"));
                if (m == null || !Db.s(u.get("id")).equals(Db.s(m.get("userId")))) {
                    throw new Fail(104, "消息不存在");
                }
                m.put("isRead", 1L);
                return new Msg("已读", null);
            }
        });

        // 帮助列表
        s.route("mall/syshelp/list", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                String type = r.need("type");
                List<Object> items = new ArrayList<Object>();
                for (Map<String, Object> h : db.t("helps")) {
                    if (type.equals(Db.s(h.get("type")))) {
                        items.add(Db.row("question", h.get("question"), "answer", h.get("answer"), "link", h.get("link")));
                    }
                }
                return Db.page(items, r.pageNo(), PAGE);
            }
        });

        // 协议与说明
        s.route("base/agreement/get", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                String type = r.need("type");
                for (Map<String, Object> a : db.t("agreements")) {
                    if (type.equals(Db.s(a.get("type")))) {
                        return Db.row("title", a.get("title"), "content", a.get("content"));
                    }
                }
                throw new Fail(104, "没有该协议");
            }
        });

        // 最新版本(同包名、同 mark 中 versionCode 最大的)
        s.route("base/version/query", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                String pkg = r.p("packageName");
                String mark = r.p("mark");
                Map<String, Object> best = null;
                for (Map<String, Object> v : db.t("versions")) {
                    if ((LoginRoutes.isEmpty(pkg) || pkg.equals(v.get("packageName")))
                            && (LoginRoutes.isEmpty(mark) || mark.equals(Db.s(v.get("mark"))))
                            && (best == null || Db.i(v.get("versionCode")) > Db.i(best.get("versionCode")))) {
                        best = v;
                    }
                }
                if (best == null) {
                    return Db.row();
                }
                return Db.row("versionCode", best.get("versionCode"), "versionName", best.get("versionName"),
                        "updateContent", best.get("updateContent"), "fileUrl", best.get("fileUrl"),
                        "packageName", best.get("packageName"));
            }
        });

        // 启动页
        s.route("v2/startconfig/find", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                List<Object> out = new ArrayList<Object>();
                for (Map<String, Object> w : db.t("welcomes")) {
                    out.add(Db.row("banner", w.get("banner"), "retention", w.get("retention"), "type", w.get("type"), "linkUrl", w.get("linkUrl")));
                }
                return out;
            }
        });

        // 首页图标与购物车数量(该用户购物车的行数)
        s.route("v2/indexicon/get", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.userOrNull();
                int count = 0;
                if (u != null) {
                    for (Map<String, Object> c : db.t("cart")) {
                        if (Db.s(u.get("id")).equals(Db.s(c.get("userId")))) {
                            count++;
                        }
                    }
                }
                Map<String, Object> ic = db.t("mainIcons").isEmpty() ? Db.row() : db.t("mainIcons").get(0);
                return Db.row("cartCount", count, "share", ic.get("share"), "icon", Db.row("cartIcon", ic.get("cartIcon"),
                        "serviceIcon", ic.get("serviceIcon"), "serMobile", ic.get("serMobile")));
            }
        });

        // 分享下载地址(data 为字符串)
        s.route("v2/share/downurl", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> st = db.get("settings", "downurl");
                if (st == null) {
                    throw new Fail(104, "暂无下载地址");
                }
                return Db.s(st.get("value"));
            }
        });

        // 12 便民服务首页(网页)
        s.route("people/index", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.userOrNull();
                StringBuilder b = new StringBuilder();
                b.append("<h3>便民服务</h3>");
                if (u == null) {
                    b.append("<p>您还没有登录。</p>");
                } else {
                    b.append("<p>您好,").append(esc(Db.s(u.get(LoginRoutes.isEmpty(u.get("realName")) ? "nickname" : "realName"))))
                            .append(" (会员卡 ").append(esc(Db.s(u.get("cardNum")))).append(")</p>");
                }
                b.append("<form action=\"/xhx/api/people/search\" method=\"get\">")
                        .append("<input name=\"text\" placeholder=\"手机号、卡号或姓名\"/>")
                        .append("<input type=\"hidden\" name=\"token\" value=\"").append(esc(r.p("token"))).append("\"/>")
                        .append("<button type=\"submit\">查询会员</button></form>")
                        .append("<ul><li><a href=\"/xhx/api/people/search?text=\">全部会员</a></li>")
                        .append("<li><a href=\"/app_download.html\">下载应用</a></li></ul>")
                        .append("<button onclick=\"window.xhxjsobj &amp;&amp; xhxjsobj.close_page()\">关闭</button>");
                return page("便民服务", b.toString());
            }
        });

        // 12 便民服务查询会员(网页):按手机号、会员卡号或姓名
        s.route("people/search", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                String text = r.p("text") == null ? "" : r.p("text").trim();
                StringBuilder b = new StringBuilder();
                b.append("<h3>查询: ").append(esc(text)).append("</h3>");
                Map<String, Object> me = r.userOrNull();
                if (me == null) {
                    b.append("<p>请先登录。</p>");
                } else {
                    int n = 0;
                    b.append("<table border=\"1\"><tr><th>姓名</th><th>手机号</th><th>会员卡</th></tr>");
                    for (Map<String, Object> u : db.t("users")) {
                        if (Db.i(u.get("registered")) != 1) {
                            continue;
                        }
                        String name = Db.s(u.get("realName"));
                        if (text.isEmpty() || text.equals(u.get("mobile")) || text.equals(u.get("cardNum"))
                                || (name != null && name.contains(text))) {
                            n++;
                            b.append("<tr><td>").append(esc(name)).append("</td><td>").append(esc(Db.s(u.get("mobile"))))
                                    .append("</td><td>").append(esc(Db.s(u.get("cardNum")))).append("</td></tr>");
                        }
                    }
                    b.append("</table><p>共 ").append(n).append(" 人</p>");
                }
                b.append("<p><a href=\"/xhx/api/people/index\">返回</a></p>");
                return page("查询会员", b.toString());
            }
        });
    }

    private static Map<String, Object> news(Db db, String table, Req r) throws Fail {
        Map<String, Object> u = r.user();
        List<Object> items = new ArrayList<Object>();
        List<Map<String, Object>> l = db.t(table);
        for (int k = l.size() - 1; k >= 0; k--) {
            Map<String, Object> m = l.get(k);
            if (!Db.s(u.get("id")).equals(Db.s(m.get("userId")))) {
                continue;
            }
            Map<String, Object> it = Db.row("id", m.get("id"), "title", m.get("title"), "content", m.get("content"),
                    "createDate", m.get("createDate"), "isRead", m.get("isRead"), "mark", m.get("mark"),
                    "paraValues", m.get("paraValues") == null ? "" : m.get("paraValues"));
            Map<String, Object> g = db.get("goods", m.get("goodsId"));
            if (g != null) {
                it.put("mallGoods", Db.row("id", g.get("id"), "coverUrl", g.get("coverUrl")));
            }
            items.add(it);
        }
        return Db.page(items, r.pageNo(), PAGE);
    }

    private static Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body>" + body + "</body></html>";
        return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
