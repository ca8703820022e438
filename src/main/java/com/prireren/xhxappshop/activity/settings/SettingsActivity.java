/*
 * Shows and edits the signed-in user's profile and app preferences. initData fills the rows from
 * the shared user bean in BaseApplication and binds the voice switch to a stored preference. Row
 * clicks either open other screens for a result or open dialogs. A new avatar comes from the
 * camera, after a camera permission check, or from the media picker. It is previewed from the
 * local file, uploaded, and the returned URL is sent with the current sex through
 * postUpdateUserInfo, which also handles sex changes. Successful edits update
 * BaseApplication.userBean and call setResult(RESULT_OK); logout clears the stored session and
 * returns to the login screen.
 */
package com.prireren.xhxappshop.activity.settings;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jpush.android.api.JPushInterface;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.NetWorkResponse;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.activity.home.VoiceAssistantActivity;
import com.prireren.xhxappshop.activity.login.LoginActivity;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.UploadFile;
import com.prireren.xhxappshop.entity.UserInfoBean;
import com.prireren.xhxappshop.utils.AppManger;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.LogerUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.utils.SavePreference;
import com.prireren.xhxappshop.view.ChangeHeadDialog;
import com.prireren.xhxappshop.view.ChangeSexDialog;
import com.prireren.xhxappshop.view.ConfirmDialog;
import com.prireren.xhxappshop.view.ListItemView;
import com.prireren.xhxappshop.view.mediapicker.PickerActivity;
import com.prireren.xhxappshop.view.mediapicker.entity.Media;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置页面
 */

public class SettingsActivity extends BaseActivity {

    private ImageView ivHead;// 头像

    private ListItemView livName;// 名称
    private ListItemView livSex;// 性别
    private ListItemView livPhone;// 手机号
    private ListItemView livVersion;// 当前版本

    private Switch voiceSwitch;//语音设置

    /**
     * Used only for the camera-permission-denied prompt; the logout branch builds its own local
     * dialog instead.
     */
    private ConfirmDialog confirmDialog;

    /**
     * Request codes for startActivityForResult; onActivityResult matches each one with its result
     * code to decide which row or image changed.
     */
    private final static int SelectPicture = 1;
    private final static int TakePicture = 2;
    private final static int UpdateName = 3;
    private final static int UpdatePhone = 4;

    /**
     * Request code for the camera permission, matched in onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_CAMERA = 11;

    /**
     * Local file path of the avatar being uploaded, set either from the picker result or from the
     * camera Uri.
     */
    private String headUrl = "";// 图片路径

    /**
     * MediaStore entry created in openCamera before the camera starts; the photo is written there
     * and read back in onActivityResult.
     */
    private Uri mPhotoUri;

    private ArrayList<Media> picSelect;// 图片选择

    /**
     * Points at BaseApplication.userBean, and is reassigned to it after edits so both refer to the
     * same object. It stays null when no user bean exists.
     */
    private UserInfoBean.DataBean userBean;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_settings);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.settings);

        ivHead = findViewById(R.id.iv_Head, false);

        findViewById(R.id.rl_Head, true);

        livName = findViewById(R.id.liv_Name, true);
        livSex = findViewById(R.id.liv_Sex, true);
        livPhone = findViewById(R.id.liv_Phone, true);
        livVersion = findViewById(R.id.liv_Version, false);

        voiceSwitch = findViewById(R.id.switch_voice, false);

        findViewById(R.id.tv_ExitBtn, true);

        livVersion.setTvItemContent(AppUtils.getVersionName(this));

        confirmDialog = new ConfirmDialog(this);

        // setData and setVoiceInfo write into the views, so they must run after all the
        // findViewById calls above.
        setData();
        setVoiceInfo();
    }

    private void setData() {
        // With no user bean the rows keep their layout text and userBean stays null.
        if (BaseApplication.userBean != null) {
            userBean = BaseApplication.userBean;

            if (userBean.getNickname() != null) {
                livName.setTvItemContent(userBean.getNickname());
            }

            // Sex code 1 shows man, 2 shows woman, and anything else shows unknown;
            // postUpdateUserInfo redraws the row with the same mapping.
            if (userBean.getSex() == 1) {
                livSex.setTvItemContent(getString(R.string.man));
            } else if (userBean.getSex() == 2) {
                livSex.setTvItemContent(getString(R.string.woman));
            } else {
                livSex.setTvItemContent(getString(R.string.unkown));
            }

            if (userBean.getMobile() != null) {
                livPhone.setTvItemContent(userBean.getMobile());
            }
            //用户头像
            if (userBean.getHeadImgUrl() != null) {
                PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(userBean.getHeadImgUrl()), ivHead);
            }
        }
    }

    //语音设置
    private void setVoiceInfo() {
        // The listener is attached before the stored value is applied below. If setChecked changes
        // the state, the listener runs, which also sets the switch label and saves the same value
        // again.
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//开
                    SavePreference.save(SettingsActivity.this, "voiceSetting", getResources().getString(R.string.on));
                    voiceSwitch.setText(getResources().getString(R.string.on));
                } else {//关
                    SavePreference.save(SettingsActivity.this, "voiceSetting", getResources().getString(R.string.off));
                    voiceSwitch.setText(getResources().getString(R.string.off));
                }
            }
        });

        // The preference stores the localized on/off text itself, so it is compared with that
        // string; a missing value or any other text leaves the switch off.
        String st = SavePreference.getStr(this, "voiceSetting");
        if (st != null && st.equals(getResources().getString(R.string.on))) {
            voiceSwitch.setChecked(true);
        } else {
            voiceSwitch.setChecked(false);
        }


    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.rl_Head:

                showHeadDialog();
                break;
            case R.id.tv_ExitBtn:

                // This local dialog hides the field of the same name. Its first button only closes
                // it; the second logs out.
                final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setTvContent(getString(R.string.is_exit_account));
                confirmDialog.setBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logout clears the in-memory token, user and IM token, then the stored
                        // token, IM token and saved login name and password. After that it removes
                        // the push alias and logs out of the IM service.
                        BaseApplication.uToken = "";
                        BaseApplication.userBean = null;
                        BaseApplication.rongIMToken = "";
                        SavePreference.remove(SettingsActivity.this, WebConfig.TokenKey);
                        SavePreference.remove(SettingsActivity.this, StringConfig.RongIMToken);
                        SavePreference.remove(SettingsActivity.this, "password");
                        SavePreference.remove(SettingsActivity.this, "username");

                        JPushInterface.deleteAlias(SettingsActivity.this, 1);
                        RongIM.getInstance().logout();

                        // QQ authorization is removed only if it exists, so users who never linked
                        // QQ skip the call.
                        if (JShareInterface.isAuthorize("QQ")) {//如果用户已授权
                            JShareInterface.removeAuthorize("QQ", null);
                        }

                        confirmDialog.dismiss();
                        // Closes every activity tracked by AppManger first, then starts the login
                        // screen.
                        AppManger.getAppManager().finishAllActivity();
                        startAct(LoginActivity.class);
                    }
                });
                confirmDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // 皮肤
        ListItemView livSkin = findViewById(R.id.liv_Skin);
        livSkin.setItemOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAct(SkinActivity.class);
            }
        });

        // 姓名
        ListItemView livName = findViewById(R.id.liv_Name);
        livName.setItemOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the name editor with request code UpdateName; onActivityResult then
                // reloads the row from BaseApplication.userBean, not from the returned Intent.
                startAct(UpdateInfoActivity.class, UpdateName);
            }
        });

        // 性别
        ListItemView livSex = findViewById(R.id.liv_Sex);
        livSex.setItemOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sex picker opens only while sex is still unset, that is neither 1 nor 2.
                // Once sex is saved, tapping the row does nothing.
                if (BaseApplication.userBean != null && BaseApplication.userBean.getSex() != 1 && BaseApplication.userBean.getSex() != 2) {
                    showSexDialog();
                }
            }
        });

        // 登录密码
        ListItemView livPwdLogin = findViewById(R.id.liv_LoginPwd);
        livPwdLogin.setItemOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Both password rows open the same screen and differ only in the TypeKey value: 1
                // here for the login-password row, 2 below for the pay-password row.
                bundle.putInt(StringConfig.TypeKey, 1);
                startAct(UpdatePwdActivity.class, bundle);
            }
        });

        // 支付密码
        ListItemView livPwdPay = findViewById(R.id.liv_PayPwd);
        livPwdPay.setItemOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt(StringConfig.TypeKey, 2);
                startAct(UpdatePwdActivity.class, bundle);
            }
        });

        // 手机号
        livPhone.setItemOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens with request code UpdatePhone; on RESULT_OK the row is refreshed from
                // BaseApplication.userBean's mobile.
                startAct(UpdatePhoneActivity.class, UpdatePhone);
            }
        });

    }

    // 头像选择弹框
    private void showHeadDialog() {
        final ChangeHeadDialog dialog = new ChangeHeadDialog(this);
        // The first button takes a photo and the second picks from the gallery; each closes the
        // dialog before doing anything else.
        dialog.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                int hasCameraPermission = PermissionChecker.checkSelfPermission(SettingsActivity.this,
                        Manifest.permission.CAMERA);
                // Without the permission, only a request is made. The camera opens later from
                // onRequestPermissionsResult, and only if it was granted.
                boolean isCanUse = hasCameraPermission == PackageManager.PERMISSION_GRANTED;
                //判断权限是否已经授予
                if (!isCanUse) {
                    ActivityCompat.requestPermissions(SettingsActivity.this, new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_CAMERA);
                    LogerUtils.debug("没有权限，申请");
                } else {
                    openCamera();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startMediaView();
            }
        });

        dialog.show();
    }

    // 拍照
    private void openCamera() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        // If no app can handle the capture intent, nothing happens and no MediaStore entry is
        // created.
        if (openCameraIntent.resolveActivity(getPackageManager()) != null) {
            ContentValues values = new ContentValues(2);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Inserting the entry first gives a Uri for the camera app to write into through
            // EXTRA_OUTPUT. The field keeps it because the result Intent is not used to find the
            // photo.
            mPhotoUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);

            startActivityForResult(openCameraIntent, TakePicture);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限请求成功的操作
                    LogerUtils.debug("权限请求成功的操作");
                    openCamera();
                } else {
                    // 权限请求失败的操作
                    LogerUtils.debug("权限请求失败的操作");

                    // On denial the shared dialog is reused. Its first button closes it; the
                    // second closes it and calls AppUtils.toSelfSetting.
                    confirmDialog.setTvContent(getString(R.string.msg_camera_auth));
                    confirmDialog.setBtnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            AppUtils.toSelfSetting(SettingsActivity.this);
                        }
                    });
                    confirmDialog.show();

                }
                break;
        }
    }


    //启动图片选择框
    private void startMediaView() {
        // An empty list is passed as the default selection and is later replaced by the picker's
        // result list.
        picSelect = new ArrayList<>();
        Intent intent = new Intent(this, PickerActivity.class);
        intent.putExtra("select_mode", 100);// 设置模式
        intent.putExtra("max_select_size", 188743680L);// 最大占用空间（180MB）
        intent.putExtra("max_select_count", 1);// 最大选择图片数量
        intent.putExtra("default_list", picSelect); // (选填)默认选中
        startActivityForResult(intent, SelectPicture);// 打开相册
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 19901026 为图片选择器返回的结果码
        if (requestCode == SelectPicture && resultCode == 19901026) {// 图片选择
            // Picker results are handled only when an Intent comes back; a null Intent leaves the
            // avatar unchanged.
            if (data != null) {
                picSelect = data
                        .getParcelableArrayListExtra("select_result");
                // An empty selection leaves headUrl and the avatar unchanged and uploads nothing.
                if (picSelect.size() == 0) {
                    return;
                }
                headUrl = picSelect.get(0).path;

                // The local file is shown at once as a preview. If the upload request fails,
                // failResponse reloads the previous remote avatar over it.
                PicLoadingUtils.initImageLoader("file://" + headUrl, ivHead);

                LogerUtils.debug("headUrl=" + headUrl);
                List<File> headFile = new ArrayList<>();
                headFile.add(new File(headUrl));

                uploadImgData(headFile);
            }
        } else if (requestCode == TakePicture && resultCode == RESULT_OK) {
            if (mPhotoUri != null) {
                // The content Uri is resolved to a file path because the upload takes File
                // objects.
                headUrl = AppUtils.getRealPathFromUri(SettingsActivity.this, mPhotoUri);

                PicLoadingUtils.initImageLoader("file://" + headUrl, ivHead);

                LogerUtils.debug("headUrl=" + headUrl);

                List<File> headFile = new ArrayList<>();
                headFile.add(new File(headUrl));

                uploadImgData(headFile);
            }
        } else if (requestCode == UpdateName && resultCode == RESULT_OK) {// 名称
            userBean = BaseApplication.userBean;
            // The new nickname is read from the shared bean rather than from the returned Intent.
            livName.setTvItemContent(BaseApplication.userBean.getNickname());
            // Whoever started this screen for a result receives RESULT_OK, so name, phone, sex and
            // avatar edits all report a change the same way.
            setResult(RESULT_OK);
        } else if (requestCode == UpdatePhone && resultCode == RESULT_OK) {// 手机号
            livPhone.setTvItemContent(BaseApplication.userBean.getMobile());
            setResult(RESULT_OK);
        }
    }

    // 性别选择
    private void showSexDialog() {
        final ChangeSexDialog dialog = new ChangeSexDialog(this);
        dialog.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 男
                dialog.dismiss();

                // The current avatar URL is passed along when present, since postUpdateUserInfo
                // leaves out the head URL only when it is null.
                if (userBean.getHeadImgUrl() != null) {
                    postUpdateUserInfo(1, userBean.getHeadImgUrl());
                } else {
                    postUpdateUserInfo(1, null);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 女
                dialog.dismiss();

                if (userBean.getHeadImgUrl() != null) {
                    postUpdateUserInfo(2, userBean.getHeadImgUrl());
                } else {
                    postUpdateUserInfo(2, null);
                }
            }
        });

        dialog.show();
    }


    /**
     * Uploads the files with the token. Only a success code with a non-empty data list leads on to
     * postUpdateUserInfo, which uses the first returned entry as the new avatar URL.
     */
    private void uploadImgData(List<File> file) {
        showNetWorkState(getString(R.string.msg_uploadfile));

        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);

        postFileData(WebConfig.FileUploadUrl, params, file, new Y_NetWorkSimpleResponse<UploadFile>() {
                    @Override
                    public void successResponse(UploadFile info) {
                        dismissNetWorkState();

                        if (info.getCode() == WebConfig.SuccessCode) {
                            if (info.getData() != null && info.getData().size() > 0) {
                                LogerUtils.debug("文件上传成功");
                                // The current sex is sent again, so this follow-up request changes
                                // only the avatar and keeps the saved sex value.
                                postUpdateUserInfo(userBean.getSex(), info.getData().get(0));
                            }
                        } else {
                            // A reply with a non-success code shows the upload error toast and
                            // does not start the profile update.
                            showToast(getString(R.string.msg_imgallloaderr));
                        }
                    }

                    @Override
                    public void failResponse(JSONObject jsonObject, int code) {
                        dismissNetWorkState();
                        showToast(getString(R.string.msg_imgallloaderr));
                        // Puts the previous remote avatar back over the local preview that
                        // onActivityResult showed before the upload.
                        if (userBean != null && userBean.getHeadImgUrl() != null) {
                            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(userBean.getHeadImgUrl()), ivHead);
                        }
                    }

                    @Override
                    public void endResponse() {
                        dismissNetWorkState();
                        showToast(getString(R.string.msg_networkerr));
                    }
                }, UploadFile.class
        );
    }

    /**
     * Posts the editable profile: the token, the nickname when present, the head URL only when
     * given, and the sex always. For example, sex 2 is sent as "2" with no head URL when headUrl
     * is null. On success the shared bean is updated first, then the sex row and avatar are
     * redrawn from the arguments, and userBean is pointed at the shared bean again.
     */
    private void postUpdateUserInfo(final int sex, final String headUrl) {
        showNetWorkState();

        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);

        if (userBean.getNickname() != null) {
            params.put(WebConfig.NicknameKey, userBean.getNickname());
        }

        if (headUrl != null) {
            params.put(WebConfig.HeadImgUrlKey, headUrl);
        }

        params.put(WebConfig.SexKey, sex + "");

        postData(WebConfig.UserInfoUpdateUrl, params, new NetWorkResponse() {
            @Override
            public void successResponse(String object) {
                dismissNetWorkState();
                showToast(getString(R.string.msg_updateout));

                // Written to BaseApplication.userBean so other screens reading it see the change.
                // A null headUrl leaves the stored avatar URL as it was.
                BaseApplication.userBean.setSex(sex);

                if (sex == 1) {
                    livSex.setTvItemContent(getString(R.string.man));
                } else if (sex == 2) {
                    livSex.setTvItemContent(getString(R.string.woman));
                } else {
                    livSex.setTvItemContent(getString(R.string.unkown));
                }

                if (headUrl != null) {
                    BaseApplication.userBean.setHeadImgUrl(headUrl);
                    PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(headUrl), ivHead);
                }

                userBean = BaseApplication.userBean;

                // A sex change or an avatar update also reports RESULT_OK to the caller, like the
                // name and phone edits.
                setResult(RESULT_OK);
            }

            @Override
            public void failResponse(JSONObject object, String info) {
                dismissNetWorkState();
                showToast(info);
            }

            @Override
            public void endResponse() {
                // Any request that ends without a normal reply is reported as a network error, and
                // the rows keep their previous values.
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }

        });
    }

}
