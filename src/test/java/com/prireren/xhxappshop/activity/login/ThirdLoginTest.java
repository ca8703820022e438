/*
 * Covers third-party sign-in. The QQ identity is given through the jshare.identity system property
 * as three comma-separated fields, the first being the openId matched against authInfos. WeChat's
 * result is delivered by calling WXEntryActivity.onResp directly. Bound accounts are seeded as
 * authInfos rows linking an openId to a user id; an unknown QQ openId switches the login screen to
 * bind mode, where an SMS login links it. The owner helper maps a saved token to its session's
 * user to check who is logged in.
 */
package com.prireren.xhxappshop.activity.login;

import android.content.Context;
import android.view.View;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.MainActivity;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.utils.SavePreference;
import com.prireren.xhxappshop.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import io.rong.imlib.RongIMClient;
import shopserver.Db;
import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Signing in with QQ or WeChat, and binding a mobile to a new QQ account. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        server.db.reset();
    }

    /** A QQ account bound before logs straight in (a cancelled QQ sign-in first leaves the screen as it was). */
    @Test
    public void qqLoginOpensMain() {
        // Binds openId qq-1001 to u1 before the screen opens, so this identity is an existing
        // account.
        server.db.t("authInfos").add(Db.row("id", "au-qq1", "openId", "qq-1001", "userId", "u1"));
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.ll_QQLogin);
        // The first QQ tap, made before this test sets the identity property, must leave the
        // screen open. pass(500) gives any asynchronous work time to run before that check.
        pass(500);
        assertFalse(login.isFinishing());
        System.setProperty("jshare.identity", "qq-1001,小花,");
        click(login, R.id.ll_QQLogin);
        await("logged in", login::isFinishing);
        // The token saved in preferences must belong to a session of u1, the user the openId was
        // bound to.
        assertEquals("u1", owner(SavePreference.getStr(login, WebConfig.TokenKey)));
        // The chat token is fetched after login, so the wait checks both that it was saved and
        // that the client connected as u1.
        await("chat connected", () -> !SavePreference.getStr(login, StringConfig.RongIMToken).isEmpty()
                && "u1".equals(RongIMClient.getInstance().getConnectedUserId()));
        follow(login, MainActivity.class);
    }

    /** A new QQ account is asked for a mobile; with its SMS code the account is bound and logged in. */
    @Test
    public void newQqAccountBindsMobile() {
        System.setProperty("jshare.identity", "qq-2002,花花,/img/head9.png");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.ll_QQLogin);
        await("bind mode", () -> "请绑定手机号".equals(toast()));
        // In bind mode the third-party login buttons are hidden.
        assertEquals(View.GONE, login.findViewById(R.id.rl_ThirdLayout).getVisibility());
        click(login, R.id.iv_Agree);
        LoginSteps.smsCode(login, PLAIN);
        click(login, R.id.tv_LoginBtn);
        await("bound and logged in", login::isFinishing);
        assertEquals("u1", owner(SavePreference.getStr(login, WebConfig.TokenKey)));
        for (Map<String, Object> auth : server.db.t("authInfos")) {
            if ("qq-2002".equals(auth.get("openId"))) {
                assertEquals("u1", auth.get("userId"));
            }
        }
        // The loop checks only the rows with the new openId. The size check makes sure the bind
        // added a single row and nothing else.
        assertEquals(1, server.db.t("authInfos").size());
        await("chat connected", () -> !SavePreference.getStr(login, StringConfig.RongIMToken).isEmpty());
        follow(login, MainActivity.class);
    }

    /** WeChat hands its code through WXEntryActivity; the login screen logs in with it. */
    @Test
    public void weChatCodeLogsIn() {
        // The server matches WeChat logins by "wx:" plus the received code, so this row binds code
        // wx-code-1 to u2.
        server.db.t("authInfos").add(Db.row("id", "au-wx1", "openId", "wx:wx-code-1", "userId", "u2"));
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.ll_WXLogin);
        // No WeChat client is installed under Robolectric, so the tap only shows this toast, and
        // the code has to be handed in through WXEntryActivity.
        assertEquals("您还未安装微信客户端", toast());
        // WXEntryActivity is created on its own. onResp with ERR_OK and a code passes that code on
        // to the open login screen.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        entry.onResp(resp);
        await("logged in", login::isFinishing);
        // u2 is the MANAGER user, so after the WeChat login the global user bean carries MANAGER's
        // mobile.
        assertEquals(MANAGER, BaseApplication.userBean.getMobile());
        assertEquals("u2", owner(SavePreference.getStr(login, WebConfig.TokenKey)));
        await("chat connected", () -> "u2".equals(RongIMClient.getInstance().getConnectedUserId()));
        assertEquals("u2", login.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
        follow(login, MainActivity.class);
    }

    /**
     * Returns null when the token has no session row, so a missing login fails the equality check
     * instead of throwing.
     */
    private String owner(String token) {
        Map<String, Object> session = server.db.get("sessions", token);
        return session == null ? null : (String) session.get("userId");
    }
}
