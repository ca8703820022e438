/*
 * Collects a consignee name, phone, postal code, detail address and a five-level region choice,
 * then submits them as a new address or as an edit of an existing one. The region dialog walks
 * levels 1 to 5. Each item tap stores the chosen id and name, requests the next level's list and
 * advances areaType, while a tab tap returns to that level and clears the levels below it.
 * Selection ends at level 5, or when the level 4 or 5 list comes back empty, and the joined names
 * are then written into tvArea. Saving validates the fields in order and posts them, closing with
 * RESULT_OK on success.
 */
package com.prireren.xhxappshop.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.AddressBean;
import com.prireren.xhxappshop.entity.AreaBean;
import com.prireren.xhxappshop.entity.base.BaseEntity;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.view.SelectAreaDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity {

    private TextView tvSaveBtn, tvArea;
    private EditText etName, etPhone, etAddress, etZipCode;
    private SelectAreaDialog selectAreaDialog;
    /**
     * One list per level, filled by postProvinceData responses; each stays null until its request
     * succeeds.
     */
    private List<AreaBean.DataBean> provinceList, cityList, areaList, townList, countyList;
    /**
     * The name strings are concatenated into tvArea; levels not yet chosen stay as empty strings,
     * so they add nothing to the text.
     */
    private String type = "", id = "", province = "", city = "", area = "", county = "", town = "";
    /**
     * These ids are sent on save and are used as the parent id for the next level's request. An
     * empty id marks a level not chosen yet, which the tab listeners check.
     */
    private String provinceId = "", cityId = "", areaId = "", countyId = "", townId = "";
    /**
     * The level currently shown in the dialog, from 1 for province up to 5. The item listener
     * branches on it, and the failure callbacks roll it back.
     */
    private int areaType = 1;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_add_address);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        SkinUtils.setViewBackDrawable(this, findViewById(R.id.tv_SaveBtn));
        findViewById(R.id.ll_Area, true);
        tvSaveBtn = findViewById(R.id.tv_SaveBtn, true);
        etName = findViewById(R.id.et_Name, false);
        etPhone = findViewById(R.id.et_Phone, false);
        etAddress = findViewById(R.id.et_Address, false);
        etZipCode = findViewById(R.id.et_ZipCode, false);
        tvArea = findViewById(R.id.tv_Area, false);
        // The intent must carry this extra, because a missing value makes equals throw. Only the
        // edit and add values set a title.
        type = getIntent().getStringExtra(StringConfig.TypeKey);
        if (type.equals(StringConfig.EditKey)) {
            AddressBean.DataBean dataBean = (AddressBean.DataBean) getIntent().getSerializableExtra(StringConfig.AddressInfoKey);
            setTitleBarViewTitle(R.string.edit_address);
            // The form is prefilled before the dialog exists. Only province, city and zone are
            // restored, so county and town stay empty when editing.
            setData(dataBean);
        } else if (type.equals(StringConfig.AddKey)) {
            setTitleBarViewTitle(R.string.add_address);
        }
        selectAreaDialog = new SelectAreaDialog(this);
        // Provinces load up front so the dialog has a list when it is first opened.
        postProvinceData(areaType);
    }

    private void setData(AddressBean.DataBean dataBean) {
        etName.setText(dataBean.getName());
        etPhone.setText(dataBean.getPhonenum());
        etAddress.setText(dataBean.getDetail());
        etZipCode.setText(dataBean.getPostalcode());
        tvArea.setText(dataBean.getProvince() + dataBean.getCity() + dataBean.getZone());
        provinceId = dataBean.getProvinceId();
        cityId = dataBean.getCityId();
        areaId = dataBean.getZoneId();
        province = dataBean.getProvince();
        city = dataBean.getCity();
        area = dataBean.getZone();
        id = dataBean.getId();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.ll_Area:
                // Clearing the text invalidates the previous region until a new selection
                // finishes, because the save check treats an empty tvArea as no region chosen.
                tvArea.setText("");
                selectAreaDialog.show();
                break;
            case R.id.tv_SaveBtn:
                // The checks run in this order and only the first failure is reported; the area
                // check comes last.
                if (etName.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.hint_input_consignee));
                } else if (etPhone.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.hint_input_phone));
                } else if (!AppUtils.isMobile(etPhone.getText().toString().trim())) {
                    showToast(getString(R.string.phone_err));
                } else if (etZipCode.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.hint_input_zip_code));
                } else if (!AppUtils.isZipNO(etZipCode.getText().toString().trim())) {
                    showToast(getString(R.string.hint_input_zip_code_err));
                } else if (etAddress.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.hint_input_address_details));
                } else if (tvArea.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.hint_select_area));
                } else {
                    // The button stays disabled until a response callback re-enables it, so
                    // repeated taps cannot post the address twice.
                    tvSaveBtn.setEnabled(false);
                    postAddAddress();
                }
                break;
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        selectAreaDialog.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Returns unless a city has been chosen, so the tab does nothing before its list
                // exists. Choosing this tab clears the area and every level below it.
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
                countyId = "";
                county = "";
                townId = "";
                town = "";
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area tab uses the same guard on areaId and clears the county and town.
                if (areaId.isEmpty()) {
                    return;
                }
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
        // This second registration supplies the county and town tab handlers, each guarded by its
        // own level's id.
        selectAreaDialog.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countyId.isEmpty()) {
                    return;
                }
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
                if (townId.isEmpty()) {
                    return;
                }
                areaType = 5;
                selectAreaDialog.setAreaList(townList);
                selectAreaDialog.showVArea(areaType);
            }
        });
        selectAreaDialog.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, String id, String name) {
                // areaType says which list the tapped item belongs to. Levels 1 to 4 store the
                // choice, mark only that item as clicked, fetch the next level and advance the
                // dialog. For example, tapping a city at level 2 sets cityId, moves to level 3 and
                // requests areas with cityId as the parent.
                switch (areaType) {
                    case 1:
                        areaType = 2;
                        provinceId = id;
                        province = name;
                        for (int i = 0; i < provinceList.size(); i++) {
                            provinceList.get(i).setClick(false);
                        }
                        // All flags are cleared first so that exactly one item in the list is
                        // marked.
                        provinceList.get(position).setClick(true);
                        // Passes the new areaType, so this requests the city list under
                        // provinceId.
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
                    case 5:
                        // Town is the last level: finish the selection
                        areaType = 5;
                        townId = id;
                        town = name;
                        for (int i = 0; i < townList.size(); i++) {
                            townList.get(i).setClick(false);
                        }
                        townList.get(position).setClick(true);
                        selectAreaDialog.setTvTown(town);
                        selectAreaDialog.dismiss();
                        // Every level is chosen here, so names "A", "B", "C", "D" and "E" give the
                        // text "ABCDE".
                        tvArea.setText(province + city + area + county + town);
                        break;
                }
            }
        });
    }

    private void postAddAddress() {
        showNetWorkState();
        String url = WebConfig.AddAddressUrl;
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.NameKey, etName.getText().toString().trim());
        params.put(WebConfig.PhoneNumKey, etPhone.getText().toString().trim());
        params.put(WebConfig.PostalcodeKey, etZipCode.getText().toString().trim());
        // Levels map to request keys as follows: the area id goes as the zone id, the county id as
        // the town id, and the town id as the village id.
        params.put(WebConfig.ProvinceIdKey, provinceId);
        params.put(WebConfig.CityIdKey, cityId);
        params.put(WebConfig.ZoneIdKey, areaId);
        params.put(WebConfig.TownIdKey, countyId);
        params.put(WebConfig.VillageIdKey, townId);
        params.put(WebConfig.DetailKey, etAddress.getText().toString().trim());
        // Editing adds the address id and switches to the edit URL; otherwise the add URL is used.
        if (type.equals(StringConfig.EditKey)) {
            params.put(WebConfig.IdKey, id);
            url = WebConfig.EditAddressUrl;
        }
        postData(url, params, new Y_NetWorkSimpleResponse<BaseEntity>() {
            @Override
            public void successResponse(BaseEntity response) {
                dismissNetWorkState();
                tvSaveBtn.setEnabled(true);
                if (response.getCode() == WebConfig.SuccessCode) {
                    // Reports success to the starting activity before closing.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject response, int statusCode) {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
                tvSaveBtn.setEnabled(true);
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
                tvSaveBtn.setEnabled(true);
                showToast(getString(R.string.msg_networkerr));
            }
        }, BaseEntity.class);
    }

    /**
     * The parameter is the level to fetch and is captured by the callbacks, while the field of the
     * same name is reached through AddAddressActivity.this. Level n sends type n+1, and from level
     * 2 on it also sends the id chosen at level n-1 as the parent; level 1 sends no parent.
     */
    private void postProvinceData(final int areaType) {
        showNetWorkState();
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
            params.put(WebConfig.ParentIdKey, countyId);
        }
        postData(WebConfig.AddressUrl, params, new Y_NetWorkSimpleResponse<AreaBean>() {
            @Override
            public void successResponse(AreaBean response) {
                dismissNetWorkState();
                if (response.getCode() == WebConfig.SuccessCode) {
                    if (areaType == 1) {
                        provinceList = response.getData();
                    } else if (areaType == 2) {
                        cityList = response.getData();
                    } else if (areaType == 3) {
                        areaList = response.getData();
                    } else if (areaType == 4) {
                        // An empty county list means the region ends at the area level. The dialog
                        // closes and tvArea gets only province, city and area, because county and
                        // town are still empty.
                        if (response.getData().size() == 0) {
                            selectAreaDialog.dismiss();
                            tvArea.setText(province + city + area + county + town);
                        }
                        countyList = response.getData();
                    } else if (areaType == 5) {
                        if (response.getData().size() == 0) {
                            selectAreaDialog.dismiss();
                            tvArea.setText(province + city + area + county + town);
                        }
                        townList = response.getData();
                    }
                    // The fetched list is shown right away; the item listener has already advanced
                    // the dialog tab.
                    selectAreaDialog.setAreaList(response.getData());
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject response, int statusCode) {
                dismissNetWorkState();
                // Rolls back to the level whose item was tapped so the user can pick again. For
                // example, a failed area request (level 3) returns the dialog to the city list
                // (level 2); a failed province load leaves areaType at 1.
                if (areaType > 1) {
                    AddAddressActivity.this.areaType = areaType - 1;
                    selectAreaDialog.showVArea(areaType - 1);
                }
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                if (areaType > 1) {
                    AddAddressActivity.this.areaType = areaType - 1;
                    selectAreaDialog.showVArea(areaType - 1);
                }
            }
        }, AreaBean.class);
    }
}
