/*
 * Collects a user's profile during registration: membership-card choice, real name, optional ID
 * number, sex, a five-level region and a detailed address. It then forwards everything in a Bundle
 * to SetPayPwdActivity. Region data comes from WebConfig.AddressUrl one level at a time. The
 * shared areaType field tells the item listener which level was tapped, which list the dialog
 * shows and which level postProvinceData asks for next. Chosen names and ids are kept in parallel
 * fields, and every level below the one being re-picked is cleared. The region text only counts as
 * complete once a town is chosen or a level comes back empty or with an error.
 */
package com.prireren.xhxappshop.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.AreaBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.view.SelectAreaDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 完善信息界面
 */

public class CompleteInfoActivity extends BaseActivity {
    /**
     * 是否拥有会员卡
     */
    private boolean isHaveVip = true;
    /**
     * 传来的要修改的手机号
     */
    private String iaMobile = "";
    /*******************
     * Widget
     ***************************/
    private RadioGroup rgSex;
    /**
     * Text and underline views of the two card tabs; the tab that is on gets the skin colour and
     * the other goes back to gray text on white.
     */
    private TextView tvHaveVip, tvNoVip;
    /**
     * The card-number field is hidden, disabled or cleared depending on the card tab; the other
     * fields are read and trimmed only in checkInfo.
     */
    private EditText etVipID, etName, etIdNumber, etPwd, etAffirmPwd, etAddress;
    private View vHaveVip, vNoVip;
    /**
     * Shows the joined region names, and checkInfo uses its text being non-empty as the test that
     * a region was chosen.
     */
    private TextView tvArea;
    /**
     * One dialog instance serves all five levels, and setAreaList swaps the list it shows.
     */
    private SelectAreaDialog selectAreaDialog;
    /**
     * 省份列表
     */
    private List<AreaBean.DataBean> provinceList;
    /**
     * 城市列表
     */
    private List<AreaBean.DataBean> cityList;
    /**
     * 区域列表
     */
    private List<AreaBean.DataBean> areaList;
    /**
     * 县列表
     */
    private List<AreaBean.DataBean> countyList;
    /**
     * 镇列表
     */
    private List<AreaBean.DataBean> townList;
    /**
     * Display names of each chosen level, joined without separators for tvArea and LiveAddressKey;
     * a level that is never reached stays "".
     */
    private String province = "", city = "", area = "", county = "", town = "";
    /**
     * Ids of each chosen level, sent as ParentIdKey for the next request and into the Bundle; the
     * back-step handlers test them for emptiness to decide whether a level has been reached.
     */
    private String provinceId = "", cityId = "", areaId = "", countyId = "", townId = "";

    /**
     * 当前选择类型
     * 1 省份
     * 2 城市
     * 3 区域
     * 4 县
     * 5 镇
     */
    private int areaType = 1;
    /**
     * 1 男
     * 2 女
     */
    private String sex = "3";

    /**
     * Inflates the complete-info layout.
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_complete_info);
    }

    /**
     * Finds the widgets, applies the skin and creates the region dialog before any request is
     * sent, because the response handler writes into the dialog. It then starts loading provinces,
     * wires the sex radio group and ends in the "no card" state.
     */
    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        // keyboardEnable(true) lets the immersion bar adjust the layout when the soft keyboard
        // opens.
        mImmersionBar.titleBar(R.id.tb_Toolbar).keyboardEnable(true).init();
        setBarTransparent();
        setTitleBarViewTitle(R.string.complete_info);
        // The true argument is the one used for the clickable views (button, card tabs, area text,
        // radio group), which are handled in widgetClick.
        findViewById(R.id.tv_RegisterBtn, true);
        findViewById(R.id.ll_HaveVip, true);
        findViewById(R.id.ll_NoVip, true);

        rgSex = findViewById(R.id.rg_sex, true);
        etVipID = findViewById(R.id.et_VipID, false);
        etName = findViewById(R.id.et_Name, false);
        etIdNumber = findViewById(R.id.et_IdNumber, false);
        etPwd = findViewById(R.id.et_Pwd, false);
        etAffirmPwd = findViewById(R.id.et_AffirmPwd, false);
        etAddress = findViewById(R.id.et_Address, false);
        tvHaveVip = findViewById(R.id.tv_HaveVip, false);
        tvNoVip = findViewById(R.id.tv_NoVip, false);
        vHaveVip = findViewById(R.id.v_HaveVip, false);
        vNoVip = findViewById(R.id.v_NoVip, false);
        tvArea = findViewById(R.id.tv_Area, true);

        initSkin();
        // 地区弹窗
        selectAreaDialog = new SelectAreaDialog(this);
        // Requests provinces right away so provinceList is filled before the user opens the
        // dialog; until it arrives the field is null.
        postProvinceData(1);

        // May be null when the launching intent has no such extra, which is why checkInfo tests it
        // before putting it in the Bundle.
        iaMobile = getIntent().getStringExtra(WebConfig.IaMobileKey);
        // 选择性别
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Unchecking leaves sex at its last value, and with no button ever checked sex
                // stays "3".
                switch (checkedId) {
                    case R.id.rb_man:
                        sex = "1";
                        break;
                    case R.id.rb_woman:
                        sex = "2";
                        break;
                }
            }
        });

        // Runs last so the screen always opens with no card: isHaveVip becomes false despite the
        // field's default of true, and the card-number field is hidden.
        hasNoVipCard();
    }

    /**
     * Gives the register button a rounded skin background and highlights the "have card" tab.
     * hasNoVipCard, called later in initData, then moves the highlight to the "no card" tab.
     */
    private void initSkin() {
        SkinUtils.setViewBackDrawable_Round(this, findViewById(R.id.tv_RegisterBtn));
        SkinUtils.setViewTextColor(this, tvHaveVip);
        SkinUtils.setViewBackColor(this, vHaveVip);
    }

    /**
     * Sets the starting "no card" state. Unlike changeView(2), it hides the card-number field with
     * GONE instead of only disabling it, so the field takes no space until "have card" is tapped.
     */
    private void hasNoVipCard() {
        isHaveVip = false;
        tvHaveVip.setTextColor(getResources().getColor(R.color.gray_text));
        tvNoVip.setTextColor(getResources().getColor(R.color.gray_text));
        vHaveVip.setBackgroundColor(getResources().getColor(R.color.white));
        vNoVip.setBackgroundColor(getResources().getColor(R.color.white));

        etVipID.setVisibility(View.GONE);
        etVipID.setText("");
        etVipID.setHintTextColor(getResources().getColor(R.color.main_bg));

        SkinUtils.setViewTextColor(this, tvNoVip);
        SkinUtils.setViewBackColor(this, vNoVip);
    }

    /**
     * Routes clicks from the views registered in initData: the register button validates, the card
     * tabs switch mode, and the area text restarts region selection.
     */
    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        switch (view.getId()) {
            case R.id.tv_RegisterBtn:
                checkInfo();
                break;
            case R.id.ll_HaveVip:
                isHaveVip = true;
                changeView(1);
                break;
            case R.id.ll_NoVip:
                isHaveVip = false;
                changeView(2);
                break;
            // Re-opening the picker always starts over at provinces, so every stored name and id
            // and every dialog label is cleared before the province list is shown.
            case R.id.tv_Area:
                areaType = 1;
                selectAreaDialog.showVArea(areaType);
                selectAreaDialog.setTvProvince("");
                selectAreaDialog.setTvCity("");
                selectAreaDialog.setTvArea("");
                selectAreaDialog.setTvCounty("");
                selectAreaDialog.setTvTown("");

                tvArea.setText("");
                province = "";
                provinceId = "";
                cityId = "";
                city = "";
                areaId = "";
                area = "";
                countyId = "";
                county = "";
                townId = "";
                town = "";
                selectAreaDialog.setAreaList(provinceList);
                selectAreaDialog.show();
                break;
        }
    }

    /**
     * Wires the dialog's level buttons and item taps. Each back-step handler first checks that the
     * level's id was already chosen, then shows that level's cached list and clears every deeper
     * name, id and label. The item listener moves forward one level per tap.
     */
    @Override
    public void initWidget() {
        super.initWidget();
        selectAreaDialog.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 省
                areaType = 1;
                selectAreaDialog.setAreaList(provinceList);
                selectAreaDialog.showVArea(areaType);
                selectAreaDialog.setTvCity("");
                selectAreaDialog.setTvArea("");
                selectAreaDialog.setTvCounty("");
                selectAreaDialog.setTvTown("");
                cityId = "";
                city = "";
                areaId = "";
                area = "";
                countyId = "";
                county = "";
                townId = "";
                town = "";
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to the city level is only allowed once a city was picked; otherwise
                // the tap is ignored.
                if (cityId.isEmpty())
                    return;
                // 市
                areaType = 2;
                selectAreaDialog.setAreaList(cityList);
                selectAreaDialog.showVArea(areaType);
                selectAreaDialog.setTvArea("");
                selectAreaDialog.setTvCounty("");
                selectAreaDialog.setTvTown("");
                areaId = "";
                area = "";
                countyId = "";
                county = "";
                townId = "";
                town = "";
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaId.isEmpty())
                    return;
                areaType = 3;
                selectAreaDialog.setAreaList(areaList);
                selectAreaDialog.showVArea(areaType);
                selectAreaDialog.setTvCounty("");
                selectAreaDialog.setTvTown("");
                countyId = "";
                county = "";
                townId = "";
                town = "";
            }
        });
        // The second call takes the county and town level buttons. Each one returns early until
        // that level's id has been chosen.
        selectAreaDialog.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countyId.isEmpty())
                    return;
                areaType = 4;
                selectAreaDialog.setAreaList(countyList);
                selectAreaDialog.showVArea(areaType);
                selectAreaDialog.setTvTown("");
                townId = "";
                town = "";
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The town level clears nothing because nothing lies below it.
                if (townId.isEmpty())
                    return;
                areaType = 5;
                selectAreaDialog.setAreaList(townList);
                selectAreaDialog.showVArea(areaType);
            }
        });
        // 地区监听
        selectAreaDialog.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, String id, String name) {
                // Each level stores the tapped id and name, marks only the tapped item as clicked,
                // asks postProvinceData for the next level using this id as parent, and labels the
                // dialog. For example, tapping a city moves areaType to 3, and the request carries
                // TypeIdKey "4" with ParentIdKey set to that city's id.
                switch (areaType) {
                    case 1:
                        areaType = 2;
                        provinceId = id;
                        province = name;
                        for (int i = 0; i < provinceList.size(); i++) {
                            provinceList.get(i).setClick(false);
                        }
                        provinceList.get(position).setClick(true);
                        postProvinceData(areaType);
                        selectAreaDialog.setTvProvince(province);
                        selectAreaDialog.showVArea(areaType);
                        break;
                    case 2:
                        areaType = 3;
                        cityId = id;
                        city = name;
                        for (int i = 0; i < cityList.size(); i++) {
                            cityList.get(i).setClick(false);
                        }
                        cityList.get(position).setClick(true);

                        postProvinceData(areaType);
                        selectAreaDialog.setTvCity(city);
                        selectAreaDialog.showVArea(areaType);
                        break;
                    case 3:
                        areaType = 4;
                        areaId = id;
                        area = name;
                        for (int i = 0; i < areaList.size(); i++) {
                            areaList.get(i).setClick(false);
                        }
                        areaList.get(position).setClick(true);

                        postProvinceData(areaType);
                        selectAreaDialog.setTvArea(area);
                        selectAreaDialog.showVArea(areaType);
                        break;
                    case 4:
                        areaType = 5;
                        countyId = id;
                        county = name;
                        for (int i = 0; i < countyList.size(); i++) {
                            countyList.get(i).setClick(false);
                        }
                        countyList.get(position).setClick(true);

                        postProvinceData(areaType);
                        selectAreaDialog.setTvCounty(county);
                        selectAreaDialog.showVArea(areaType);
                        break;
                    // Town is the last level, so areaType stays 5, no request is sent, and the
                    // dialog closes with the full five-part name written to tvArea.
                    case 5:
                        areaType = 5;
                        townId = id;
                        town = name;
                        for (int i = 0; i < townList.size(); i++) {
                            townList.get(i).setClick(false);
                        }
                        townList.get(position).setClick(true);

                        selectAreaDialog.setTvTown(town);
                        selectAreaDialog.dismiss();
                        tvArea.setText(province + city + area + county + town);
                        break;
                }
            }
        });
    }

    /**
     * Type 1 shows and enables the card-number field and highlights "have card". Type 2 disables
     * and empties it and highlights "no card". Both first reset the two tabs to gray text on
     * white, and any other type leaves them that way.
     */
    private void changeView(int type) {
        tvHaveVip.setTextColor(getResources().getColor(R.color.gray_text));
        tvNoVip.setTextColor(getResources().getColor(R.color.gray_text));
        vHaveVip.setBackgroundColor(getResources().getColor(R.color.white));
        vNoVip.setBackgroundColor(getResources().getColor(R.color.white));

        switch (type) {
            case 1:
                etVipID.setVisibility(View.VISIBLE);
                etVipID.setEnabled(true);
                etVipID.setHintTextColor(getResources().getColor(R.color.gray_text));

                SkinUtils.setViewTextColor(this, tvHaveVip);
                SkinUtils.setViewBackColor(this, vHaveVip);
                break;
            case 2:
                // The field stays visible here, only disabled, with its hint recoloured to
                // main_bg.
                etVipID.setEnabled(false);
                etVipID.setText("");
                etVipID.setHintTextColor(getResources().getColor(R.color.main_bg));

                SkinUtils.setViewTextColor(this, tvNoVip);
                SkinUtils.setViewBackColor(this, vNoVip);
                break;
        }
    }

    /**
     * 检查信息
     */
    private void checkInfo() {
        // Checks run in this order and only the first failure is toasted. The card number is
        // required only in card mode, the name must be non-empty and pass
        // AppUtils.isContainChinese, and the ID number is optional but validated when given. A
        // non-empty tvArea counts as a chosen region, and the detailed address must be non-empty.
        if (isHaveVip && etVipID.getText().toString().trim().isEmpty())
            showToast(getString(R.string.hint_input_id_vip));
        else if (etName.getText().toString().trim().isEmpty())
            showToast(getString(R.string.hint_input_name));
        else if (!AppUtils.isContainChinese(etName.getText().toString().trim()))
            showToast(getString(R.string.hint_input_name_err));
        else if (!etIdNumber.getText().toString().trim().isEmpty() && !AppUtils.isIDCardValidate(etIdNumber.getText().toString().trim()))
            showToast("请输入正确的身份证号");
        else if (tvArea.getText().toString().trim().isEmpty())
            showToast(getString(R.string.hint_select_area));
        else if (etAddress.getText().toString().trim().isEmpty())
            showToast(getString(R.string.hint_input_detail_address));
        else {
            Bundle bundle = new Bundle();
            // The token and the mobile number (below) are passed on unchanged from the intent that
            // opened this screen.
            bundle.putString(WebConfig.TokenKey, getIntent().getStringExtra(WebConfig.TokenKey));
            if (iaMobile != null)
                bundle.putString(WebConfig.IaMobileKey, iaMobile);

            // The card number is sent only in card mode, so SetPayPwdActivity gets no
            // YktCardNumKey otherwise.
            if (isHaveVip)
                bundle.putString(WebConfig.YktCardNumKey, etVipID.getText().toString().trim());
            // 真实姓名
            bundle.putString(WebConfig.RealNameKey, etName.getText().toString().trim());
            // 身份证号
            bundle.putString(WebConfig.IdNumberKey, etIdNumber.getText().toString().trim());
            bundle.putString(WebConfig.ProvinceIdKey, provinceId);
            bundle.putString(WebConfig.CityIdKey, cityId);
            // The five region ids map to keys in this order: areaId to ZoneIdKey, countyId to
            // TownIdKey, townId to VillageIdKey. Levels that were never reached are sent as "".
            bundle.putString(WebConfig.ZoneIdKey, areaId);
            bundle.putString(WebConfig.TownIdKey, countyId);
            bundle.putString(WebConfig.VillageIdKey, townId);
            // 详细地址
            bundle.putString(WebConfig.DetlAddrKey, etAddress.getText().toString().trim());
            // 居住地址
            bundle.putString(WebConfig.LiveAddressKey, province + city + area + county + town);
            // 手机号码
            bundle.putString(WebConfig.MobileKey, getIntent().getStringExtra(WebConfig.MobileKey));
            // Sends "1", "2", or "3" when no sex was chosen.
            bundle.putString(WebConfig.SexKey, sex);

            startAct(SetPayPwdActivity.class, bundle);
        }
    }

    /**
     * 发送获取地址的请求
     */
    private void postProvinceData(final int areaType) {
        // The areaType parameter shadows the field: it picks the request and says which cached
        // list the response fills. The request asks for type id areaType+1, so level 1 sends "2"
        // with no parent and level 5 sends "6" with countyId as parent. An areaType outside 1 to 5
        // sends an empty map.
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        if (areaType == 1)
            map.put(WebConfig.TypeIdKey, "2");
        else if (areaType == 2) {
            map.put(WebConfig.TypeIdKey, "3");
            map.put(WebConfig.ParentIdKey, provinceId);
        } else if (areaType == 3) {
            map.put(WebConfig.TypeIdKey, "4");
            map.put(WebConfig.ParentIdKey, cityId);
        } else if (areaType == 4) {
            map.put(WebConfig.TypeIdKey, "5");
            map.put(WebConfig.ParentIdKey, areaId);
        } else if (areaType == 5) {
            map.put(WebConfig.TypeIdKey, "6");
            map.put(WebConfig.ParentIdKey, countyId);
        }

        postData(WebConfig.AddressUrl, map, new Y_NetWorkSimpleResponse<AreaBean>() {
            @Override
            public void successResponse(AreaBean bean) {
                dismissNetWorkState();
                // Success with null data leaves the lists and dialog unchanged.
                if (bean.getCode() == WebConfig.SuccessCode) {
                    if (bean.getData() != null) {
                        if (areaType == 1)
                            provinceList = bean.getData();
                        else if (areaType == 2)
                            cityList = bean.getData();
                        else if (areaType == 3)
                            areaList = bean.getData();
                        else if (areaType == 4) {
                            // An empty county list means the region ends at the area level, so the
                            // dialog closes and tvArea gets province+city+area with the empty
                            // parts adding nothing. The empty list is still stored and handed to
                            // the dialog.
                            if (bean.getData().size() == 0) {
                                selectAreaDialog.dismiss();
                                tvArea.setText(province + city + area + county + town);
                            }
                            countyList = bean.getData();
                        }
                        else if (areaType == 5) {
                            if (bean.getData().size() == 0) {
                                selectAreaDialog.dismiss();
                                tvArea.setText(province + city + area + county + town);
                            }
                            townList = bean.getData();
                        }
                        // Every non-null result also becomes the dialog's current list, whichever
                        // level it belongs to.
                        selectAreaDialog.setAreaList(bean.getData());
                    }
                } else {
                    // A non-success code toasts the server message and closes the picker, keeping
                    // whatever levels were chosen as the region text.
                    showToast(bean.getMsg());
                    if (selectAreaDialog != null) {
                        selectAreaDialog.dismiss();
                        tvArea.setText(province + city + area + county + town);
                    }
                }
            }

            @Override
            public void failResponse(JSONObject object, int errorCode) {
                dismissNetWorkState();
                // Moves the field back one level from the one requested and shows that level
                // again, so a later back-step or item tap acts on the level whose list is still
                // loaded. A failed province load (level 1) changes nothing.
                if (areaType > 1) {
                    CompleteInfoActivity.this.areaType = areaType - 1;
                    selectAreaDialog.showVArea(areaType - 1);
                }
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                // Does the same one-level step-back as failResponse whenever this callback is
                // invoked.
                if (areaType > 1) {
                    CompleteInfoActivity.this.areaType = areaType - 1;
                    selectAreaDialog.showVArea(areaType - 1);
                }
            }
        }, AreaBean.class);
    }
}
