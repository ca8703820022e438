// 替身:代替应用的商城后台(https://www.shop.example:9885/xhx/api/ 与 8099 端口的 /APP/),内存数据,见 ShopServer。
package shopserver;

/** 替身商城服务器(代替应用的后台 /xhx/api/)的一个接口处理器:返回值成为信封的 data。 */
public interface Handler {
    Object handle(Req r) throws Fail;
}
