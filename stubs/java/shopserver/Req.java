// 替身:代替应用的商城后台(https://www.shop.example:9885/xhx/api/ 与 8099 端口的 /APP/),内存数据,见 ShopServer。
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 替身商城服务器:一次请求(代替后台收到的表单参数、查询参数、登录令牌和上传文件)。 */
public final class Req {
    final String path;
    private final Map<String, String> params;
    private final List<byte[]> files;
    private final Db db;

    Req(String path, Map<String, String> params, List<byte[]> files, Db db) {
        this.path = path;
        this.params = params;
        this.files = files == null ? new ArrayList<byte[]>() : files;
        this.db = db;
    }

    /** 表单字段或查询参数,没有时为 null */
    public String p(String key) {
        return params.get(key);
    }

    /** 必填参数,没有或为空时回答 103 */
    public String need(String key) throws Fail {
        String v = params.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(103, "缺少参数 " + key);
        }
        return v;
    }

    /** 页码 pageNo,默认 1 */
    public int pageNo() {
        String v = params.get("pageNo");
        if (v == null) {
            return 1;
        }
        try {
            int n = Integer.parseInt(v.trim());
            return n < 1 ? 1 : n;
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** token 对应的用户,未登录时回答 105 */
    public Map<String, Object> user() throws Fail {
        Map<String, Object> u = userOrNull();
        if (u == null) {
            throw new Fail(105, "请先登录");
        }
        return u;
    }

    public Map<String, Object> userOrNull() {
        return db.userByToken(params.get("token"));
    }

    /** 名为 file 的上传部分 */
    public List<byte[]> files() {
        return files;
    }
}
