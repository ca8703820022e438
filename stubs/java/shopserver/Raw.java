// 替身:代替应用的商城后台(https://www.shop.example:9885/xhx/api/ 与 8099 端口的 /APP/),内存数据,见 ShopServer。
package shopserver;

/** 替身商城服务器:处理器返回它时不套信封,直接回答这段内容(图片验证码、网页)。 */
final class Raw {
    final String type;
    final byte[] body;

    Raw(String type, byte[] body) {
        this.type = type;
        this.body = body;
    }
}
