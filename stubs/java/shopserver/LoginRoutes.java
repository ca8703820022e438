// 替身:代替应用的商城后台(https://www.shop.example:9885/xhx/api/ 与 8099 端口的 /APP/),内存数据,见 ShopServer。
package shopserver;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 替身商城服务器:登录、注册、账户设置(代替后台 endpoints.md 第 1 节的接口)与文件上传(第 11 节)。
 * 短信验证码与图片验证码由这里生成、保存并打印在控制台。
 */
final class LoginRoutes {
    private static final Random RANDOM = new SecureRandom();
    private static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";

    private LoginRoutes() {
    }

    static void register(final ShopServer s) {
        final Db db = s.db;
        AddressRoutes.register(s);

        // 图片验证码(GET,回答 PNG)
        s.route("v2/baseuser/graphic", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                String mobile = r.need("mobile");
                StringBuilder code = new StringBuilder();
                for (int k = 0; k < 4; k++) {
                    code.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
                }
                s.captchas.put(mobile, code.toString());
                System.out.println("[图片验证码] " + mobile + " : " + code);
                return new Raw("image/png", captchaPng(code.toString()));
            }
        });

        // 发送短信验证码
        s.route("v2/tencent/captcha", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                String mobile = r.need("mobile");
                String applyType = r.need("applyType");
                String graphic = r.need("graphic");
                String kept = s.captchas.get(mobile);
                if (kept == null || !kept.equalsIgnoreCase(graphic.trim())) {
                    throw new Fail(104, "图片验证码错误");
                }
                Map<String, Object> u = byMobile(db, mobile);
                if ("2".equals(applyType) && u == null) {
                    throw new Fail(104, "该手机号未注册");
                }
                if ("5".equals(applyType) && u != null) {
                    throw new Fail(104, "该手机号已被使用");
                }
                String code = String.valueOf(100000 + RANDOM.nextInt(900000));
                s.smsCodes.put(mobile, code);
                System.out.println("[短信] " + mobile + " 验证码 " + code + " (applyType=" + applyType + ")");
                return new Msg("发送成功", null);
            }
        });

        // 密码登录
        s.route("v2/baseuser/plogin", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                String name = r.need("userName");
                String pwd = r.need("password");
                Map<String, Object> u = byMobile(db, name);
                if (u == null) {
                    u = byCard(db, name);
                }
                if (u == null || !pwd.equalsIgnoreCase(String.valueOf(u.get("password")))) {
                    throw new Fail(104, "用户名或密码错误");
                }
                return login(db, u);
            }
        });

        // 验证码登录(未注册的手机号先建待完善的用户,回答 102)
        s.route("v2/baseuser/clogin", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                String mobile = r.need("mobile");
                checkSms(s, mobile, r.need("captcha"));
                Map<String, Object> u = byMobile(db, mobile);
                if (u == null) {
                    u = newUser(db, mobile);
                }
                return login(db, u);
            }
        });

        // 第三方登录
        s.route("v2/baseuser/qqlogin", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                return thirdLogin(db, r.need("openId"), r.p("figureurl"), r.p("nickname"));
            }
        });

        // 微信登录:以授权 code 标识微信用户
        s.route("v2/baseuser/wxlogin", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                // A WeChat authorization code is issued anew for each sign-in and can be used only
                // once, so using it as the openId makes each WeChat login look like a new account
                // here. thirdLogin then adds a fresh authInfos row with no userId and answers 102,
                // asking the user to bind a phone again.
                return thirdLogin(db, "wx:" + r.need("code"), null, null);
            }
        });

        // 第三方帐号绑定手机号
        s.route("v2/baseuser/bind", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                String mobile = r.need("mobile");
                checkSms(s, mobile, r.need("captcha"));
                Map<String, Object> auth = db.get("authInfos", r.need("authInfoId"));
                if (auth == null) {
                    throw new Fail(104, "授权信息不存在,请重新登录");
                }
                Map<String, Object> u = byMobile(db, mobile);
                if (u == null) {
                    u = newUser(db, mobile);
                }
                auth.put("userId", u.get("id"));
                if (isEmpty(u.get("headImgUrl")) && !isEmpty(auth.get("figureurl"))) {
                    u.put("headImgUrl", auth.get("figureurl"));
                }
                if (!isEmpty(auth.get("nickname")) && Db.i(u.get("registered")) != 1) {
                    u.put("nickname", auth.get("nickname"));
                }
                return login(db, u);
            }
        });

        // 完善注册 / 会员经理代注册
        s.route("v2/baseuser/register", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                if (Db.i(u.get("registered")) == 1) {
                    throw new Fail(104, "该手机号已注册");
                }
                String realName = r.need("realName");
                String provinceId = r.need("provinceId");
                String cityId = r.need("cityId");
                String zoneId = r.need("zoneId");
                String payPwd = r.need("payPwd");
                String iaMobile = r.p("iaMobile");
                if (!isEmpty(iaMobile)) {
                    Map<String, Object> ia = byMobile(db, iaMobile);
                    if (ia == null || Db.i(ia.get("isIa")) != 1) {
                        throw new Fail(104, "推荐人不是会员经理");
                    }
                }
                String refMobile = r.p("refMobile");
                if (!isEmpty(refMobile) && byMobile(db, refMobile) == null) {
                    throw new Fail(104, "推荐人不存在");
                }
                String card = r.p("yktCardNum");
                if (!isEmpty(card)) {
                    Map<String, Object> owner = byCard(db, card);
                    if (owner != null && owner != u) {
                        throw new Fail(104, "会员卡号已被使用");
                    }
                } else {
                    card = newCardNum(db);
                }
                u.put("realName", realName);
                if (isEmpty(u.get("nickname")) || String.valueOf(u.get("nickname")).equals(mask(String.valueOf(u.get("mobile"))))) {
                    u.put("nickname", realName);
                }
                u.put("provinceId", provinceId);
                u.put("cityId", cityId);
                u.put("zoneId", zoneId);
                u.put("townId", r.p("townId") == null ? "" : r.p("townId"));
                u.put("villageId", r.p("villageId") == null ? "" : r.p("villageId"));
                u.put("detlAddr", r.p("detlAddr") == null ? "" : r.p("detlAddr"));
                u.put("liveAddress", r.p("liveAddress") == null ? "" : r.p("liveAddress"));
                u.put("idNumber", r.p("idNumber") == null ? "" : r.p("idNumber"));
                if (r.p("sex") != null) {
                    u.put("sex", (long) Db.i(r.p("sex")));
                }
                u.put("payPassword", payPwd.toLowerCase());
                u.put("cardNum", card);
                u.put("iaMobile", iaMobile == null ? "" : iaMobile);
                u.put("refMobile", refMobile == null ? "" : refMobile);
                u.put("isProxyRegister", "2".equals(r.p("isProxyRegister")) ? 2L : 1L);
                u.put("registered", 1L);
                u.put("registerTime", Db.now());
                System.out.println("[注册] " + u.get("mobile") + " " + realName + " 会员卡 " + card);
                return new Msg("注册成功", userData(u));
            }
        });

        // 找回登录密码
        s.route("v2/baseuser/retrieve", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                String mobile = r.need("mobile");
                String pwd = r.need("password");
                Map<String, Object> u = byMobile(db, mobile);
                if (u == null) {
                    throw new Fail(104, "该手机号未注册");
                }
                checkSms(s, mobile, r.need("captcha"));
                u.put("password", pwd.toLowerCase());
                return new Msg("密码已重置", null);
            }
        });

        // 令牌登录
        s.route("v2/baseuser/tlogin", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                if (Db.i(u.get("registered")) != 1) {
                    throw new Fail(102, "请完善注册信息", userData(u));
                }
                u.put("token", r.p("token"));
                return userData(u);
            }
        });

        // 按令牌取用户信息
        s.route("base/user/getByToken", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                u.put("token", r.p("token"));
                return userData(u);
            }
        });

        // 修改昵称、头像、性别
        s.route("base/user/update", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                if (r.p("nickname") != null) {
                    if (r.p("nickname").trim().isEmpty()) {
                        throw new Fail(104, "昵称不能为空");
                    }
                    u.put("nickname", r.p("nickname").trim());
                }
                if (r.p("headImgUrl") != null) {
                    u.put("headImgUrl", r.p("headImgUrl"));
                }
                if (r.p("sex") != null) {
                    u.put("sex", (long) Db.i(r.p("sex")));
                }
                return new Msg("修改成功", null);
            }
        });

        // 修改登录密码
        s.route("base/yktinfo/updtPass", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                String oldPass = r.need("oldPass");
                String newPass = r.need("newPass");
                if (!oldPass.equalsIgnoreCase(String.valueOf(u.get("password")))) {
                    throw new Fail(104, "原密码错误");
                }
                if (!newPass.equalsIgnoreCase(r.need("repeatPass"))) {
                    throw new Fail(104, "两次输入的密码不一致");
                }
                u.put("password", newPass.toLowerCase());
                return new Msg("密码修改成功", null);
            }
        });

        // 修改支付密码
        s.route("v2/baseuser/updtPayPwd", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                String oldPwd = r.need("oldPayPwd");
                String newPwd = r.need("newPayPwd");
                if (!oldPwd.equalsIgnoreCase(String.valueOf(u.get("payPassword")))) {
                    throw new Fail(104, "原支付密码错误");
                }
                u.put("payPassword", newPwd.toLowerCase());
                return new Msg("支付密码修改成功", null);
            }
        });

        // 更换手机号:旧手机与新手机各一个短信验证码
        s.route("v2/baseuser/updtMobile", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                String newMobile = r.need("newMobile");
                checkSms(s, String.valueOf(u.get("mobile")), r.need("oldCaptcha"));
                checkSms(s, newMobile, r.need("newCaptcha"));
                if (byMobile(db, newMobile) != null) {
                    throw new Fail(104, "该手机号已被使用");
                }
                u.put("mobile", newMobile);
                return new Msg("手机号修改成功", null);
            }
        });

        // 推荐人是否为会员经理
        s.route("v2/baseuser/isIa", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = byMobile(db, r.need("mobile"));
                if (u == null || Db.i(u.get("registered")) != 1) {
                    throw new Fail(104, "推荐人不存在");
                }
                if (Db.i(u.get("isIa")) != 1) {
                    throw new Fail(104, "该推荐人不是会员经理");
                }
                return new Msg("推荐人有效", null);
            }
        });

        // 扫码:type 2 商品条码,type 1 会员卡
        s.route("v2/baseuser/scan", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                r.user();
                String code = r.need("barCode").trim();
                if ("1".equals(r.p("type"))) {
                    Map<String, Object> card = MineRoutes.card(db, code);
                    if (card == null) {
                        throw new Fail(104, "未找到该会员卡");
                    }
                    return Db.row("cardNum", card.get("cardNum"), "account", Db.d(card.get("balance")),
                            "baseUser", Db.row("realName", MineRoutes.holderName(db, card)));
                }
                for (Map<String, Object> g : db.t("goods")) {
                    if (code.equals(Db.s(g.get("barCode"))) || code.equals(Db.s(g.get("id")))) {
                        return g;
                    }
                }
                throw new Fail(104, "未找到该商品");
            }
        });

        // 推荐人
        s.route("v2/referee/getreferee", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                String m = Db.s(u.get("iaMobile"));
                if (isEmpty(m)) {
                    m = Db.s(u.get("refMobile"));
                }
                if (isEmpty(m)) {
                    throw new Fail(104, "暂无推荐人");
                }
                return Db.row("mobile", m);
            }
        });

        // 会员经理按会员卡号修改会员资料 / 卡密码 / 手机号
        s.route("base/user/updateByCardNum", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> me = r.user();
                Map<String, Object> m = byCard(db, r.need("yktCardNum").trim());
                if (m == null) {
                    throw new Fail(104, "会员卡号不存在");
                }
                if (m != me && Db.i(me.get("isIa")) != 1) {
                    throw new Fail(104, "只有会员经理可以修改会员资料");
                }
                if (r.p("yktPassword") != null || r.p("newYktPassword") != null) {
                    if (!r.need("yktPassword").equalsIgnoreCase(String.valueOf(m.get("payPassword")))) {
                        throw new Fail(104, "会员卡原密码错误");
                    }
                    m.put("payPassword", r.need("newYktPassword").toLowerCase());
                    return new Msg("会员卡密码修改成功", null);
                }
                if (r.p("oldCaptcha") != null || r.p("newMobile") != null) {
                    String old = r.need("mobile");
                    String newMobile = r.need("newMobile");
                    if (!old.equals(m.get("mobile"))) {
                        throw new Fail(104, "原手机号与会员卡不符");
                    }
                    checkSms(s, old, r.need("oldCaptcha"));
                    if (byMobile(db, newMobile) != null) {
                        throw new Fail(104, "该手机号已被使用");
                    }
                    m.put("mobile", newMobile);
                    return new Msg("手机号修改成功", null);
                }
                if (!isEmpty(r.p("nickname"))) {
                    m.put("nickname", r.p("nickname"));
                }
                String[] keys = {"provinceId", "cityId", "zoneId", "townId", "villageId", "liveAddress"};
                for (String k : keys) {
                    if (r.p(k) != null) {
                        m.put(k, r.p(k));
                    }
                }
                if (r.p("detailAddress") != null) {
                    m.put("detlAddr", r.p("detailAddress"));
                }
                return new Msg("会员资料修改成功", null);
            }
        });

        // 聊天服务令牌
        s.route("Rongyun/rongyun/gettoken", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                Map<String, Object> u = r.user();
                // This chat token is built locally from the user id and a hash of the mobile. It
                // is not one issued by the RongCloud server, which is where RongCloud connection
                // tokens come from. It stays the same for a given id and mobile.
                return Db.row("token", "rc-" + u.get("id") + "-" + Integer.toHexString(String.valueOf(u.get("mobile")).hashCode()));
            }
        });

        // 文件上传(令牌在查询串中),回答保存后的相对路径
        s.route("base/file/upload", new Handler() {
            @Override
            public Object handle(Req r) throws Fail {
                r.user();
                if (r.files().isEmpty()) {
                    throw new Fail(104, "请选择文件");
                }
                List<String> paths = new ArrayList<String>();
                String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
                for (byte[] b : r.files()) {
                    String p = "/upload/" + day + "/" + db.newId("f") + ext(b);
                    s.uploads.put(p, b);
                    paths.add(p);
                }
                return paths;
            }
        });
    }

    /** 登录成功:已注册 101,未完善注册 102,都带新令牌 */
    static Object login(Db db, Map<String, Object> u) throws Fail {
        db.token(u);
        if (Db.i(u.get("registered")) != 1) {
            throw new Fail(102, "请完善注册信息", userData(u));
        }
        return new Msg("登录成功", userData(u));
    }

    private static Object thirdLogin(Db db, String openId, String figureurl, String nickname) throws Fail {
        Map<String, Object> auth = null;
        for (Map<String, Object> a : db.t("authInfos")) {
            if (openId.equals(a.get("openId"))) {
                auth = a;
            }
        }
        if (auth == null) {
            auth = Db.row("id", db.newId("au"), "openId", openId, "userId", null);
            db.t("authInfos").add(auth);
        }
        if (figureurl != null) {
            auth.put("figureurl", figureurl);
        }
        if (nickname != null) {
            auth.put("nickname", nickname);
        }
        Map<String, Object> u = db.get("users", auth.get("userId"));
        if (u == null) {
            throw new Fail(102, "请绑定手机号", Db.row("authInfoId", auth.get("id")));
        }
        return login(db, u);
    }

    /** 回答给客户端的用户信息(不含密码) */
    static Map<String, Object> userData(Map<String, Object> u) {
        return Db.row("token", u.get("token"), "id", u.get("id"), "nickname", u.get("nickname"),
                "headImgUrl", u.get("headImgUrl"), "mobile", u.get("mobile"), "sex", Db.i(u.get("sex")),
                "isIa", Db.i(u.get("isIa")), "iaLevel", Db.i(u.get("iaLevel")), "realName", u.get("realName"),
                "cardNum", u.get("cardNum"));
    }

    static Map<String, Object> byMobile(Db db, String mobile) {
        for (Map<String, Object> u : db.t("users")) {
            if (mobile != null && mobile.equals(u.get("mobile"))) {
                return u;
            }
        }
        return null;
    }

    static Map<String, Object> byCard(Db db, String card) {
        for (Map<String, Object> u : db.t("users")) {
            if (card != null && card.equals(u.get("cardNum"))) {
                return u;
            }
        }
        return null;
    }

    private static void checkSms(ShopServer s, String mobile, String code) throws Fail {
        String kept = s.smsCodes.get(mobile);
        if (kept == null || !kept.equals(code.trim())) {
            throw new Fail(104, "短信验证码错误");
        }
    }

    private static Map<String, Object> newUser(Db db, String mobile) {
        Map<String, Object> u = Db.row("id", db.newId("u"), "mobile", mobile, "password", null, "payPassword", null,
                "nickname", mask(mobile), "headImgUrl", "", "sex", 0L, "isIa", 0L, "iaLevel", 0L, "cardNum", null,
                "registered", 0L, "createDate", Db.now());
        db.t("users").add(u);
        return u;
    }

    private static String newCardNum(Db db) {
        long max = 6688000000L;
        for (Map<String, Object> u : db.t("users")) {
            String c = Db.s(u.get("cardNum"));
            if (c != null && c.matches("\\d{1,18}")) {
                max = Math.max(max, Long.parseLong(c));
            }
        }
        return String.valueOf(max + 1);
    }

    private static String mask(String mobile) {
        return mobile != null && mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    static boolean isEmpty(Object o) {
        return o == null || String.valueOf(o).trim().isEmpty();
    }

    private static String ext(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return ".png";
        }
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return ".jpg";
        }
        return ".dat";
    }

    /** 把验证码画成 PNG(AWT 无头模式) */
    private static byte[] captchaPng(String code) {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(235, 240, 250));
        g.fillRect(0, 0, 100, 40);
        g.setStroke(new BasicStroke(1f));
        for (int k = 0; k < 4; k++) {
            g.setColor(new Color(150 + RANDOM.nextInt(80), 150 + RANDOM.nextInt(80), 150 + RANDOM.nextInt(80)));
            g.drawLine(RANDOM.nextInt(100), RANDOM.nextInt(40), RANDOM.nextInt(100), RANDOM.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
        // 每个字符居中在自己的 22px 格里,四格都在图内
        for (int k = 0; k < code.length(); k++) {
            g.setColor(new Color(20 + RANDOM.nextInt(80), 30 + RANDOM.nextInt(80), 60 + RANDOM.nextInt(120)));
            int w = g.getFontMetrics().charWidth(code.charAt(k));
            g.drawString(String.valueOf(code.charAt(k)), 6 + k * 22 + (22 - w) / 2, 29 + RANDOM.nextInt(5) - 2);
        }
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bo);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bo.toByteArray();
    }
}
