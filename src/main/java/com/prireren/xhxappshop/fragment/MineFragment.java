/*
 * Builds the personal-center screen. inflaterView inflates the layout, and initData looks up the
 * views and shows the share and VIP entries according to BaseApplication flags. It then fills two
 * icon grids, shows name, phone and avatar from BaseApplication.userBean, and sends two requests:
 * one for the credit score and one for the user level. The state it reads is shared through
 * BaseApplication statics: userBean, isRewardOpen and uToken. Taps go through widgetClick, which
 * casts the host to MainActivity to open the next screen. initSkin and setData are public, so the
 * host can repaint colours or refill the profile later.
 */
package com.prireren.xhxappshop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.HelpActivity;
import com.prireren.xhxappshop.activity.MainActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.activity.liaisonman.VipManagerActivity;
import com.prireren.xhxappshop.activity.mine.MineAccountActivity;
import com.prireren.xhxappshop.activity.mine.MineCreditActivity;
import com.prireren.xhxappshop.activity.mine.ShareActivity;
import com.prireren.xhxappshop.activity.order.MineOrderActivity;
import com.prireren.xhxappshop.activity.settings.SettingsActivity;
import com.prireren.xhxappshop.adapter.MineAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.CreditPointsBean;
import com.prireren.xhxappshop.entity.KeyVal;
import com.prireren.xhxappshop.entity.UserInfoBean;
import com.prireren.xhxappshop.fragment.base.FrameFragmentV4;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.utils.SpeechUtils;
import com.prireren.xhxappshop.utils.barutils.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的界面
 */

public class MineFragment extends FrameFragmentV4 {

    /**
     * Root of the inflated layout. Every findViewById call in this class searches under it, so
     * inflaterView must set it before initData runs.
     */
    private View view;
    private GridView isgvOrderGV;//订单列表
    private MineAdapter orderAdapter;//订单列表的适配器
    private MineAdapter accountAdapter;//我的账户的适配器
    private GridView isgvAccountGV;//我的账户的列表
    private ImageView ivHead;//头像
    private TextView tvName;//昵称
    private TextView tvAccess;//电话
    private TextView tvCredit;//信用积分
    private RelativeLayout rlShareLayout;//显示分享模块
    private LinearLayout llShare;//显示分享模块
    private LinearLayout llVipManager;//显示私人订制管理
    private ImageView ivIsIa;//客户经理图标
    private TextView tvLevel;//等级

    @Override
    protected View inflaterView(LayoutInflater mInflaterV4, ViewGroup mContainerV4, Bundle mSavedInstanceState) {
        view = mInflaterV4.inflate(R.layout.fragment_mine,mContainerV4,false);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        ImmersionBar.setTitleBar(getActivity(),findViewById(view,R.id.tb_Toolbar,false));
        // initSkin runs here before initAdapter, so on this first call both adapters are still
        // null and only the background colours are applied.
        initSkin();
        isgvOrderGV = findViewById(view, R.id.isgv_OrderGV,false);
        isgvAccountGV = findViewById(view, R.id.isgv_AccountGV,false);
        // The ids looked up with the last argument true are exactly the ones widgetClick switches
        // on. The false lookups are views that code only reads or changes.
        findViewById(view, R.id.iv_Set,true);
        //头像等
        ivHead = findViewById(view, R.id.iv_Head,false);
        tvName = findViewById(view, R.id.tv_Name,false);
        tvAccess = findViewById(view, R.id.tv_Access,false);
        tvCredit = findViewById(view, R.id.tv_Credit,false);
        rlShareLayout= findViewById(view,R.id.rl_ShareLayout,false);

        findViewById(view, R.id.iv_Question,true);
        findViewById(view, R.id.rl_MineOrder,true);
        findViewById(view, R.id.ll_Credit,true);
        findViewById(view, R.id.rl_MineAccount,true);
        llShare = findViewById(view, R.id.ll_Share,true);
        llVipManager = findViewById(view, R.id.ll_VipManager,true);
        ivIsIa = findViewById(view, R.id.iv_IsIa,false);
        tvLevel = findViewById(view, R.id.tv_level,false);
        // Both rules read BaseApplication. The outer share row shows if rewards are open or isIa
        // is 1, the share entry needs rewards open, and the manager icon and VIP entry need isIa
        // 1. Example: isRewardOpen false with isIa 1 shows the row and the VIP entry but leaves
        // the share entry as the layout set it. This code only turns views visible, never hides
        // them, and does nothing when no user is stored.
        if (BaseApplication.userBean != null){
            if (BaseApplication.isRewardOpen || BaseApplication.userBean.getIsIa() == 1){
                rlShareLayout.setVisibility(View.VISIBLE);
            }
            if (BaseApplication.isRewardOpen){
                llShare.setVisibility(View.VISIBLE);
            }
            if (BaseApplication.userBean.getIsIa() == 1){
                ivIsIa.setVisibility(View.VISIBLE);
                llVipManager.setVisibility(View.VISIBLE);
            }
        }
        // The two requests go out last, after tvCredit and tvLevel, which their callbacks write
        // to, have been looked up.
        initAdapter();
        setData();
        getCreditPointsInfo();
        postUserInfoData();
    }

    /**
     * 设置皮肤样式
     */
    public void initSkin(){

        SkinUtils.setViewBackColor(getActivity(),findViewById(view,R.id.tb_Toolbar,false));
        SkinUtils.setViewBackColor(getActivity(),findViewById(view,R.id.rl_UserInfoLayout,false));
        SkinUtils.setViewBackColor(getActivity(),findViewById(view,R.id.iv_Share,false));
        SkinUtils.setViewBackColor(getActivity(),findViewById(view,R.id.iv_VipManager,false));

        // Both adapters are null on the first call from initData. On later calls, notifying them
        // makes the grids rebind their items after a skin change.
        if (orderAdapter != null){
            orderAdapter.notifyDataSetChanged();
        }
        if (accountAdapter != null){
            accountAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 初始化订单和我的账户列表
     */
    private void initAdapter() {
        // 初始化订单数据
        String[] order = getResources().getStringArray(R.array.order_list);
        // Icons are paired with the labels of R.array.order_list by index, so icon_dfkdd goes with
        // order[0]. The loop takes a fixed eight items, so the array must hold at least eight
        // strings in the same order as the icons.
        int[] tubiaoo = {R.mipmap.icon_dfkdd,R.mipmap.icon_dfhdd,R.mipmap.icon_dshdd,
                R.mipmap.icon_ywcdd,R.mipmap.icon_thh,R.mipmap.icon_pjgl,R.mipmap.icon_sc,R.mipmap.icon_local};
        List<KeyVal> hotLikeBeanArrayList = new ArrayList<>();
        for (int i = 0;i < 8;i++){
            KeyVal item = new KeyVal();
            item.setId(tubiaoo[i]);
            item.setValName(order[i]);
            hotLikeBeanArrayList.add(item);
        }
        // Each grid gets its own MineAdapter over its own list.
        orderAdapter = new MineAdapter(getActivity(),hotLikeBeanArrayList);
        isgvOrderGV.setAdapter(orderAdapter);
        //初始化我的账户数据
        String[] acount = getResources().getStringArray(R.array.account_list);
        // R.array.account_list is paired the same way: five icons and five labels, matched by
        // index. Fewer than five strings in the array would throw ArrayIndexOutOfBoundsException.
        int[] aacountTubiao = {R.mipmap.icon_yhq,R.mipmap.icon_hb,R.mipmap.icon_bt,R.mipmap.icon_jf,R.mipmap.icon_zhgl};
        List<KeyVal> hotAccountLikeBeen = new ArrayList<>();
        for (int i = 0;i < 5;i++){
            KeyVal item = new KeyVal();
            item.setId(aacountTubiao[i]);
            item.setValName(acount[i]);
            hotAccountLikeBeen.add(item);
        }
        accountAdapter = new MineAdapter(getActivity(),hotAccountLikeBeen);
        isgvAccountGV.setAdapter(accountAdapter);
    }


    /**
     * 设置相关数据
     */
    public void setData(){
        // Does nothing when no user is stored. Otherwise it fills avatar, nickname and mobile from
        // the cached BaseApplication.userBean rather than from a request, so it can be called
        // again after that bean changes.
        if (BaseApplication.userBean != null){
            //头像
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(BaseApplication.userBean.getHeadImgUrl()),ivHead);
            tvName.setText(BaseApplication.userBean.getNickname());
            tvAccess.setText(BaseApplication.userBean.getMobile());
        }
    }



    /**
     * Every branch casts getActivity() to MainActivity and calls its startAct, so a tap while
     * another activity hosts the fragment would throw ClassCastException. Ids not listed do
     * nothing beyond super.widgetClick.
     */
    @Override
    protected void widgetClick(View view) {
        super.widgetClick(view);
        Bundle bundle;
        switch (view.getId()) {
            case R.id.iv_Set://设置
                ((MainActivity)getActivity()).startAct(SettingsActivity.class, MainActivity.UpdateUserInfo);
                break;
            case R.id.iv_Question://帮助

                bundle = new Bundle();
                // The help screen receives its type as the string "7" under StringConfig.TypeID.
                bundle.putString(StringConfig.TypeID,"7");
                ((MainActivity)getActivity()).startAct(HelpActivity.class,bundle);
                break;
            case R.id.rl_MineOrder://我的订单
                ((MainActivity)getActivity()).startAct(MineOrderActivity.class);
                break;
            case R.id.ll_Credit://信用积分
                ((MainActivity)getActivity()).startAct(MineCreditActivity.class);
                break;
            case R.id.rl_MineAccount://我的账户
                ((MainActivity)getActivity()).startAct(MineAccountActivity.class);
                break;
            case R.id.ll_Share://分享
                // The share and VIP entries first play a spoken string through SpeechUtils, then
                // open their screen.
                SpeechUtils.getInstance(getContext()).play(getResources().getString(R.string.share_polite));
                ((MainActivity)getActivity()).startAct(ShareActivity.class);
                break;
            case R.id.ll_VipManager:
                SpeechUtils.getInstance(getContext()).play(getResources().getString(R.string.vip_manager));
                ((MainActivity)getActivity()).startAct(VipManagerActivity.class);
                break;
        }
    }

    /**
     * 获取信用积分信息
     */
    private void getCreditPointsInfo() {
        // Only the session token from BaseApplication.uToken is sent, and the reply is parsed into
        // CreditPointsBean.
        Map<String,String> params = new HashMap<>();
        params.put(WebConfig.TokenKey,BaseApplication.uToken);
        ((MainActivity)getActivity())
                .postData(WebConfig.getCreditPointsUrl, params, new Y_NetWorkSimpleResponse<CreditPointsBean>() {
            @Override
            public void successResponse(CreditPointsBean creditPointsBean) {
                // On the success code the preCredit value is shown as text, and any other code
                // shows the server message. The empty failure handlers leave the credit text as it
                // was.
                if (creditPointsBean.getCode() == WebConfig.SuccessCode){
                    tvCredit.setText(String.valueOf(creditPointsBean.getData().getPreCredit()));
                }else{
                    showToast(creditPointsBean.getMsg());
                }
            }

            @Override
            public void endResponse() {

            }

            @Override
            public void failResponse(JSONObject jsonobj, int errflag) {

            }
        },CreditPointsBean.class);
    }

    /**
     * 获取个人信息
     */
    private void postUserInfoData() {
        // This request is used only to read iaLevel for the level badge. The name and phone in
        // setData still come from BaseApplication.userBean.
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        ((MainActivity) getActivity()).postData(WebConfig.getUserInfoUrl, params, new Y_NetWorkSimpleResponse<UserInfoBean>() {
            @Override
            public void successResponse(UserInfoBean userBean) {
                if (userBean.getCode() == WebConfig.SuccessCode) {
                    // Levels 1 to 4 map to the diamond, gold, silver and bronze labels and make
                    // tvLevel visible. Any other value leaves tvLevel unchanged.
                    switch (userBean.getData().getIaLevel()) {
                        case 1:
                            tvLevel.setText("钻石");
                            tvLevel.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            tvLevel.setText("金牌");
                            tvLevel.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            tvLevel.setText("银牌");
                            tvLevel.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            tvLevel.setText("铜牌");
                            tvLevel.setVisibility(View.VISIBLE);
                            break;

                    }
                } else {
                    showToast(userBean.getMsg());
                }

            }

            @Override
            public void failResponse(JSONObject jsonObject, int i) {

            }

            @Override
            public void endResponse() {
                // Here endResponse shows the network error message, while the credit request above
                // leaves its endResponse empty.
                showToast(getString(R.string.msg_networkerr));
            }
        }, UserInfoBean.class);
    }
}
