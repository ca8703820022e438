/*
 * Builds the member-management screen: a top row of two tappable areas and a grid of entries read
 * from the vip_manager string array. initData wires everything in a fixed order: the grid view is
 * found, then setGridViewData creates the adapter, and only then can setGridViewItemClickListener
 * attach its listener to that adapter. Grid taps are routed purely by position, so the order of
 * entries in the string array decides which screen each tile opens.
 */
package com.prireren.xhxappshop.activity.liaisonman;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.vipmanager.MembershipAgreementActivity;
import com.prireren.xhxappshop.activity.vipmanager.VipInfoActivity;
import com.prireren.xhxappshop.adapter.VipManagerAdapter;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.utils.DensityUtils;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.util.Arrays;

/**
 * 管理模块，联系人
 *
 * <p>
 * 会员管理
 */
public class VipManagerActivity extends BaseActivity {

    /**
     * Grid of management entries, assigned in initData before the adapter is attached.
     */
    private GridView gvVipManager;
    /**
     * Created in setGridViewData; it stays null until then, so the click listener can only be set
     * afterwards.
     */
    private VipManagerAdapter vipManagerAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_vip_manager);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.vip_manager);
        // The true flag is used for the two layouts whose clicks widgetClick handles; the views
        // fetched with false are only read or styled.
        findViewById(R.id.ll_MineVip, true);
        findViewById(R.id.ll_Commission, true);
        LinearLayout llTopLayout =
                findViewById(R.id.ll_TopLayout, false);
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) llTopLayout.getLayoutParams();
        // Makes the top row's height a third of the screen width with integer division, e.g. a
        // width of 1080 gives 360 and 1000 gives 333.
        ll.height = DensityUtils.getScreenW(this) / 3;
        llTopLayout.setLayoutParams(ll);

        SkinUtils.setViewBackColor(this, findViewById(R.id.iv_MineVip, false));
        SkinUtils.setViewBackColor(this, findViewById(R.id.iv_Commission, false));
        gvVipManager = findViewById(R.id.gv_vip_manager, false);
        setGridViewData();
        setGridViewItemClickListener();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Only the two top-row layouts are matched here; any other view id falls through with
        // nothing done.
        switch (v.getId()) {
            case R.id.ll_MineVip:
                startAct(MineVipActivity.class);
                break;

            case R.id.ll_Commission:
                startAct(ConsumerIncomeActivity.class);
                break;
        }
    }

    private void setGridViewData() {
        String[] vipManagerArr =
                getResources().getStringArray(R.array.vip_manager);
        // Items keep the string array's order, so the index of each string is the position passed
        // to the click listener.
        vipManagerAdapter = new VipManagerAdapter(this, Arrays.asList(vipManagerArr));
        gvVipManager.setAdapter(vipManagerAdapter);
    }

    private void setGridViewItemClickListener() {
        vipManagerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, String title, String desc) {
                // Positions 0 and 1 open the same screens as the two top-row layouts; positions 8
                // and above do nothing.
                switch (position) {
                    case 0:
                        startAct(MineVipActivity.class);
                        break;

                    case 1:
                        startAct(ConsumerIncomeActivity.class);
                        break;

                    case 2:
                        startAct(MembershipAgreementActivity.class);
                        break;

                    case 3:
                        // Positions 3 to 7 all open VipInfoActivity and differ only in the TypeID
                        // they send, 0 to 4 in order, e.g. position 5 sends 2.
                        Bundle allBundle = new Bundle();
                        allBundle.putInt(StringConfig.TypeID, 0);
                        startAct(VipInfoActivity.class, allBundle);
                        break;

                    case 4:
                        Bundle workBundle = new Bundle();
                        workBundle.putInt(StringConfig.TypeID, 1);
                        startAct(VipInfoActivity.class, workBundle);
                        break;

                    case 5:
                        Bundle principalBundle = new Bundle();
                        principalBundle.putInt(StringConfig.TypeID, 2);
                        startAct(VipInfoActivity.class, principalBundle);
                        break;

                    case 6:
                        Bundle managerBundle = new Bundle();
                        managerBundle.putInt(StringConfig.TypeID, 3);
                        startAct(VipInfoActivity.class, managerBundle);
                        break;

                    case 7:
                        Bundle favoriteBundle = new Bundle();
                        favoriteBundle.putInt(StringConfig.TypeID, 4);
                        startAct(VipInfoActivity.class, favoriteBundle);
                        break;

                    default:
                        break;
                }
            }
        });
    }
}
