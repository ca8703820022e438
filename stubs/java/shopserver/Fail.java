// 替身:代替应用的商城后台(https://www.shop.example:9885/xhx/api/ 与 8099 端口的 /APP/),内存数据,见 ShopServer。
package shopserver;

/** 替身商城服务器:处理器抛出它以回答非 101 的 code(代替后台的错误回答)。 */
public class Fail extends Exception {
    final int code;
    final Object data;

    public Fail(int code, String msg) {
        this(code, msg, null);
    }

    public Fail(int code, String msg, Object data) {
        super(msg);
        this.code = code;
        this.data = data;
    }
}
