/*
 * Runs the app's main screen: four tab pages in a ViewPager driven by a bottom icon bar, plus a
 * floating share button, a red packet (coupon) button and the entry to the voice assistant.
 * initData looks up the views, registers this activity on EventBus and starts several server
 * requests: the new-user goods dialog when the launch intent says so, the main icons, and a
 * version check that goes on to fetch the red packet list when no update dialog is shown. The
 * static BaseApplication.redPacketId is shared state: getRedPacketList, RedPacketEvent and
 * getRedPacket write it, and initNewRedPack reads it to show or hide the red packet button. The
 * EventBus registration made in initData is undone in onDestroy, and the back key is handled here
 * rather than finishing the activity directly.
 */
package com.prireren.xhxappshop.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.activity.home.VoiceAssistantActivity;
import com.prireren.xhxappshop.activity.mine.ShareActivity;
import com.prireren.xhxappshop.activity.topup.VipTopUpActivity;
import com.prireren.xhxappshop.adapter.FragmentAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.DownloadInfoBean;
import com.prireren.xhxappshop.entity.GetRedPacketListBean;
import com.prireren.xhxappshop.entity.GoodsInfoBean;
import com.prireren.xhxappshop.entity.MainIconBean;
import com.prireren.xhxappshop.entity.NewUserGoodsBean;
import com.prireren.xhxappshop.entity.RedPacketEvent;
import com.prireren.xhxappshop.entity.VersionBean;
import com.prireren.xhxappshop.entity.YKTBean;
import com.prireren.xhxappshop.entity.base.BaseEntity;
import com.prireren.xhxappshop.event.LoadRedPacketMsgEvent;
import com.prireren.xhxappshop.event.UpdateCarNumberEvent;
import com.prireren.xhxappshop.event.UpdateSkin;
import com.prireren.xhxappshop.event.base.BaseEvent;
import com.prireren.xhxappshop.fragment.HomeFragment;
import com.prireren.xhxappshop.fragment.MineFragment;
import com.prireren.xhxappshop.fragment.PeopleServiceFragment;
import com.prireren.xhxappshop.fragment.SortFragment;
import com.prireren.xhxappshop.runtimepermissions.PermissionsManager;
import com.prireren.xhxappshop.runtimepermissions.PermissionsResultAction;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.DownLoadFileUtils;
import com.prireren.xhxappshop.utils.LogerUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.utils.SpeechUtils;
import com.prireren.xhxappshop.utils.barutils.ImmersionBar;
import com.prireren.xhxappshop.view.ConfirmDialog;
import com.prireren.xhxappshop.view.DraggableFrameLayout;
import com.prireren.xhxappshop.view.IconBarView;
import com.prireren.xhxappshop.view.NewUserGoodsDialog;
import com.prireren.xhxappshop.view.RedPacketShowDialog;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Fragments, tab icons and pager are created in initData, so every handler below assumes initData
 * has already run.
 */
public class MainActivity extends BaseActivity {
    /**
     * List order fixes the page index: 0 home, 1 sort, 2 people service, 3 mine, the same
     * numbering setSelectState, widgetClick and onKeyDown use.
     */
    private List<Fragment> fragmentList;
    private FragmentAdapter fragmentAdapter;
    private ViewPager vpViewPager;
    private HomeFragment homeFragment;
    private SortFragment sortFragment;
    private PeopleServiceFragment serviceFragment;
    private MineFragment mineFragment;
    /**
     * Looked up with the second findViewById argument true, as are the other views whose ids
     * widgetClick switches on.
     */
    private IconBarView ibvHome, ibvSort, ibvPService, ibvMine;
    private ImageView ivVoice;//语音
    /**
     * Its tag holds the red packet id that a click claims; initNewRedPack keeps it visible only
     * while BaseApplication.redPacketId is non-empty.
     */
    private View fltRedPacket;//红包按钮

    private DraggableFrameLayout dflLayout;//浮动布局
    private RelativeLayout rlShareLayout;//锁定位置布局，分享点击
    /**
     * Created on the first successful claim in getRedPacket and reused for later ones.
     */
    private RedPacketShowDialog redPacketShowDialog;
    private ImmersionBar mImmersionBar;

    //当前显示第几页
    private int showPage = 0;
    /**
     * Shared dialog that onRequestPermissionsResult fills with the record-audio message;
     * getVersionInfo builds its own local ConfirmDialog instead.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Request codes that onActivityResult checks: GetQRCode carries a scan result, UpdateUserInfo
     * makes MineFragment reload its data.
     */
    public static final int GetQRCode = 0x01;
    public static final int UpdateUserInfo = 0x02;

    private int lastX;
    private int lastY;
    private ImageView ivShare;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initData() {
        super.initData();
        // Speech is initialised here, before any tab click calls play on the same singleton.
        SpeechUtils.getInstance(getApplicationContext()).init();
        //注册订阅
        EventBus.getDefault().register(this);
        // Kept in a field so onDestroy can call destroy on it.
        mImmersionBar = ImmersionBar.with(this);

        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        vpViewPager = findViewById(R.id.vp_ViewPager, false);

        ibvHome = findViewById(R.id.ibv_Home, true);
        ibvSort = findViewById(R.id.ibv_Sort, true);
        ibvPService = findViewById(R.id.ibv_PService, true);
        ibvMine = findViewById(R.id.ibv_Mine, true);

        ivVoice = findViewById(R.id.iv_Voice, true);//语音按钮
        // The floating share layout; its children iv_CloseShare and rl_ShareLayout receive the
        // clicks, not the layout itself.
        dflLayout = findViewById(R.id.dfl_Layout);
        // The returned view is not stored; only its id matters, in the iv_CloseShare case of
        // widgetClick.
        findViewById(R.id.iv_CloseShare, true);
        rlShareLayout = findViewById(R.id.rl_ShareLayout, true);
        ivShare = findViewById(R.id.iv_Share, false);
        fltRedPacket = findViewById(R.id.fl_redpacket, true);//优惠券领取
        // Starts hidden; initNewRedPack shows it once a red packet id is known.
        fltRedPacket.setVisibility(View.GONE);
        confirmDialog = new ConfirmDialog(this);

        // While isRewardOpen is set, the whole floating share layout is hidden, not just the share
        // icon.
        if (BaseApplication.isRewardOpen) {//如果开启审核，则隐藏分享按钮
            dflLayout.setVisibility(View.GONE);
        }

        // The extra defaults to false, so the new-user goods request runs only when the launching
        // intent sets IsFirst to true.
        if (getIntent().getBooleanExtra(StringConfig.IsFirst, false)) {
            postNewUserGoodsList();
        }
        initPerMissions();
        // initFragment must run before anything reads homeFragment or mineFragment, such as the
        // postIcon response.
        initFragment();
        initSkin();
        postIcon();
        // Last step of start-up; its callbacks go on to getRedPacketList unless an update dialog
        // is shown.
        getVersionInfo();//获取版本信息
    }

    private void initSkin() {
        // Repaints the tab icons for the page in showPage; onEventMainThread calls initSkin again
        // after an UpdateSkin event.
        setSelectState(showPage);
        SkinUtils.setViewBackDrawable_Round(this, findViewById(R.id.v_Voice));
    }

    private void initPerMissions() {
        // Both callbacks are empty, so the outcome is ignored here; the voice button checks
        // RECORD_AUDIO again on each click.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {

            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Tab cases change the icons, move the pager and speak the tab name; the other cases
        // handle the voice, share and red packet views.
        switch (v.getId()) {
            case R.id.ibv_Home://首页
                setSelectState(0);
                vpViewPager.setCurrentItem(0);
                SpeechUtils.getInstance(getApplicationContext()).play(getResources().getString(R.string.voice_home));
                break;
            case R.id.ibv_Sort://分类
                setSelectState(1);
                vpViewPager.setCurrentItem(1);
                SpeechUtils.getInstance(getApplicationContext()).play(getResources().getString(R.string.goods_sort));
                break;
            case R.id.ibv_PService://便民服务
                setSelectState(2);
                vpViewPager.setCurrentItem(2);
                SpeechUtils.getInstance(getApplicationContext()).play(getResources().getString(R.string.people_service2));
                break;
            case R.id.ibv_Mine://我的
                setSelectState(3);
                vpViewPager.setCurrentItem(3);
                SpeechUtils.getInstance(getApplicationContext()).play(getResources().getString(R.string.personal_center));
                break;
            case R.id.iv_Voice://语音助手
                //权限判断
                boolean hasPermissionRecordAudio = (PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        == PermissionChecker.PERMISSION_GRANTED);
                // Without RECORD_AUDIO the assistant is not opened now; onRequestPermissionsResult
                // opens it if the user grants the permission.
                if (!hasPermissionRecordAudio) {
                    //不具备录音权限，需要申请
                    requestRecordAudioPermission();
                } else {
                    startAct(VoiceAssistantActivity.class);
                }
                break;
            case R.id.iv_CloseShare://关闭分享按钮
                // Hides the floating share layout for the rest of this activity's life; nothing in
                // this activity makes it visible again.
                dflLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_ShareLayout://点击分享图标
                startAct(ShareActivity.class);
                // Opens the share screen and hides the floating layout in the same step.
                dflLayout.setVisibility(View.GONE);
                break;
            case R.id.fl_redpacket://红包领取
                // The tag is set by initNewRedPack; a null or empty tag means there is nothing to
                // claim and the click is ignored.
                String redId = (String) v.getTag();
                if (redId != null && redId.length() > 0) {
                    // Disabled so repeated taps do not send duplicate claims; each getRedPacket
                    // callback enables it again.
                    fltRedPacket.setEnabled(false);
                    getRedPacket(redId);
                }
                break;
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Keeps the icon bar in step when the user swipes instead of tapping a tab.
        vpViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // setCurrentItem is given the page already selected, so only setSelectState
                // changes anything here.
                setSelectState(position);
                vpViewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initFragment() {
        // A fresh list of four new fragments on each call; an existing adapter is reused and given
        // the new list.
        fragmentList = new ArrayList<>();
        homeFragment = new HomeFragment();
        sortFragment = new SortFragment();
        serviceFragment = new PeopleServiceFragment();
        mineFragment = new MineFragment();
        fragmentList.add(homeFragment);
        fragmentList.add(sortFragment);
        fragmentList.add(serviceFragment);
        fragmentList.add(mineFragment);
        if (fragmentAdapter == null) {
            fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        } else {
            fragmentAdapter.setFragments(fragmentList);
        }
        vpViewPager.setAdapter(fragmentAdapter);
        vpViewPager.setCurrentItem(0);
        // The limit equals the page count (4), so no page is destroyed when swiping and the
        // fragment fields stay the pages the pager shows.
        vpViewPager.setOffscreenPageLimit(fragmentList.size());
    }

    /**
     * 0.首页
     * 1.分类
     * 2.便民服务
     * 3.我的
     *
     * @param i
     */
    private void setSelectState(int i) {
        // showPage keeps the selection so initSkin can repaint the same tab later.
        showPage = i;

        // Every icon is first reset to its normal image, then the case below highlights one; a
        // value outside 0 to 3 leaves all four in the normal state.
        ibvHome.setIcon(R.mipmap.tbar_sy_nor, false);
        ibvSort.setIcon(R.mipmap.tbar_flei_nor, false);
        ibvPService.setIcon(R.mipmap.tbar_bmfw_nor, false);
        ibvMine.setIcon(R.mipmap.tbar_personal_nor, false);

        switch (i) {
            case 0:
                ibvHome.setIcon(R.mipmap.tbar_sy_sel, true);
                break;
            case 1:
                ibvSort.setIcon(R.mipmap.tbar_flei_sel, true);
                break;
            case 2:
                ibvPService.setIcon(R.mipmap.tbar_bmfw_sel, true);
                break;
            case 3:
                ibvMine.setIcon(R.mipmap.tbar_personal_sel, true);
                break;
        }
    }

    @Subscribe
    public void onEvent(BaseEvent baseEvent) {
        if (baseEvent instanceof UpdateCarNumberEvent) {
            if (homeFragment != null) {
                homeFragment.setCarNumber(((UpdateCarNumberEvent) baseEvent).getNumber());
            }
        }
    }

    @Subscribe
    public void onEventMainThread(BaseEvent baseEvent) {
        if (baseEvent instanceof UpdateSkin) {
            initSkin();
            if (mineFragment != null) {
                mineFragment.initSkin();
            }
        } else if (baseEvent instanceof UpdateCarNumberEvent) {
            if (homeFragment != null) {
                homeFragment.setCarNumber(((UpdateCarNumberEvent) baseEvent).getNumber());
            }
        } else if (baseEvent instanceof RedPacketEvent) {
            // Stores the pushed id globally before initNewRedPack, which reads it from
            // BaseApplication, not from the event.
            BaseApplication.redPacketId = ((RedPacketEvent) baseEvent).getRedId();
            initNewRedPack();
        } else if (baseEvent instanceof LoadRedPacketMsgEvent) {
            // getRedPacket posts this event after a claim: initNewRedPack then hides the button
            // because the id was cleared, and getRedPacketList may set the next red packet.
            initNewRedPack();
            getRedPacketList();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan result must carry the TypeKey extra: "2" means a goods barcode, "1" a card
        // number, and any other value only logs the text. A missing TypeKey makes equals throw a
        // NullPointerException.
        if (requestCode == GetQRCode && resultCode == RESULT_OK) {
            if (data != null) {
                if (data.getStringExtra(WebConfig.TypeKey).equals("2")) {
                    postGoodsScan(data.getStringExtra(StringConfig.TextKey));
                } else if (data.getStringExtra(WebConfig.TypeKey).equals("1")) {
                    postYKTScan(data.getStringExtra(StringConfig.TextKey));
                }
                LogerUtils.debug(data.getStringExtra(StringConfig.TextKey));
            }
        } else if (requestCode == UpdateUserInfo && resultCode == RESULT_OK) {
            // Null only if initFragment has not run; otherwise the Mine page reloads after the
            // profile screen returns RESULT_OK.
            if (mineFragment != null) {
                mineFragment.setData();
            }
        }

    }

    /**
     * 商品扫码获取商品详情
     */
    private void postGoodsScan(String code) {
        // The loading state shown here is dismissed in every callback below.
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        // Type "2" tells the scan endpoint the code is a goods barcode, the same value
        // onActivityResult routes here.
        map.put(WebConfig.TypeKey, "2");
        map.put(WebConfig.BarCodeKey, code);
        postData(WebConfig.ScanUrl, map, new Y_NetWorkSimpleResponse<GoodsInfoBean>() {
            @Override
            public void successResponse(GoodsInfoBean bean) {
                dismissNetWorkState();
                // A success code alone is not enough: without data the details screen is not
                // opened and no message is shown.
                if (bean.getCode() == WebConfig.SuccessCode) {
                    if (bean.getData() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("goodsId", bean.getData().getId());
                        startAct(GoodsDetailsActivity.class, bundle);
                    }
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject object, int code) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                // endResponse dismisses the loading state and shows the network error toast.
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, GoodsInfoBean.class);
    }

    /**
     * 卡号扫码，跳转会员充值
     *
     * @param code
     */
    private void postYKTScan(String code) {
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        // Type "1" marks the code as a card number for the same scan endpoint.
        map.put(WebConfig.TypeKey, "1");
        map.put(WebConfig.BarCodeKey, code);
        postData(WebConfig.ScanUrl, map, new Y_NetWorkSimpleResponse<YKTBean>() {
            @Override
            public void successResponse(YKTBean bean) {
                dismissNetWorkState();
                if (bean.getCode() == WebConfig.SuccessCode) {
                    Bundle bundle = new Bundle();
                    // Passes the card owner's real name, the card number and the account balance
                    // to the top-up screen; the balance becomes a string by concatenation with "".
                    bundle.putString(WebConfig.ToUserNameKey, bean.getData().getBaseUser().getRealName());
                    bundle.putString(WebConfig.ToCardNumKey, bean.getData().getCardNum());
                    bundle.putString(WebConfig.AmountKey, "" + bean.getData().getAccount());
                    startAct(VipTopUpActivity.class, bundle);
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject object, int code) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, YKTBean.class);
    }

    /**
     * Runs without a loading state, and its failure callbacks are empty, so errors are silent.
     */
    private void postIcon() {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.GetMainIconUrl, map, new Y_NetWorkSimpleResponse<MainIconBean>() {
            @Override
            public void successResponse(MainIconBean data) {
                if (data.getCode() == WebConfig.SuccessCode) {
                    // Saves the service phone number globally for other screens to read.
                    BaseApplication.serviceMobile = data.getData().getIcon().getSerMobile();

                    if (homeFragment != null) {
                        // This if covers only updateImage: the home icons change only when both
                        // the cart and service icons are non-null.
                        if (data.getData().getIcon().getCartIcon() != null && data.getData().getIcon().getServiceIcon() !=null)
                        homeFragment.updateImage(data.getData().getIcon().getCartIcon(),
                                data.getData().getIcon().getServiceIcon());
                        // Runs whenever homeFragment exists, even when the icon check above fails.
                        homeFragment.setCarNumber(data.getData().getCartCount());
                    }
                    // The share image URL goes through AppUtils.ImageUrlPs before it is loaded
                    // into the floating share icon.
                    PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.getData().getShare()),ivShare);
                }

            }

            @Override
            public void failResponse(JSONObject object, int code) {

            }

            @Override
            public void endResponse() {

            }
        }, MainIconBean.class);
    }

    //新用户商品列表
    private void postNewUserGoodsList() {
        // Runs only on a first launch; the dialog appears when the response succeeds and its data
        // list is non-null.
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.NewUserGoodsListUrl, map, new Y_NetWorkSimpleResponse<NewUserGoodsBean>() {
            @Override
            public void successResponse(final NewUserGoodsBean bean) {
                if (bean.getCode() == WebConfig.SuccessCode) {
                    if (bean.getData() != null) {
                        final NewUserGoodsDialog newUserGoodsDialog = new NewUserGoodsDialog(MainActivity.this);
                        newUserGoodsDialog.setData(bean.getData());
                        // Adds every listed item to the cart; only the last call gets flag true,
                        // so with three items the calls are (id0,false), (id1,false), (id2,true),
                        // and only the third one's success opens the cart.
                        newUserGoodsDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                for (int i = 0; i < bean.getData().size(); i++) {
                                    if (i == bean.getData().size() - 1) {
                                        postAddCar(bean.getData().get(i).getId(), true);
                                    } else {
                                        postAddCar(bean.getData().get(i).getId(), false);
                                    }
                                }
                                newUserGoodsDialog.dismiss();

                            }
                        });
                        newUserGoodsDialog.show();
                    }
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject object, int code) {
            }

            @Override
            public void endResponse() {
                // Failures from failResponse are silent here; only endResponse shows the network
                // error.
                showToast(getString(R.string.msg_networkerr));
            }
        }, NewUserGoodsBean.class);
    }

    /**
     * 添加商品至购物车
     *
     * @param id 商品ID
     */
    private void postAddCar(String id, final boolean flag) {
        // Each call shows its own loading state, so the new-user loop starts one per item, each
        // dismissed in its own callback.
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put("goodsId", id);
        // The quantity is always 1 per call.
        map.put(WebConfig.QuantityKey, "" + 1);
        postData(WebConfig.AddCarUrl, map, new Y_NetWorkSimpleResponse<BaseEntity>() {
            @Override
            public void successResponse(BaseEntity bean) {
                dismissNetWorkState();
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // flag marks the last item of the batch; other items add to the cart without
                    // leaving this screen.
                    if (flag){
                        startAct(ShopCarActivity.class);
                    }
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject object, int code) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, BaseEntity.class);
    }

    public void getVersionInfo() {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.PackageNameKey, getPackageName());
        // Mark "7" asks the version endpoint for an app upgrade record.
        map.put(WebConfig.MarkKey, "7");//7：APP升级
        postData(WebConfig.GetVersionInfo, map, new Y_NetWorkSimpleResponse<VersionBean>() {
            @Override
            public void successResponse(final VersionBean bean) {
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // The local version code comes back as a string and is parsed; a non-numeric
                    // value throws NumberFormatException.
                    int versionCode = Integer.valueOf(AppUtils.getVersionCode(getApplication()));
                    // Strictly greater: a server code of 12 against a local 11 shows the update
                    // dialog, while an equal code goes straight to getRedPacketList.
                    if (bean.getData().getVersionCode() > versionCode) {
                        final DownLoadFileUtils downLoadFileUtils = new DownLoadFileUtils(MainActivity.this);
                        // A local dialog, separate from the confirmDialog field used for the
                        // permission message.
                        final ConfirmDialog confirmDialog = new ConfirmDialog(MainActivity.this);
                        confirmDialog.setTvTitle(getString(R.string.msg_newxhxapp));
                        confirmDialog.setTvContent(bean.getData().getUpdateContent());
                        // The first listener only dismisses; the second dismisses and queues the
                        // APK download.
                        confirmDialog.setBtnOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // The download is keyed by the server's package name; app name and
                                // icon URL are set to empty strings.
                                DownloadInfoBean info = new DownloadInfoBean();
                                info.setFileUrl(AppUtils.ImageUrlPs(bean.getData().getFileUrl()));
                                info.setKeyName(bean.getData().getPackageName());
                                info.setAppName("");
                                info.setIconUrl("");
                                downLoadFileUtils.addDownLoad(info);
                            }
                        });
                        confirmDialog.show();

                    } else {
                        // getRedPacketList runs only when no update dialog is shown, or when the
                        // request fails or ends.
                        getRedPacketList();
                    }
                }
            }

            @Override
            public void failResponse(JSONObject object, int code) {
                getRedPacketList();
            }

            @Override
            public void endResponse() {
                getRedPacketList();
            }
        }, VersionBean.class);
    }

    /**
     * 初始化红包（显示或隐藏）
     */
    public void initNewRedPack() {
        // Returns early until initData has looked up the button, since an event or response could
        // call this first.
        if (fltRedPacket == null) {
            return;
        }
        // A null or empty id hides the button; any other id shows it, enables it and stores the id
        // in its tag.
        if (BaseApplication.redPacketId != null && BaseApplication.redPacketId.length() > 0) {
            LogerUtils.debug("VISIBLE");
            fltRedPacket.setEnabled(true);
            fltRedPacket.setTag(BaseApplication.redPacketId);
            fltRedPacket.setVisibility(View.VISIBLE);
        } else {
            fltRedPacket.setVisibility(View.GONE);
        }
    }

    /**
     * 领取红包
     *
     * @param redPacketId 红包ID
     */
    public void getRedPacket(final String redPacketId) {
        // Claims the red packet; every callback enables the button again after widgetClick
        // disabled it.
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.RedPacketIdKey, redPacketId);
        postData(WebConfig.GetRedPacketUrl, map, new Y_NetWorkSimpleResponse<BaseEntity>() {
            @Override
            public void successResponse(BaseEntity bean) {
                // The id is cleared whatever the response code, so the button hides, and the
                // posted event makes onEventMainThread fetch the list again.
                BaseApplication.redPacketId = "";
                initNewRedPack();
                EventBus.getDefault().post(new LoadRedPacketMsgEvent());
                if (bean.getCode() == WebConfig.SuccessCode) {
                    if (redPacketShowDialog == null){
                        redPacketShowDialog = new RedPacketShowDialog(MainActivity.this);
                    }
                    // The dialog is given the claimed id as its text.
                    redPacketShowDialog.setTvRedPackText(redPacketId);
                    redPacketShowDialog.show();
                } else {
                    showToast(bean.getMsg());
                }
                if (fltRedPacket != null)
                    fltRedPacket.setEnabled(true);
            }

            @Override
            public void failResponse(JSONObject object, int code) {
                if (fltRedPacket != null)
                    fltRedPacket.setEnabled(true);
            }

            @Override
            public void endResponse() {
                if (fltRedPacket != null)
                    fltRedPacket.setEnabled(true);
                showToast(getString(R.string.msg_networkerr));
            }
        }, BaseEntity.class);
    }

    /**
     * 获取红包优惠券列表（获取第一个优惠券作为红包使用）
     */
    private void getRedPacketList() {
        // Only the first entry of the list is used as the current red packet.
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        // Type "1" selects the kind of list this endpoint returns.
        map.put(WebConfig.TypeKey, "1");
        postData(WebConfig.GetRedPacketListUrl, map, new Y_NetWorkSimpleResponse<GetRedPacketListBean>() {
            @Override
            public void successResponse(GetRedPacketListBean bean) {
                if (bean.getCode() == WebConfig.SuccessCode) {
                    if (bean.getData() != null && bean.getData().size() > 0) {
                        // The first entry's redcouId becomes the global red packet id; an empty
                        // list leaves the previous id and the button as they are.
                        BaseApplication.redPacketId = bean.getData().get(0).getRedcouId();
                        initNewRedPack();
                    }
                }
            }

            @Override
            public void failResponse(JSONObject object, int code) {
            }

            @Override
            public void endResponse() {
                showToast(getString(R.string.msg_networkerr));
            }
        }, GetRedPacketListBean.class);
    }


    //申请录音权限的请求码
    private final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 1111;

    /**
     * The answer comes back in onRequestPermissionsResult under
     * MY_PERMISSIONS_REQUEST_RECORD_AUDIO (1111).
     */
    private void requestRecordAudioPermission() {
        // Activity中请求权限
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
        LogerUtils.debug("没有权限，申请");
    }

    //权限回调，开启语音助手
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the record-audio code is handled; other request codes fall through with nothing
        // done.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_RECORD_AUDIO:
                // 如果请求被取消，那结果数组是空的
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 同意录音权限请求
                    LogerUtils.debug("权限请求成功的操作");
                    startAct(VoiceAssistantActivity.class);
                } else {
                    // 权限被拒绝，做一些相对应的操作
                    LogerUtils.debug("权限请求失败的操作");
                    // On denial the shared dialog explains why recording is needed; its second
                    // button opens this app's system settings.
                    confirmDialog.setTvContent(getString(R.string.msg_record_auth));
                    confirmDialog.setBtnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            //转跳到应用程序设置界面
                            AppUtils.toSelfSetting(MainActivity.this);
                        }
                    });
                    confirmDialog.show();
                }
                break;

        }
    }

    /**
     * Time of the last back press in milliseconds; the initial 2000 is far in the past, so the
     * first press always shows the exit hint.
     */
    private long firstTime = 2000;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at time t stores t in firstTime; a second press at t+1500 gives 1500 <
        // 2000 and exits, while one at t+2500 shows the hint again.
        long secondTime = System.currentTimeMillis();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // On a tab other than home, back returns to the home tab instead of exiting.
                switch (vpViewPager.getCurrentItem()) {
                    case 0:
                        if (secondTime - firstTime < 2000) {
                            // Before exiting, the push alias is deleted with sequence 1, the chat
                            // session logs out, and System.exit ends the process.
                            JPushInterface.deleteAlias(MainActivity.this, 1);
                            //融云退出登陆
                            RongIM.getInstance().logout();
                            System.exit(0);
                        } else {
                            showToast(getString(R.string.hint_exit_app));
                            firstTime = System.currentTimeMillis();
                        }
                        break;
                    case 1:
                        vpViewPager.setCurrentItem(0);
                        setSelectState(0);
                        break;
                    case 2:
                        vpViewPager.setCurrentItem(0);
                        setSelectState(0);
                        break;
                    case 3:
                        vpViewPager.setCurrentItem(0);
                        setSelectState(0);
                        break;
                }
                // The back key is always consumed, so super.onKeyDown never receives it and back
                // does not finish the activity by itself.
                return true;
        }
        // Every key other than back keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //结束订阅
        EventBus.getDefault().unregister(this);
        // Null only if initData never ran.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * 把语音模式设为外放
     */
    private void setVoice() {
        // Sets the music stream volume to its current level with FLAG_PLAY_SOUND, so the level
        // does not change.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                AudioManager.FLAG_PLAY_SOUND);
    }
}
