/*
 * Hosts one of five account screens in a single activity, picked by an integer extra. initData
 * reads that type and hands it to showFragment, which creates the matching fragment if needed,
 * swaps it into the fl_content frame in one transaction and sets the title bar text. Titles come
 * from the vip_manager string array at index type + 3, so types 0 to 4 use entries 3 to 7.
 */
package com.prireren.xhxappshop.activity.vipmanager;

import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.fragment.vipmanager.BalanceFragment;
import com.prireren.xhxappshop.fragment.vipmanager.UpdataUserBaseInfoFragment;
import com.prireren.xhxappshop.fragment.vipmanager.UpdataUserPayPasswordFragment;
import com.prireren.xhxappshop.fragment.vipmanager.UpdataUserPhoneFragment;
import com.prireren.xhxappshop.fragment.vipmanager.UserCostInfoFragment;

public class VipInfoActivity extends BaseActivity {

    private int type;
    /**
     * Each fragment field stays null until its case in showFragment first runs, then is kept and
     * reused by later calls on this activity instance.
     */
    private BalanceFragment balanceFragment;
    private UserCostInfoFragment userCostInfoFragment;
    private UpdataUserBaseInfoFragment updataUserBaseInfoFragment;
    private UpdataUserPhoneFragment updataUserPhoneFragment;
    private UpdataUserPayPasswordFragment updataUserPayPasswordFragment;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_vipinfo_layout);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();

        // A missing extra falls back to 0, which shows the balance fragment.
        type = getIntent().getIntExtra(StringConfig.TypeID, 0);
        showFragment(type);
    }

    private void showFragment(int type) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only 0 to 4 are handled; any other type adds no fragment, leaves the title unchanged and
        // commits an empty transaction.
        switch (type) {
            case 0:
                if (balanceFragment == null) balanceFragment = new BalanceFragment();
                setTitleBarViewTitle(3);
                transaction.replace(R.id.fl_content, balanceFragment);
                break;
            case 1:
                if (userCostInfoFragment == null) userCostInfoFragment = new UserCostInfoFragment();
                setTitleBarViewTitle(4);
                transaction.replace(R.id.fl_content, userCostInfoFragment);
                break;
            case 2:
                if (updataUserBaseInfoFragment == null)
                    updataUserBaseInfoFragment = new UpdataUserBaseInfoFragment();
                setTitleBarViewTitle(5);
                transaction.replace(R.id.fl_content, updataUserBaseInfoFragment);
                break;
            case 3:
                if (updataUserPhoneFragment == null)
                    updataUserPhoneFragment = new UpdataUserPhoneFragment();
                setTitleBarViewTitle(6);
                transaction.replace(R.id.fl_content, updataUserPhoneFragment);
                break;
            case 4:
                if (updataUserPayPasswordFragment == null)
                    updataUserPayPasswordFragment = new UpdataUserPayPasswordFragment();
                setTitleBarViewTitle(7);
                transaction.replace(R.id.fl_content, updataUserPayPasswordFragment);
                break;
        }
        transaction.commit();
    }

    @Override
    public void setTitleBarViewTitle(int titleStrRID) {
        TextView tvTitle = findViewById(R.id.tv_Title);
        tvTitle.setText(getResources().getStringArray(R.array.vip_manager)[titleStrRID]);
    }
}
