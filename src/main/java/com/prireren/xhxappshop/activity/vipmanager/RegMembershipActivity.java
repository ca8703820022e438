/*
 * Lets a user register a member on behalf of the phone number passed in the launching Intent. It
 * does this through a form, a cascading five-level region picker, an image captcha and an SMS
 * code. Region levels are loaded one at a time by postProvinceData, and each pick in
 * SelectAreaDialog requests the next level's children. Registering takes two requests in order.
 * First postCodeLogin exchanges the phone and SMS code for a token. Then postUserInfo sends that
 * token with all form fields and the chosen region ids.
 */
package com.prireren.xhxappshop.activity.vipmanager;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.AreaBean;
import com.prireren.xhxappshop.entity.RegUserInfoBean;
import com.prireren.xhxappshop.entity.base.BaseEntity;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.MD5Utils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.view.SelectAreaDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 用于  注册会员
 */

public class RegMembershipActivity extends BaseActivity {

    private EditText edtCardNumber;
    private EditText edtName;
    private EditText edtID;
    private EditText edtArea;
    private EditText edtAddress;
    private EditText edtPwd;
    private EditText edtConfirmPwd;
    private EditText edtPhoneNumber;
    private EditText edtPhoneCode;
    private EditText edtImageCode;
    private ImageView ivImageCode;
    private TextView btnGetPhoneCode;
    private TextView btnRegister;
    private RadioGroup rgSex;


    /**
     * Created in initData; initWidget attaches its listeners, so the dialog must exist before
     * initWidget runs.
     */
    private SelectAreaDialog selectAreaDialog;
    /**
     * Cached children for each region level, replaced whenever postProcinceData succeeds for that
     * level; the item-click handler indexes into them by the dialog's position, so each must hold
     * the list currently shown at its level.
     */
    private List<AreaBean.DataBean> provinceList, cityList, areaList, townList, countryList;

    /**
     * Names of the chosen region at each level; they are concatenated without separators for the
     * area field and the live-address parameter, and empty strings stand for levels not yet
     * chosen.
     */
    private String province = "", city = "", area = "", town = "", country = "";
    /**
     * Ids sent to the server for each level; an empty id also acts as the "not chosen yet" guard
     * in the dialog's tab listeners.
     */
    private String provinceId = "", cityId = "", areaId = "", townId = "", countryId = "";

    /**
     * Level the dialog is showing: 1 province, 2 city, 3 area, 4 town, 5 country; it decides both
     * what a list click stores and which list the next request fills.
     */
    private int areaType = 1;

    /**
     * Kept so onDestroy can cancel a running countdown.
     */
    private CountDownTimer countDownTimer;

    /**
     * iaPhone comes from the launching Intent and is required; sex is "1" for male and "2" for
     * female, defaulting to "1" until the radio group changes.
     */
    private String iaPhone = "", sex = "1";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_regist_membership_layout);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle();
        initView();
        selectAreaDialog = new SelectAreaDialog(this);
        // Without this phone the registration request has nothing to send for its ia and referrer
        // mobiles, so the screen closes at once.
        iaPhone = getIntent().getStringExtra(WebConfig.PhoneKey);

        if (TextUtils.isEmpty(iaPhone))
            finish();


        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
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

        // Provinces are fetched up front so the first open of the picker already has provinceList.
        postProvinceData(1);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_get_phone_code:
                // No local phone check happens here; the server validates the phone and image code
                // and replies with a message either way.
                postSMSCode();

                break;
            case R.id.tv_register:
                // The server round trips start only after every local field check passes.
                if (checked())
                    postCodeLogin();
                break;

            case R.id.iv_image_code:
                getImgVCode();
                break;

            // Opening the picker always restarts from level 1, clearing every chosen name, id and
            // dialog label so a stale lower level cannot survive a new province.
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
        }
    }

    /**
     * Checks run in screen order and stop at the first failure, showing that field's hint or a
     * specific message; the ID number is optional but must validate when filled. Password fields
     * are not trimmed here. A mismatch is reported before length, so "123456" and "12345" fail as
     * a mismatch, while "12345" in both fails the six-digit rule.
     */
    private boolean checked() {
        if (edtPhoneNumber.getText().toString().trim().isEmpty()) {
            showToast(edtPhoneNumber.getHint().toString());
            return false;
        }

        if (!AppUtils.isMobile(edtPhoneNumber.getText().toString().trim())) {
            showToast(getString(R.string.input_right_phone));
            return false;
        }

        if (edtImageCode.getText().toString().trim().isEmpty()) {
            showToast(edtImageCode.getHint().toString());
            return false;
        }

        if (edtPhoneCode.getText().toString().trim().isEmpty()) {
            showToast(edtPhoneCode.getHint().toString());
            return false;
        }

        if (edtCardNumber.getText().toString().trim().isEmpty()) {
            showToast(edtCardNumber.getHint().toString());
            return false;
        }

        if (edtName.getText().toString().trim().isEmpty()) {
            showToast(edtName.getHint().toString());
            return false;
        }

        if (!TextUtils.isEmpty(edtID.getText().toString().trim()) &&
                !AppUtils.isIDCardValidate(edtID.getText().toString().trim())) {
            showToast(edtID.getHint().toString());
            return false;
        }

        if (edtAddress.getText().toString().trim().isEmpty()) {
            showToast(edtAddress.getHint().toString());
            return false;
        }

        if (edtPwd.getText().toString().isEmpty()) {
            showToast(edtPwd.getHint().toString());
            return false;
        }

        if (edtConfirmPwd.getText().toString().isEmpty()) {
            showToast(edtConfirmPwd.getHint().toString());
            return false;
        }

        if (!edtPwd.getText().toString().equals(edtConfirmPwd.getText().toString())) {
            showToast(getString(R.string.msg_pay_inputpwdtwoerr));
            return false;
        }

        if (edtConfirmPwd.getText().toString().length() != 6) {
            showToast(getString(R.string.title_pay_password_len));
            return false;
        }
        return true;
    }


    @Override
    public void initWidget() {
        super.initWidget();
        // The three listeners let the user jump back to the province, city or area list. The city
        // and area ones do nothing until that level has an id, and each clears only the levels
        // below the one it reopens.
        selectAreaDialog.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning to provinces keeps the current province name and id, so closing the
                // dialog after this still leaves a consistent partial choice.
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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

        // The same reopening pattern for the country and town lists, each guarded by its own id
        // being set.
        selectAreaDialog.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countryId.isEmpty()) {
                    return;
                }

                areaType = 5;
                selectAreaDialog.setAreaList(countryList);
                selectAreaDialog.showVArea(areaType);

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (townId.isEmpty()) {
                    return;
                }

                areaType = 4;
                selectAreaDialog.setAreaList(townList);
                selectAreaDialog.showVArea(areaType);
                // Reopening towns clears only the country choice; the chosen town stays until a
                // new one is picked.
                selectAreaDialog.setTvCounty("");

                countryId = "";
                country = "";
            }
        });

        // Each pick records the name and id for the current level, marks only that entry clicked,
        // advances areaType, and requests the next level's children. The dialog then shows the new
        // level before the asynchronous reply calls setAreaList. For example, tapping a province
        // moves areaType from 1 to 2 and calls postProvinceData(2) with that province as parent.
        selectAreaDialog.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, String id, String name) {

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
                        townId = id;
                        town = name;
                        for (int i = 0; i < townList.size(); i++) {
                            townList.get(i).setClick(false);
                        }
                        townList.get(position).setClick(true);
                        postProvinceData(areaType);
                        selectAreaDialog.setTvTown(town);
                        selectAreaDialog.showVArea(areaType);

                        break;
                    // Country is the last level, so it stays at 5, fetches nothing and closes the
                    // dialog, writing the full chain such as province+city+area+town+country into
                    // the area field.
                    case 5:
                        areaType = 5;
                        countryId = id;
                        country = name;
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

        // Every edit of the phone field asks for a new captcha image, but getImgVCode only loads
        // one once the text is a valid mobile number, so partial numbers cause no request.
        edtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getImgVCode();
            }
        });
    }


    /**
     * The ids passed with true include every view widgetClick switches on.
     */
    private void initView() {
        edtCardNumber = findViewById(R.id.et_card_number, false);
        edtName = findViewById(R.id.et_name, false);
        edtID = findViewById(R.id.et_id, false);
        edtArea = findViewById(R.id.et_area, true);
        // With no input type the keyboard does not come up, so the area field only works as a
        // button that opens the picker.
        edtArea.setInputType(InputType.TYPE_NULL);
        edtAddress = findViewById(R.id.et_address, false);
        edtPwd = findViewById(R.id.et_pay_pwd, false);
        edtConfirmPwd = findViewById(R.id.et_comfirm_pay_pwd, false);
        edtPhoneNumber = findViewById(R.id.et_Phone, false);
        edtPhoneCode = findViewById(R.id.et_phone_code, false);
        edtImageCode = findViewById(R.id.et_image_code, false);
        ivImageCode = findViewById(R.id.iv_image_code, true);
        btnGetPhoneCode = findViewById(R.id.tv_get_phone_code, true);
        btnRegister = findViewById(R.id.tv_register, true);
        rgSex = findViewById(R.id.rg_sex, true);
        findViewById(R.id.rlt_address_info, true);


    }


    private void setTitleBarViewTitle() {
        TextView titleBar_title = findViewById(R.id.tv_Title);
        // Uses the third entry (index 2) of the vip_manager string array as the screen title.
        titleBar_title.setText(getResources().getStringArray(R.array.vip_manager)[2]);
    }

    /**
     * get the Image code
     */
    private void getImgVCode() {
        if (AppUtils.isMobile(edtPhoneNumber.getText().toString().trim())) {
            // The phone number is appended to the captcha URL, followed by the current time in
            // milliseconds, so each request URL differs and a previously cached image is not
            // reused.
            PicLoadingUtils.initImageLoader(WebConfig.GetImageCodeUrl + edtPhoneNumber.getText().toString().trim() + "&time=" + System.currentTimeMillis(), ivImageCode);
        }
    }


    /**
     * post the code login
     */
    private void postCodeLogin() {
        // Step one of registering: exchanges the phone and SMS code, with apply type "9", for a
        // token that postUserInfo needs.
        showNetWorkState();
        Map<String, String> param = new HashMap<>();
        param.put(WebConfig.MobileKey, edtPhoneNumber.getText().toString().trim());
        param.put(WebConfig.ApplyTypeKey, "9");
        param.put(WebConfig.CaptchaKey, edtPhoneCode.getText().toString().trim());

        postData(WebConfig.CodeLoginUrl, param, new Y_NetWorkSimpleResponse<RegUserInfoBean>() {
            @Override
            public void successResponse(RegUserInfoBean object) {
                dismissNetWorkState();
                // Both the success code and code 102 with a non-null token lead on to the
                // registration request; any other reply only shows the server message.
                if (object.getCode() == WebConfig.SuccessCode) {
                    postUserInfo(object.getData().getToken());
                } else if (object.getCode() == 102 && object.getData().getToken() != null) {
                    postUserInfo(object.getData().getToken());
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject response, int statusCode) {
                dismissNetWorkState();

            }

            // Clears the progress state and shows the generic network error message.
            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, RegUserInfoBean.class);
    }

    /**
     * Step two: submits the form under the token from postCodeLogin. Region ids for levels the
     * user never reached are sent as empty strings.
     */
    private void postUserInfo(String token) {
        showNetWorkState();
        Map<String, String> param = new HashMap<>();
        param.put(WebConfig.TokenKey, token);
        // The launching phone number fills both the ia and referrer mobile parameters.
        param.put(WebConfig.IaMobileKey, iaPhone);
        param.put(WebConfig.RefMobileKey, iaPhone);

        String yktCardNumber = edtCardNumber.getText().toString().trim();
        param.put(WebConfig.YktCardNumKey, yktCardNumber);
        param.put(WebConfig.RealNameKey, edtName.getText().toString().trim());
        param.put(WebConfig.ProvinceIdKey, provinceId);
        param.put(WebConfig.CityIdKey, cityId);
        param.put(WebConfig.ZoneIdKey, areaId);
        param.put(WebConfig.TownIdKey, townId);
        param.put(WebConfig.VillageIdKey, countryId);
        param.put(WebConfig.DetlAddrKey, edtAddress.getText().toString().trim());
        // Only an MD5 digest of the trimmed six-digit password is sent, never the plain text.
        param.put(WebConfig.PayPwdKey, MD5Utils.makeMD5(edtPwd.getText().toString().trim()));
        param.put(WebConfig.LiveAddressKey, province + city + area + town + country);
        param.put(WebConfig.MobileKey, edtPhoneNumber.getText().toString().trim());
        // May be an empty string, since checked() lets the ID number stay blank.
        param.put(WebConfig.IdNumberKey, edtID.getText().toString().trim());
        param.put(WebConfig.SexKey, sex);
        param.put("isProxyRegister", "2");

        postData(WebConfig.RegisterUrl, param, new Y_NetWorkSimpleResponse<RegUserInfoBean>() {
            @Override
            public void successResponse(RegUserInfoBean object) {
                dismissNetWorkState();
                if (object.getCode() == WebConfig.SuccessCode) {
                    showToast(object.getMsg());
                    // The screen closes only when registration succeeds; on any other code the
                    // user stays and sees the server's message.
                    finish();
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject response, int statusCode) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, RegUserInfoBean.class);
    }


    /**
     * Requests an SMS code for the typed phone with apply type "1" and the typed image captcha.
     */
    private void postSMSCode() {
        // The button is disabled before the request so repeated taps cannot fire duplicate SMS
        // requests. Every non-success path re-enables it, and on success the countdown keeps it
        // disabled.
        btnGetPhoneCode.setEnabled(false);
        showNetWorkState();
        Map<String, String> param = new HashMap<>();
        param.put(WebConfig.MobileKey, edtPhoneNumber.getText().toString().trim());
        param.put(WebConfig.ApplyTypeKey, "1");
        param.put(WebConfig.GraphicKey, edtImageCode.getText().toString().trim());
        postData(WebConfig.GetSMSCodeUrl, param, new Y_NetWorkSimpleResponse<BaseEntity>() {
            @Override
            public void successResponse(BaseEntity object) {
                dismissNetWorkState();
                showToast(object.getMsg());
                if (object.getCode() == WebConfig.SuccessCode) {
                    startDownTimer();
                } else {
                    btnGetPhoneCode.setEnabled(true);
                }
            }

            @Override
            public void failResponse(JSONObject response, int statusCode) {
                btnGetPhoneCode.setEnabled(true);
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                btnGetPhoneCode.setEnabled(true);
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, BaseEntity.class);
    }


    /**
     * Maps the dialog level to the server's region type, which is always one higher: level 1 asks
     * for type "2" with no parent, and level n asks for type n+1 under the id chosen at level n-1.
     * For example, level 3 asks for type "4" under cityId. The parameter shadows the field, so the
     * callbacks act on the level requested.
     */
    private void postProvinceData(final int areaType) {
        showNetWorkState();
        Map<String, String> param = new HashMap<>();

        if (areaType == 1) {
            param.put(WebConfig.TypeIdKey, "2");
        } else if (areaType == 2) {
            param.put(WebConfig.TypeIdKey, "3");
            param.put(WebConfig.ParentIdKey, provinceId);
        } else if (areaType == 3) {
            param.put(WebConfig.TypeIdKey, "4");
            param.put(WebConfig.ParentIdKey, cityId);
        } else if (areaType == 4) {
            param.put(WebConfig.TypeIdKey, "5");
            param.put(WebConfig.ParentIdKey, areaId);
        } else if (areaType == 5) {
            param.put(WebConfig.TypeIdKey, "6");
            param.put(WebConfig.ParentIdKey, townId);
        }
        postData(WebConfig.AddressUrl, param, new Y_NetWorkSimpleResponse<AreaBean>() {
            @Override
            public void successResponse(AreaBean object) {
                dismissNetWorkState();
                if (object.getCode() == WebConfig.SuccessCode) {
                    if (object.getData() != null) {
                        if (areaType == 1) {
                            provinceList = object.getData();

                        } else if (areaType == 2) {
                            cityList = object.getData();
                        } else if (areaType == 3) {
                            areaList = object.getData();

                        } else if (areaType == 4) {
                            // An empty town list means the chosen area has no deeper level, so the
                            // choice ends here and the area field gets the names picked so far.
                            if (object.getData().size() == 0) {
                                selectAreaDialog.dismiss();
                                edtArea.setText(province + city + area + town + country);
                            }

                            townList = object.getData();
                        } else if (areaType == 5) {
                            // The same early finish when a town has no countries beneath it.
                            if (object.getData().size() == 0) {
                                selectAreaDialog.dismiss();
                                edtArea.setText(province + city + area + town + country);
                            }

                            countryList = object.getData();
                        }

                        // Refreshes the dialog with whichever level just arrived, including an
                        // empty list.
                        selectAreaDialog.setAreaList(object.getData());
                    }
                } else {
                    // A non-success reply also ends the picking, keeping whatever levels were
                    // already chosen.
                    showToast(object.getMsg());
                    if (selectAreaDialog != null) {
                        selectAreaDialog.dismiss();
                        edtArea.setText(province + city + area + town + country);
                    }
                }
            }

            // On failure the shared level steps back one, and the dialog shows the previous list
            // so the user can pick again. For example, a failed city fetch (areaType 2) returns
            // both the field and the dialog to level 1. A failed province load has no earlier
            // level to return to.
            @Override
            public void failResponse(JSONObject response, int statusCode) {
                dismissNetWorkState();
                if (areaType > 1) {
                    RegMembershipActivity.this.areaType = areaType - 1;
                    selectAreaDialog.showVArea(areaType - 1);
                }
            }

            // Same step-back as failResponse, so the dialog never stays on a level whose list did
            // not arrive.
            @Override
            public void endResponse() {
                dismissNetWorkState();
                if (areaType > 1) {
                    RegMembershipActivity.this.areaType = areaType - 1;
                    selectAreaDialog.showVArea(areaType - 1);
                }
            }
        }, AreaBean.class);
    }


    private void startDownTimer() {
        // Runs 61 seconds in one-second ticks. The label shows whole seconds left by integer
        // division, so 59800 ms reads "59秒".
        countDownTimer = new CountDownTimer(61 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnGetPhoneCode.setText(millisUntilFinished / 1000 + "秒");
            }

            // Restores the button's normal label and lets the user request a new SMS code.
            @Override
            public void onFinish() {
                btnGetPhoneCode.setEnabled(true);
                btnGetPhoneCode.setText(getString(R.string.title_get_code));
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer keeps onTick and onFinish from touching the button after the screen
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
