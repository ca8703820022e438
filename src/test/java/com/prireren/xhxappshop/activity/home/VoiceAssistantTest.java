/*
 * Tests the voice assistant screen against the reset server. The phrase to be heard is put in the
 * aiui.text system property before the screen starts listening. The screen's search, buy and
 * open-service answers are then checked through the intents it starts and the server's stored
 * data. chat reads every entry of the conversation adapter, and spoken collects what was logged
 * under the SpeechSynthesizer tag, so both what is shown and what is said can be asserted.
 */
package com.prireren.xhxappshop.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.ConfirmOrderActivity;
import com.prireren.xhxappshop.activity.EasyServerActivity;
import com.prireren.xhxappshop.activity.GoodsDetailsActivity;
import com.prireren.xhxappshop.activity.MainActivity;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.entity.VoiceImBean;
import com.prireren.xhxappshop.utils.SavePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import shopserver.Db;
import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {
    private ShopServer server;

    @Before
    public void setUp() {
        // The server is kept in a field so the buy test can read the order it stored.
        server = server();
        server.db.reset();
        loginAs(PLAIN);
    }

    /** "搜索苹果" lists the apples found and says so; "look more" opens the search results. */
    @Test
    public void voiceSearchListsAndSpeaksGoods() {
        VoiceAssistantActivity a = listen("搜索苹果");
        await("goods found", () -> shown(a.getWindow().getDecorView()).contains("红富士苹果"));
        // The expected answer is built from the app's own format string filled with the word
        // twice, so the test does not depend on its wording.
        String answer = a.getString(R.string.msg_search_ret, "苹果", "苹果");
        assertTrue(chat(a).contains(answer));
        assertTrue(spoken().contains(answer));
        click(a, R.id.tv_LookMore);
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchDetailsActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("苹果", more.getStringExtra(StringConfig.SearchStr));
    }

    /** "买3个苹果" makes an order of 3 and opens its confirmation. */
    @Test
    public void voiceBuyMakesOrderAndOpensConfirmation() {
        VoiceAssistantActivity a = listen("买3个苹果");
        // The buy path finishes the assistant once it has started the confirmation, so finishing
        // is the signal to read the started intent.
        await("order confirmation opened", a::isFinishing);
        Intent confirm = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(2, confirm.getIntExtra(StringConfig.TypeID, 0));
        // The newest order is the last row of the orders table; it must belong to u1 and hold one
        // line of 3 of g1, and the confirmation's order JSON must contain its id.
        Map<String, Object> order = server.db.t("orders").get(server.db.t("orders").size() - 1);
        assertEquals("u1", order.get("userId"));
        Map<?, ?> line = (Map<?, ?>) ((List<?>) order.get("lines")).get(0);
        assertEquals("g1", line.get("goodsId"));
        assertEquals(3, Db.i(line.get("num")));
        assertTrue(confirm.getStringExtra(StringConfig.OrderInfoJson).contains(Db.s(order.get("id"))));
    }

    /** "打开生活服务" opens the service search page for that text. */
    @Test
    public void voiceOpensLifeService() {
        VoiceAssistantActivity a = listen("打开生活服务");
        await("service page opened", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(EasyServerActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra(StringConfig.WebUrlKey);
        // The service URL must be the search endpoint with a text parameter, and the flag tells
        // the web screen to add the token.
        assertTrue(url, url.startsWith("https://www.shop.example:9885/xhx/api/people/search?") && url.contains("text="));
        assertTrue(web.getBooleanExtra(StringConfig.IsAddToken, false));
    }

    /** Rule: a search with no goods found is answered aloud and on screen. */
    @Test
    public void voiceSearchWithNoGoodsAnswered() {
        VoiceAssistantActivity a = listen("搜索榴莲");
        String none = a.getString(R.string.msg_search_null);
        // The no-goods answer is awaited in the speech log first, then must also be in the
        // conversation, with no goods listed on screen.
        await("answered", () -> spoken().contains(none));
        assertTrue(chat(a).contains(none));
        assertFalse(shown(a.getWindow().getDecorView()).contains("红富士苹果"));
    }

    /** Rule: after leaving the assistant (home button) and coming back, the voice button listens again. */
    @Test
    public void voiceButtonListensAfterComingBack() {
        ActivityController<VoiceAssistantActivity> c = Robolectric.buildActivity(VoiceAssistantActivity.class);
        VoiceAssistantActivity a = listen("搜索榴莲", c);
        // Drives the lifecycle of leaving with the home button and coming back; the property is
        // changed afterwards so that the next listen hears a new phrase.
        c.pause().stop().restart().start().resume();
        System.setProperty("aiui.text", "搜索苹果");
        click(a, R.id.iv_VoiceBtn);
        await("goods found", () -> shown(a.getWindow().getDecorView()).contains("红富士苹果"));
    }

    /** With voice prompts on, opening a goods page reads its name aloud. */
    @Test
    public void spokenPromptReadsGoodsName() {
        // Voice prompts are switched on through the saved setting before any screen opens.
        SavePreference.save(org.robolectric.RuntimeEnvironment.getApplication(), StringConfig.Voice_Setting, "开");
        open(MainActivity.class);
        // The log is cleared after the main screen opens, so only what the goods page says is
        // checked.
        ShadowLog.clear();
        Bundle goods = new Bundle();
        goods.putString("goodsId", "g1");
        open(GoodsDetailsActivity.class, goods);
        await("goods name spoken", () -> spoken().contains("红富士苹果 5斤装"));
    }

    /** Opens the assistant while the user says the text (the AIUI stand-in hears it once listening starts). */
    private static VoiceAssistantActivity listen(String said) {
        return listen(said, Robolectric.buildActivity(VoiceAssistantActivity.class));
    }

    private static VoiceAssistantActivity listen(String said, ActivityController<VoiceAssistantActivity> c) {
        // The property has to be set before setup, since listening begins as the screen comes up.
        System.setProperty("aiui.text", said);
        VoiceAssistantActivity a = c.setup().get();
        // 1.5 s of clock is let pass so that hearing the phrase and answering it can run before
        // the test reads the screen.
        pass(1500);
        return a;
    }

    /** The assistant's conversation, every line of the list (rows scrolled off included). */
    private static String chat(VoiceAssistantActivity a) {
        // Reads the adapter and not the child views, so rows scrolled out of sight count too; each
        // content is followed by a bar.
        ListAdapter list = ((ListView) a.findViewById(R.id.lv_ListView)).getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            sb.append(((VoiceImBean) list.getItem(i)).getContent()).append('|');
        }
        return sb.toString();
    }

    private static String spoken() {
        StringBuilder sb = new StringBuilder();
        // Every message logged under the speech tag is joined with a bar after each, so contains
        // checks match any one utterance.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            sb.append(item.msg).append('|');
        }
        return sb.toString();
    }
}
