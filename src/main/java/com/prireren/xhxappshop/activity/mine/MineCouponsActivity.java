/*
 * Lists the user's coupons in four tabs (all, usable, used, expired), each a MineCouponsFragment
 * with its own status. It also lets the user redeem a code typed into a text field. Pressing the
 * activate button with non-blank text disables the button and posts the trimmed code with the
 * token. Each callback re-enables the button and hides the progress state. A successful activation
 * clears the field and asks the all and usable tabs to reload their lists.
 */
package com.prireren.xhxappshop.activity.mine;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.NetWorkResponse;
import com.prireren.xhxappshop.adapter.FragmentAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.fragment.MineCouponsFragment;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的优惠券
 */

public class MineCouponsActivity extends BaseActivity {
    private TabLayout tlTabLayout;

    private ViewPager vpViewPager;

    private TextView tvActivateBtn;

    private EditText etActivate;

    private FragmentAdapter fragmentAdapter;

    private List<Fragment> fragmentList;

    private MineCouponsFragment allFragment;

    private MineCouponsFragment canUserFragment;

    private MineCouponsFragment beenUsedFragment;

    private MineCouponsFragment expiredFragment;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_coupons);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.mine_coupons);

        tlTabLayout = findViewById(R.id.tl_TabLayout, false);
        vpViewPager = findViewById(R.id.vp_ViewPager, false);
        tvActivateBtn = findViewById(R.id.tv_ActivateBtn, true);
        etActivate = findViewById(R.id.et_Activate, false);

        initSkin();
        initFragment();
    }

    private void initSkin() {
        // The activate button gets the skin's rounded background. Skin types 0, 1 and 2 give
        // green, red and yellow tab indicators, and other values keep the default.
        SkinUtils.setViewBackDrawable_Round(this, tvActivateBtn);
        switch (SkinUtils.getSkinType(this)) {
            case 0:
                tlTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.xhxGreenColor));
                break;
            case 1:
                tlTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.xhxRedColor));
                break;
            case 2:
                tlTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.xhxYellowColor));
                break;
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_ActivateBtn:
                // Blank or whitespace-only input is ignored. Disabling the button before posting
                // stops a second tap from sending the same code again while a request is in
                // flight.
                if (!etActivate.getText().toString().trim().isEmpty()) {
                    tvActivateBtn.setEnabled(false);
                    postActivateCouponData();
                }
                break;
        }
    }

    private void initFragment() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.all));
        titles.add(getString(R.string.can_user));
        titles.add(getString(R.string.been_used));
        titles.add(getString(R.string.expired));

        tlTabLayout.setTabMode(TabLayout.MODE_FIXED);
        tlTabLayout.addTab(tlTabLayout.newTab().setText(titles.get(0)));
        tlTabLayout.addTab(tlTabLayout.newTab().setText(titles.get(1)));
        tlTabLayout.addTab(tlTabLayout.newTab().setText(titles.get(2)));
        tlTabLayout.addTab(tlTabLayout.newTab().setText(titles.get(3)));

        fragmentList = new ArrayList<>();
        allFragment = new MineCouponsFragment();
        // Status values follow the tab order: 0 all, 1 usable, 2 used, 3 expired. fragmentList
        // must keep the same order as titles.
        allFragment.setStatus(0);
        canUserFragment = new MineCouponsFragment();
        canUserFragment.setStatus(1);
        beenUsedFragment = new MineCouponsFragment();
        beenUsedFragment.setStatus(2);
        expiredFragment = new MineCouponsFragment();
        expiredFragment.setStatus(3);

        fragmentList.add(allFragment);
        fragmentList.add(canUserFragment);
        fragmentList.add(beenUsedFragment);
        fragmentList.add(expiredFragment);

        if (fragmentAdapter == null) {
            fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        } else {
            fragmentAdapter.setFragments(fragmentList);
        }
        fragmentAdapter.setmTilteLis(titles);
        vpViewPager.setAdapter(fragmentAdapter);
        vpViewPager.setCurrentItem(0);
        // An off-screen limit equal to the page count keeps all four fragments in memory, so
        // moving between tabs does not recreate them.
        vpViewPager.setOffscreenPageLimit(fragmentList.size());
        // Links tabs and pager; TabLayout rebuilds its tabs from the adapter's page titles.
        tlTabLayout.setupWithViewPager(vpViewPager);
    }

    /**
     * 激活优惠券
     */
    private void postActivateCouponData() {
        showNetWorkState();
        Map<String, String> params = new HashMap<String, String>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        // The code is trimmed again here, so leading or trailing spaces typed by the user are not
        // sent.
        params.put(WebConfig.CodeKey, etActivate.getText().toString().trim());
        postData(WebConfig.ActivationCuscouponUrl, params, new NetWorkResponse() {
            @Override
            public void successResponse(String msg) {
                // After activation only the all and usable tabs reload their coupon lists; the
                // used and expired tabs keep what they already show.
                etActivate.setText("");
                dismissNetWorkState();
                tvActivateBtn.setEnabled(true);
                showToast(msg);
                allFragment.getCouponListData();
                canUserFragment.getCouponListData();
            }

            @Override
            public void failResponse(JSONObject resFail, String msg) {
                // A failure shows the server's message and keeps the typed code in the field, so
                // it can be corrected and sent again.
                dismissNetWorkState();
                tvActivateBtn.setEnabled(true);
                showToast(msg);
            }

            @Override
            public void endResponse() {
                // As in the other callbacks, the button is re-enabled so a later tap can retry.
                dismissNetWorkState();
                tvActivateBtn.setEnabled(true);
                showToast(getString(R.string.msg_networkerr));
            }
        });
    }
}
