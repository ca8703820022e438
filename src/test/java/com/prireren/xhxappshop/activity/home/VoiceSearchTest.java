/*
 * Holds and releases the search screen's voice button with raw touch events. A release with
 * nothing heard must start no search, and a heard phrase must fill the search box with the bare
 * word and open its results. The phrase to be heard is set in the aiui.text property before the
 * press.
 */
package com.prireren.xhxappshop.activity.home;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.config.StringConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

    @Before
    public void setUp() {
        server().db.reset();
        loginAs(PLAIN);
    }

    /** Holding the voice button and saying "搜索苹果" searches for 苹果 and lists the apples. */
    @Test
    public void spokenSearchListsTheGoods() {
        SearchActivity search = open(SearchActivity.class);
        View mic = search.findViewById(R.id.ll_VoiceInput);

        // 没说话就松开:不搜索
        press(mic, MotionEvent.ACTION_DOWN);
        pass(1500);
        press(mic, MotionEvent.ACTION_UP);
        // Six seconds pass after the first release, so any delayed search would have started
        // before the check that none did.
        pass(6000);
        assertNull(shadowOf(search).getNextStartedActivity());

        System.setProperty("aiui.text", "搜索苹果");
        press(mic, MotionEvent.ACTION_DOWN);
        pass(1500);
        press(mic, MotionEvent.ACTION_UP);
        // Only the word itself is left in the search box, without the spoken command word, and the
        // same word is passed to the results screen.
        assertEquals("苹果", text(search.getWindow().getDecorView(), R.id.et_Search));
        SearchDetailsActivity details = follow(search, SearchDetailsActivity.class);
        assertEquals("苹果", details.getIntent().getStringExtra(StringConfig.SearchStr));
        await("apples listed", () -> shown(details.getWindow().getDecorView()).contains("红富士苹果"));
    }

    private static void press(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // Down and up are built with the same time for down and event, at point 10,10 inside the
        // view, with no meta keys.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }
}
