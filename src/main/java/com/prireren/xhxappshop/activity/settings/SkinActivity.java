/*
 * Lets the user pick one of three skins and marks the current choice on screen. initData looks up
 * the row views, then calls changeView with the stored skin type so the saved selection is marked
 * on open. A tap on a row calls changeView with 0, 1 or 2. changeView saves the type through
 * SkinUtils, shows only the marker pair for that type and posts an UpdateSkin event on the default
 * EventBus for other screens to react to.
 */
package com.prireren.xhxappshop.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.event.UpdateSkin;
import com.prireren.xhxappshop.utils.SkinUtils;

import org.greenrobot.eventbus.EventBus;

public class SkinActivity extends BaseActivity {
    private RelativeLayout rlGreen, rlRed, rlYellow;
    private View vGreen, vRed, vYellow;
    private ImageView ivGreen, ivRed, ivYellow;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_skin);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.skin_management);
        rlGreen = findViewById(R.id.rl_Green, true);
        rlRed = findViewById(R.id.rl_Red, true);
        rlYellow = findViewById(R.id.rl_Yellow, true);
        vGreen = findViewById(R.id.v_Green, true);
        vRed = findViewById(R.id.v_Red, true);
        vYellow = findViewById(R.id.v_Yellow, true);
        ivGreen = findViewById(R.id.iv_Green, true);
        ivRed = findViewById(R.id.iv_Red, true);
        ivYellow = findViewById(R.id.iv_Yellow, true);
        // Opening the screen also saves the stored type again and, for types 0 to 2, posts
        // UpdateSkin.
        changeView(SkinUtils.getSkinType(this));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.rl_Green:
                changeView(0);
                break;
            case R.id.rl_Red:
                changeView(1);
                break;
            case R.id.rl_Yellow:
                changeView(2);
                break;
        }
    }

    /**
     * Hides all six markers first so that exactly one pair is visible afterwards; e.g. type 1
     * saves 1, leaves only vRed and ivRed visible and posts one event. A type outside 0 to 2 is
     * still saved but leaves every marker hidden and posts nothing.
     */
    private void changeView(int type) {
        SkinUtils.setSkinType(this, type);
        vGreen.setVisibility(View.GONE);
        vRed.setVisibility(View.GONE);
        vYellow.setVisibility(View.GONE);
        ivGreen.setVisibility(View.GONE);
        ivRed.setVisibility(View.GONE);
        ivYellow.setVisibility(View.GONE);
        switch (type) {
            case 0:
                vGreen.setVisibility(View.VISIBLE);
                ivGreen.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new UpdateSkin());
                break;
            case 1:
                vRed.setVisibility(View.VISIBLE);
                ivRed.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new UpdateSkin());
                break;
            case 2:
                vYellow.setVisibility(View.VISIBLE);
                ivYellow.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new UpdateSkin());
                break;
        }
    }
}
