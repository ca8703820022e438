// 替身:代替应用的商城后台(https://www.shop.example:9885/xhx/api/ 与 8099 端口的 /APP/),内存数据,见 ShopServer。
package shopserver;

/** 替身商城服务器:处理器返回它以自定信封的 msg(代替后台成功时的提示语)。 */
public final class Msg {
    final String msg;
    final Object data;

    public Msg(String msg, Object data) {
        this.msg = msg;
        this.data = data;
    }
}
