/*
 * Lets a member's base profile be edited by card number: card number, nickname, a five-level
 * region picked in SelectAreaDialog, and a detail address. initData fetches the level-1 list,
 * initWidget wires the dialog's tab buttons and item clicks, and widgetClick opens the picker or
 * submits. The region choice lives in the shared areaType field plus five name/id pairs. Each item
 * click stores one level, fetches the next level's list with postProvinceData and advances
 * areaType. This goes on until level 5 or an empty child list closes the dialog and writes the
 * joined names into the area field, and updataInfo then posts the ids and names.
 */
package com.prireren.xhxappshop.fragment.vipmanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.NetWorkResponse;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.AreaBean;
import com.prireren.xhxappshop.fragment.base.FrameFragmentV4;
import com.prireren.xhxappshop.view.SelectAreaDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Describe：修改会员基本信息
 */

public class UpdataUserBaseInfoFragment extends FrameFragmentV4 {

    private View view;
    private EditText edtCardNumber;
    private EditText edtNickName;
    private EditText edtArea;
    private EditText edtAddress;
    private TextView btnUpdate;
    /**
     * Region picker shared by every step; it is created in initData, so the listener wiring in
     * initWidget relies on initData having run first.
     */
    private SelectAreaDialog selectAreaDialog;

    /**
     * One list per level, each filled by the postProvinceData response for its level and replaced
     * whole on every new fetch; the chosen entry is marked through setClick.
     */
    private List<AreaBean.DataBean> provinceList;
    private List<AreaBean.DataBean> cityList;
    private List<AreaBean.DataBean> areaList;

    private List<AreaBean.DataBean> townList;
    private List<AreaBean.DataBean> countryList;

    /**
     * Display names of the chosen levels; their plain concatenation, with no separator, becomes
     * the area field text and the start of liveAddress.
     */
    private String province = "";
    private String city = "";
    private String area = "";
    private String town = "";
    private String country = "";

    /**
     * Server ids of the chosen levels, sent by updataInfo; an empty id means that level has not
     * been chosen yet, which the tab listeners use as their guard.
     */
    private String provinceId = "";
    private String cityId = "";
    private String areaId = "";
    private String townId = "";
    private String countryId = "";

    //用来标识点击类型：1-省，2-市，3-区，4-镇，5-乡
    private int areaType = 1;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_update_base_user_info_layout, container, false);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        // The true flag is passed only for the area field and the update button, the two ids that
        // widgetClick handles.
        edtCardNumber = findViewById(view, R.id.et_card_number, false);
        edtNickName = findViewById(view, R.id.et_nick_name, false);
        edtArea = findViewById(view, R.id.et_area, true);
        edtAddress = findViewById(view, R.id.et_address, false);
        btnUpdate = findViewById(view, R.id.tv_updata, true);
        selectAreaDialog = new SelectAreaDialog(getContext());
        // Loads the level-1 list up front so provinceList is filled before the area field is
        // tapped.
        postProvinceData(1);
    }

    @Override
    protected void initWidget(View rootView) {
        super.initWidget(rootView);
        // Level-1 tab: goes back to the province list and blanks every lower level's name, id and
        // tab label, so a new province cannot keep a city from the old one; the province itself
        // stays until another item is picked.
        selectAreaDialog.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                countryId = "";
                country = "";
                townId = "";
                town = "";
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A city id exists only after a city was picked, so this tab does nothing until
                // then; it then shows the city list and clears levels 3 to 5.
                if (cityId.isEmpty()) {
                    return;
                }
                areaType = 2;
                selectAreaDialog.setAreaList(cityList);
                selectAreaDialog.showVArea(areaType);
                selectAreaDialog.setTvArea("");
                selectAreaDialog.setTvCounty("");
                selectAreaDialog.setTvTown("");
                areaId = "";
                area = "";
                countryId = "";
                country = "";
                townId = "";
                town = "";
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard one level down: it needs a chosen area, reopens the area list and
                // clears the town and village choices.
                if (areaId.isEmpty()) {
                    return;
                }
                areaType = 3;
                selectAreaDialog.setAreaList(areaList);
                selectAreaDialog.showVArea(areaType);
                selectAreaDialog.setTvCounty("");
                selectAreaDialog.setTvTown("");
                countryId = "";
                country = "";
                townId = "";
                town = "";
            }
        });

        // Second set of tab listeners: the first shows the level-5 list once countryId is set, the
        // second shows the level-4 list once townId is set and clears only the level-5 choice.
        selectAreaDialog.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (countryId.isEmpty()) {
                    return;
                }
                areaType = 5;
                selectAreaDialog.setAreaList(countryList);
                selectAreaDialog.showVArea(areaType);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (townId.isEmpty()) {
                    return;
                }
                areaType = 4;
                selectAreaDialog.setAreaList(townList);
                selectAreaDialog.showVArea(areaType);
                selectAreaDialog.setTvCounty("");
                countryId = "";
                country = "";
            }
        });

        // Picking an item stores its key and value for the current level, marks only that entry as
        // clicked, requests the next level's list and switches the dialog to it; for example at
        // areaType 2, choosing a city sets cityId, sets areaType to 3 and calls
        // postProvinceData(3) with cityId as parent.
        selectAreaDialog.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, String key, String value) {
                switch (areaType) {
                    case 1:
                        areaType = 2;
                        provinceId = key;
                        province = value;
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
                        cityId = key;
                        city = value;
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
                        areaId = key;
                        area = value;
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
                        townId = key;
                        town = value;
                        for (int i = 0; i < townList.size(); i++) {
                            townList.get(i).setClick(false);
                        }
                        townList.get(position).setClick(true);
                        postProvinceData(areaType);
                        selectAreaDialog.setTvTown(town);
                        selectAreaDialog.showVArea(areaType);
                        break;
                    // Level 5 is the last one, so areaType stays 5, nothing more is fetched, and
                    // the dialog closes with the joined names written into the area field.
                    case 5:
                        areaType = 5;
                        countryId = key;
                        country = value;
                        for (int i = 0; i < countryList.size(); i++) {
                            countryList.get(i).setClick(false);
                        }
                        countryList.get(position).setClick(true);
                        selectAreaDialog.setTvCounty(country);
                        selectAreaDialog.showVArea(areaType);
                        selectAreaDialog.dismiss();
                        edtArea.setText(province + city + area + town + country);
                        break;
                }
            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // Tapping the area field starts a fresh pick: it clears the text, every name and id
            // and every tab label, resets to level 1 and shows the cached province list.
            case R.id.et_area:
                edtArea.setText("");
                areaType = 1;
                selectAreaDialog.showVArea(areaType);
                selectAreaDialog.setTvProvince("");
                selectAreaDialog.setTvCity("");
                selectAreaDialog.setTvArea("");
                selectAreaDialog.setTvCounty("");
                selectAreaDialog.setTvTown("");
                province = "";
                provinceId = "";
                cityId = "";
                city = "";
                areaId = "";
                area = "";
                townId = "";
                town = "";
                countryId = "";
                country = "";
                selectAreaDialog.setAreaList(provinceList);
                selectAreaDialog.show();
                break;
            case R.id.tv_updata:
                // Only the card number is required; an empty nickname, address or unchosen region
                // level is sent as an empty string.
                if (checked()) {
                    updataInfo();
                }
                break;
        }
    }

    /**
     * Returns false and shows a prompt when the trimmed card number is empty, otherwise true.
     */
    private boolean checked() {
        if (TextUtils.isEmpty(edtCardNumber.getText().toString().trim())) {
            showToast(getResources().getString(R.string.hint_input_vip_id));
            return false;
        }
        return true;
    }

    /**
     * Fetches the child list for a level. The parameter shadows the field, so the callbacks below
     * use the level that was requested even if the user has moved on. areaType n sends type id n+1
     * and, from level 2 on, the id chosen at level n-1 as parent; for example, areaType 3 sends
     * type "4" with cityId.
     */
    private void postProvinceData(final int areaType) {
        Map<String, String> params = new HashMap<>();
        if (areaType == 1) {
            params.put(WebConfig.TypeIdKey, "2");
        } else if (areaType == 2) {
            params.put(WebConfig.TypeIdKey, "3");
            params.put(WebConfig.ParentIdKey, provinceId);
        } else if (areaType == 3) {
            params.put(WebConfig.TypeIdKey, "4");
            params.put(WebConfig.ParentIdKey, cityId);
        } else if (areaType == 4) {
            params.put(WebConfig.TypeIdKey, "5");
            params.put(WebConfig.ParentIdKey, areaId);
        } else if (areaType == 5) {
            params.put(WebConfig.TypeIdKey, "6");
            params.put(WebConfig.ParentIdKey, townId);
        }

        BaseActivity.postData(WebConfig.AddressUrl, params, new Y_NetWorkSimpleResponse<AreaBean>() {
            @Override
            public void successResponse(AreaBean areaBean) {
                // Non-null data is stored into the list for the requested level and then pushed
                // into the dialog.
                if (areaBean.getCode() == WebConfig.SuccessCode) {
                    if (areaBean.getData() != null) {
                        if (areaType == 1) {
                            provinceList = areaBean.getData();
                        } else if (areaType == 2) {
                            cityList = areaBean.getData();
                        } else if (areaType == 3) {
                            areaList = areaBean.getData();
                        } else if (areaType == 4) {
                            // 没有下一级时关闭弹框并填入地址
                            if (areaBean.getData().size() == 0) {
                                selectAreaDialog.dismiss();
                                edtArea.setText(province + city + area + town + country);
                            }
                            // The list is stored even when empty, so a stale child list from an
                            // earlier pick does not remain.
                            townList = areaBean.getData();
                        } else if (areaType == 5) {
                            if (areaBean.getData().size() == 0) {
                                selectAreaDialog.dismiss();
                                edtArea.setText(province + city + area + town + country);
                            }
                            countryList = areaBean.getData();
                        }
                        selectAreaDialog.setAreaList(areaBean.getData());
                    }
                } else {
                    // A non-success code shows the server message and ends the pick with whatever
                    // levels were already chosen, for example province and city only.
                    showToast(areaBean.getMsg());
                    if (selectAreaDialog != null) {
                        selectAreaDialog.dismiss();
                        edtArea.setText(province + city + area + town + country);
                    }
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int code) {
                // On failure the dialog steps back to the level whose item was clicked and
                // areaType is reset to match, so clicking an item again repeats the same request;
                // a level-1 request has no earlier level and is left alone.
                if (areaType > 1 && selectAreaDialog != null) {
                    UpdataUserBaseInfoFragment.this.areaType = areaType - 1;
                    selectAreaDialog.showVArea(areaType - 1);
                }
            }

            @Override
            public void endResponse() {
                if (areaType > 1 && selectAreaDialog != null) {
                    UpdataUserBaseInfoFragment.this.areaType = areaType - 1;
                    selectAreaDialog.showVArea(areaType - 1);
                }
            }
        }, AreaBean.class);

    }

    /**
     * Posts the profile with the session token. liveAddress is the names with the detail address
     * appended directly, so province "P", city "C", area "Z", town "T", village "V" and detail
     * "No.5" give "PCZTVNo.5". Levels never chosen contribute empty strings, both as ids and in
     * the joined text.
     */
    private void updataInfo() {
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put("yktCardNum", edtCardNumber.getText().toString().trim());
        params.put(WebConfig.NicknameKey, edtNickName.getText().toString().trim());
        params.put(WebConfig.ProvinceIdKey, provinceId);
        params.put(WebConfig.CityIdKey, cityId);
        params.put(WebConfig.ZoneIdKey, areaId);
        params.put(WebConfig.TownIdKey, townId);
        params.put(WebConfig.VillageIdKey, countryId);
        params.put("detailAddress", edtAddress.getText().toString().trim());
        params.put("liveAddress", province + city + area + town + country + edtAddress.getText().toString().trim());
        BaseActivity.postData(WebConfig.UserInfoUpdateByCardNumUrl, params, new NetWorkResponse() {
            @Override
            public void successResponse(String s) {
                btnUpdate.setEnabled(true);
                showToast(getString(R.string.msg_updateout));
            }

            @Override
            public void failResponse(JSONObject jsonObject, String msg) {
                showToast(msg);
                btnUpdate.setEnabled(true);
            }

            @Override
            public void endResponse() {
                showToast(getString(R.string.msg_networkerr));
                btnUpdate.setEnabled(true);
            }
        });
    }
}
