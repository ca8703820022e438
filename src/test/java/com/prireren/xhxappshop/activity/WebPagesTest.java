/*
 * Drives the service tab, the in-app web screen and the help screens against the reset test
 * server, with the plain user signed in. serviceTab switches the main screen to the service tab
 * and finds that fragment's view. The tests read the URL the WebView shadow last loaded and fetch
 * it with get, to check that the server answers it for the signed-in user. The in-app test also
 * checks how the token is added to links and that the page's close bridge finishes the screen. The
 * help test follows the question list to an answer page.
 */
package com.prireren.xhxappshop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.fragment.PeopleServiceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.prireren.xhxappshop.TestShop.*;
import static com.prireren.xhxappshop.activity.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service tab's web page, in-app web pages and the help centre. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() {
        server().db.reset();
        // Signing in before each test sets the token that every loaded service URL must carry.
        loginAs(PLAIN);
    }

    private static View serviceTab(MainActivity main) {
        click(main, R.id.ibv_PService);
        // The tab's view is looked up among the attached fragments after the click, and the first
        // PeopleServiceFragment found is used; with none attached the test fails with an assertion
        // error instead of a null pointer.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PeopleServiceFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no service tab");
    }

    /** The service tab loads the server's service page for the signed-in user, with the server's banner. */
    @Test
    public void serviceTabShowsTheServerPageForTheUser() throws IOException {
        View tab = serviceTab(open(MainActivity.class));
        // The page is never rendered; the shadow only records the last URL it was asked to load,
        // which must be the service path plus ?token= and the current token.
        String url = shadowOf((WebView) tab.findViewById(R.id.wv_WebView)).getLastLoadedUrl();
        assertEquals(WebConfig.EasyServerManagePath + "?token=" + BaseApplication.uToken, url);
        // get fetches that exact URL from the test server, so this proves the token it carries is
        // accepted and resolves to the signed-in user's greeting.
        assertTrue(get(url).contains("您好,张小花"));
        ViewPager banner = tab.findViewById(R.id.avp_Banner);
        // The banner is filled after the server answers, so the test waits until its adapter
        // exists and holds exactly one page.
        await("banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 1);
    }

    /** An in-app page keeps the token on its own host's links, and the page's close call closes it. */
    @Test
    public void inAppWebPage() throws IOException {
        Bundle b = new Bundle();
        b.putString(StringConfig.WebUrlKey, WebConfig.EasyServerManagePath);
        b.putBoolean(StringConfig.IsAddToken, true);
        EasyServerActivity a = open(EasyServerActivity.class, b);
        WebView web = a.findViewById(R.id.wv_WebView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(WebConfig.EasyServerManagePath + "?token=" + BaseApplication.uToken, shadow.getLastLoadedUrl());

        String link = "https://www.shop.example:9885/xhx/api/people/search?text=13800000002";
        // Calling the client's hook directly acts as a link tap inside the page; because the link
        // already has a query, the token has to be joined with & and not ?.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(link + "&token=" + BaseApplication.uToken, shadow.getLastLoadedUrl());
        assertTrue(get(shadow.getLastLoadedUrl()).contains("李大山"));

        ((EasyServerActivity.JsInteration) shadow.getJavascriptInterface("xhxjsobj")).close_page();
        // close_page is called on the object registered under the page's JavaScript name, as page
        // script would call it, and the activity must then be finishing.
        assertTrue(a.isFinishing());

        // 少了 http:// 的地址也能打开
        b = new Bundle();
        b.putString(StringConfig.WebUrlKey, "www.shop.example:9885/app_download.html");
        EasyServerActivity plain = open(EasyServerActivity.class, b);
        assertEquals("http://www.shop.example:9885/app_download.html",
                shadowOf((WebView) plain.findViewById(R.id.wv_WebView)).getLastLoadedUrl());
    }

    /** The service tab's question mark opens its help list; a question opens its answer. */
    @Test
    public void helpCentre() {
        MainActivity main = open(MainActivity.class);
        serviceTab(main).findViewById(R.id.iv_Question).performClick();
        HelpActivity help = follow(main, HelpActivity.class);
        View page = help.getWindow().getDecorView();
        // Only the refund question is expected in the list; the membership-card question must not
        // be shown.
        await("questions", () -> shown(page).contains("如何申请退款?"));
        assertFalse(shown(page).contains("什么是会员卡?"));
        tapText(page, "如何申请退款?");
        HelpDetailActivity detail = follow(help, HelpDetailActivity.class);
        // The answer is handed to the WebView as HTML through loadDataWithBaseURL, so its data is
        // read from the shadow rather than from a URL.
        String html = shadowOf((WebView) detail.findViewById(R.id.wv_help_detail)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("填写原因后提交"));

        // 没有帮助类别时不打开
        assertTrue(open(HelpActivity.class).isFinishing());
    }

    /**
     * Reads the whole response body as UTF-8; a failed connection throws IOException and fails the
     * calling test.
     */
    private static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
