/*
 * Exercises the search screen against the reset server with the plain user: typed and hot-word
 * searches, the kept history and its clearing, a blank query, and the results screen's empty
 * message and list mode. found follows the activity the search screen started and reads it with
 * GoodsListsTest.listed, so the title it returns is the word that was searched. Each test starts a
 * new search screen, so history starts empty.
 */
package com.prireren.xhxappshop.activity.home;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.GoodsDetailsActivity;
import com.prireren.xhxappshop.activity.MainActivity;
import com.prireren.xhxappshop.activity.MainShellTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.prireren.xhxappshop.TestShop.*;
import static com.prireren.xhxappshop.fragment.HomeFragmentTest.home;
import static com.prireren.xhxappshop.fragment.HomeFragmentTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        server().db.reset();
        loginAs(PLAIN);
    }

    /** A typed word and a hot word find goods; both are kept as history until cleared. */
    @Test
    public void searchByWordAndHotWordKeepsHistory() {
        MainActivity main = MainShellTest.openMain(new Bundle());
        home(main).findViewById(R.id.tv_SearchBtn).performClick();
        SearchActivity search = follow(main, SearchActivity.class);
        View hot = search.findViewById(R.id.tg_SearchRecommend);
        // shown puts a bar after each visible text, so the four hot words give four bars and
        // nothing else.
        await("hot words", () -> shown(hot).equals("抽纸|T恤|大米|苹果|"));

        // The spaces around the word are trimmed: the results title below is the bare word.
        type(search, R.id.et_Search, " 苹果 ");
        click(search, R.id.tv_SearchBtn);
        assertEquals("苹果|红富士苹果 5斤装", found(search));
        tapText(hot, "大米");
        assertEquals("大米|东北大米 10kg", found(search));
        // History lists the latest search first and keeps both the typed word and the hot word.
        assertEquals("大米|苹果|", shown(search.findViewById(R.id.tg_SearchHistory)));

        click(search, R.id.iv_ClearHistory);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming the dialog's OK empties the history on screen at once, without a wait.
        confirm.findViewById(R.id.tv_OkBtn).performClick();
        assertEquals("", shown(search.findViewById(R.id.tg_SearchHistory)));
    }

    /** Rule: an empty (blank) search is refused: nothing is searched and nothing is kept. */
    @Test
    public void emptySearchIsRefused() {
        SearchActivity search = open(SearchActivity.class);
        // The query is made only of spaces, so it counts as blank.
        type(search, R.id.et_Search, "   ");
        click(search, R.id.tv_SearchBtn);
        // No results screen is started, and the blank query is not added to the history.
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("", shown(search.findViewById(R.id.tg_SearchHistory)));
    }

    /** Rule: a word with no hits says so; in the list view a result opens its goods. */
    @Test
    public void noHitsSaySoAndListRowsOpenGoods() {
        SearchActivity search = open(SearchActivity.class);
        type(search, R.id.et_Search, "榴莲");
        click(search, R.id.tv_SearchBtn);
        SearchDetailsActivity none = follow(search, SearchDetailsActivity.class);
        // With no hits, the results screen shows the app's no-goods string in its empty view.
        assertEquals(none.getString(R.string.has_no_this_goods), text(none.getWindow().getDecorView(), R.id.tv_EmptyView));

        type(search, R.id.et_Search, "大米");
        click(search, R.id.tv_SearchBtn);
        SearchDetailsActivity rice = follow(search, SearchDetailsActivity.class);
        // iv_Form switches the results to list mode; the first row is built through the adapter
        // and its item opens the goods page with id g4.
        click(rice, R.id.iv_Form);
        ListView list = rice.findViewById(R.id.llv_LoadView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_Item).performClick();
        assertEquals("g4", follow(rice, GoodsDetailsActivity.class).getIntent().getStringExtra("goodsId"));
    }

    /** Follows the search to its results and gives the title and the goods shown. */
    private static String found(SearchActivity search) {
        return GoodsListsTest.listed(follow(search, SearchDetailsActivity.class), null);
    }
}
