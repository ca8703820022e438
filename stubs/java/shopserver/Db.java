// 替身:代替应用的商城后台(https://www.shop.example:9885/xhx/api/ 与 8099 端口的 /APP/),内存数据,见 ShopServer。
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** 替身商城服务器:内存中的数据(代替后台数据库),启动时读入 /shopserver/seed.json 与 seed-orders.json。 */
public final class Db {
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
    private int seq = 0;

    Db() {
        reset();
    }

    /** 回到初始数据(测试之间用) */
    public synchronized void reset() {
        tables.clear();
        seq = 0;
        load("/shopserver/seed.json");
        load("/shopserver/seed-orders.json");
    }

    private void load(String res) {
        InputStream in = Db.class.getResourceAsStream(res);
        if (in == null) {
            return;
        }
        Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
        try {
            Map<String, List<Map<String, Object>>> m = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
                    }.getType());
            for (Map.Entry<String, List<Map<String, Object>>> e : m.entrySet()) {
                t(e.getKey()).addAll(e.getValue());
            }
            in.close();
        } catch (Exception e) {
            throw new IllegalStateException("读取 " + res + " 失败", e);
        }
    }

    /** 表中的行(第一次用时建空表) */
    public List<Map<String, Object>> t(String table) {
        List<Map<String, Object>> l = tables.get(table);
        if (l == null) {
            l = new ArrayList<Map<String, Object>>();
            tables.put(table, l);
        }
        return l;
    }

    /** id 等于 String.valueOf(id) 的行,没有时为 null */
    public Map<String, Object> get(String table, Object id) {
        if (id == null) {
            return null;
        }
        String k = String.valueOf(id);
        for (Map<String, Object> r : t(table)) {
            if (k.equals(s(r.get("id")))) {
                return r;
            }
        }
        return null;
    }

    /** 新的唯一 id,如 "o17" */
    public String newId(String prefix) {
        while (true) {
            String id = prefix + (++seq);
            if (!used(id)) {
                return id;
            }
        }
    }

    private boolean used(String id) {
        for (List<Map<String, Object>> l : tables.values()) {
            for (Map<String, Object> r : l) {
                if (id.equals(s(r.get("id")))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 为该用户新建登录令牌 */
    public String token(Map<String, Object> user) {
        String tk = UUID.randomUUID().toString().replace("-", "");
        t("sessions").add(row("id", tk, "userId", user.get("id")));
        user.put("token", tk);
        return tk;
    }

    Map<String, Object> userByToken(String tk) {
        if (tk == null || tk.isEmpty()) {
            return null;
        }
        Map<String, Object> ss = get("sessions", tk);
        return ss == null ? null : get("users", ss.get("userId"));
    }

    /** 分页:{"isFirstPage","isLastPage","allRowsAmount","items"} */
    public static Map<String, Object> page(List<?> all, int pageNo, int pageSize) {
        if (pageNo < 1) {
            pageNo = 1;
        }
        int from = Math.min((pageNo - 1) * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        return row("isFirstPage", pageNo == 1, "isLastPage", to >= all.size(),
                "allRowsAmount", all.size(), "items", new ArrayList<Object>(all.subList(from, to)));
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** 商品售价:currentPrice 为 0 时取 originalPrice */
    public static double price(Map<String, Object> goods) {
        double c = d(goods.get("currentPrice"));
        return c == 0 ? d(goods.get("originalPrice")) : c;
    }

    public static double d(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int i(Object v) {
        return (int) Math.round(d(v));
    }

    public static String s(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Double || v instanceof Float) {
            double x = ((Number) v).doubleValue();
            if (x == Math.rint(x) && !Double.isInfinite(x)) {
                return String.valueOf((long) x);
            }
        }
        return String.valueOf(v);
    }

    /** 由键值对组成的 LinkedHashMap */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            m.put(String.valueOf(kv[k]), kv[k + 1]);
        }
        return m;
    }

    public static Map<String, Object> copy(Map<String, Object> r) {
        return r == null ? null : new LinkedHashMap<String, Object>(r);
    }
}
