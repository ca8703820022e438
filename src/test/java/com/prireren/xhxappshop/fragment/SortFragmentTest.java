/*
 * Opens the category tab of MainActivity as the PLAIN user and checks the top categories and the
 * second-level list. It then taps a top category and one of its leaves, and checks the extras
 * passed to SortDetailsActivity.
 */
package com.prireren.xhxappshop.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.MainActivity;
import com.prireren.xhxappshop.activity.MainShellTest;
import com.prireren.xhxappshop.activity.home.SortDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.prireren.xhxappshop.TestShop.*;
import static com.prireren.xhxappshop.fragment.HomeFragmentTest.tab;
import static com.prireren.xhxappshop.fragment.HomeFragmentTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SortFragmentTest {

    @Before
    public void setUp() {
        server().db.reset();
        loginAs(PLAIN);
    }

    /** The category tab lists the top categories; a tap shows its children; a leaf opens its goods. */
    @Test
    public void categoryTreeOpensLeafGoods() {
        MainActivity main = MainShellTest.openMain(new Bundle());
        click(main, R.id.ibv_Sort);
        View sort = tab(main, SortFragment.class);
        ListView top = sort.findViewById(R.id.llv_MainSort);
        await("categories", () -> top.getAdapter().getCount() > 0);
        // A short pause after the first rows arrive lets both lists lay out before their text is
        // read.
        pass(100);
        String s = shown(sort);
        assertTrue(s, s.contains("食品生鲜|服装|日用百货|"));
        // Before any tap the second-level list is already filled. After 日用百货 is tapped, rows such
        // as 新鲜水果 must be gone.
        assertTrue(s, s.contains("新鲜水果|苹果梨|柑橘|粮油米面|大米|食用油|"));

        tapText(top, "日用百货");
        s = shown(sort.findViewById(R.id.llv_SecondSort));
        assertTrue(s, s.contains("家居清洁|洗护|纸品|"));
        assertFalse(s, s.contains("新鲜水果"));
        tapText(sort.findViewById(R.id.llv_SecondSort), "纸品");
        SortDetailsActivity paper = follow(main, SortDetailsActivity.class);
        // The leaf's id and its name both travel as extras, the name under searchstr.
        assertEquals("t312", paper.getIntent().getStringExtra("typeId"));
        assertEquals("纸品", paper.getIntent().getStringExtra("searchstr"));
    }
}
