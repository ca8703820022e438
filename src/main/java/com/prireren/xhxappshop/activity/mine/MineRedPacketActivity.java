/*
 * Shows the user's red packets in three tabs and lets the user activate a new one by code.
 * initFragment builds one MineRedPacketFragment per tab with status 0, 1 and 2, in the same order
 * as the titles all, usable and used, and binds them to the pager and tabs. Clicking the activate
 * button checks that a code was entered and posts it with the session token. On success it clears
 * the field and tells the all and usable fragments to reload their lists. Every outcome hides the
 * loading indicator, re-enables the button and shows a message.
 */
package com.prireren.xhxappshop.activity.mine;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.NetWorkResponse;
import com.prireren.xhxappshop.adapter.FragmentAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.fragment.MineRedPacketFragment;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MineRedPacketActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentAdapter fragmentAdapter;
    private List<Fragment> fragmentList;
    /**
     * Kept as fields so the activation callback can reach the fragments and ask them to reload.
     */
    private MineRedPacketFragment allMineRedPacketFragment, canUseMineRedPacketFragment, usedMineRedPacketFragment;
    private EditText edtActivate;
    private TextView btnActtivate;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_red_packet);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.mine_red_packet);
        tabLayout = findViewById(R.id.tl_redpacket, false);
        viewPager = findViewById(R.id.vp_redpacket, false);
        edtActivate = findViewById(R.id.edt_activate, false);
        // Only the activate button gets true; it is the one id that widgetClick handles.
        btnActtivate = findViewById(R.id.tv_activate_btn, true);
        initSkin();
        initFragment();
    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        switch (view.getId()) {
            case R.id.tv_activate_btn:
                // The code is trimmed before the check, so a code of only spaces is refused with a
                // prompt and no request is sent.
                if (TextUtils.isEmpty(edtActivate.getText().toString().trim())) {
                    showToast(getResources().getString(R.string.please_activate_code));
                } else {
                    postActivateRedPacketData();
                }
                break;
        }
    }

    private void initSkin() {
        switch (SkinUtils.getSkinType(this)) {
            case 0:
                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.xhxGreenColor));
                break;
            case 1:
                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.xhxRedColor));
                break;
            case 2:
                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.xhxYellowColor));
                break;
        }
    }

    /**
     * 加载fragment
     */
    private void initFragment() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.all));
        list.add(getString(R.string.can_user));
        list.add(getString(R.string.been_used));
        // Fixed mode gives the three tabs equal width instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(list.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(list.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(list.get(2)));
        // The list order must match the title list and the status values, since the tabs and the
        // pages are both read by index.
        fragmentList = new ArrayList<>();
        allMineRedPacketFragment = new MineRedPacketFragment();
        allMineRedPacketFragment.setStatus(0);
        canUseMineRedPacketFragment = new MineRedPacketFragment();
        canUseMineRedPacketFragment.setStatus(1);
        usedMineRedPacketFragment = new MineRedPacketFragment();
        usedMineRedPacketFragment.setStatus(2);
        fragmentList.add(allMineRedPacketFragment);
        fragmentList.add(canUseMineRedPacketFragment);
        fragmentList.add(usedMineRedPacketFragment);
        // initData calls this once, so the adapter is normally created here; the else branch
        // reuses an existing adapter with the new fragments.
        if (null == fragmentAdapter) {
            fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        } else {
            fragmentAdapter.setFragments(fragmentList);
        }
        // These titles are what the tabs show after setupWithViewPager, which rebuilds the tabs
        // from the adapter's page titles and replaces the three added above.
        fragmentAdapter.setmTilteLis(list);

        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);
        // A limit equal to the page count, here 3, keeps every fragment created and retained while
        // swiping between tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 发送激活红包
     */
    private void postActivateRedPacketData() {
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        // Sends the same trimmed text that passed the empty check.
        map.put(WebConfig.CodeKey, edtActivate.getText().toString().trim());
        postData(WebConfig.ActivationRedpacketUrl, map, new NetWorkResponse() {
            @Override
            public void successResponse(String msg) {
                edtActivate.setText("");
                dismissNetWorkState();
                btnActtivate.setEnabled(true);
                showToast(msg);
                // Only the all and usable lists are reloaded; the used list is left as it is.
                allMineRedPacketFragment.getUserRedPacketData();
                canUseMineRedPacketFragment.getUserRedPacketData();
            }

            @Override
            public void failResponse(JSONObject object, String msg) {
                dismissNetWorkState();
                btnActtivate.setEnabled(true);
                showToast(msg);
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                btnActtivate.setEnabled(true);
                showToast(getResources().getString(R.string.msg_networkerr));
            }
        });
    }


}
