/*
 * Base screen that registers itself with AppManger and runs a fixed setup sequence in onCreate:
 * theme, root view, data, widgets, then broadcast registration. Subclasses fill in those hooks,
 * and clicks on views they opt in are routed to widgetClick. The title-bar, immersion-bar and
 * back-arrow helpers assume the layout contains tb_Toolbar, tv_Title and iv_BackArrow. Static
 * OkHttpUtils helpers report results through callbacks, using either a code/msg JSON envelope or a
 * Gson-parsed object of a class the caller passes, and a shared progress dialog can be shown
 * around requests.
 */
package com.prireren.xhxappshop.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.utils.AppManger;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.LogerUtils;
import com.prireren.xhxappshop.utils.barutils.ImmersionBar;
import com.prireren.xhxappshop.view.RuningDialog;
import com.prireren.xhxappshop.view.ToastView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, Y_FrameActivity {
    /**
     * Fetched lazily on the first hideSoftKeyBoard call and dropped in onDestroy.
     */
    private InputMethodManager imm;
    /**
     * Set only by initImmersionBar, so setBarTransparent needs initImmersionBar to have run first;
     * onDestroy checks for null because subclasses may never call it.
     */
    protected ImmersionBar mImmersionBar;
    /**
     * Created on the first showNetWorkState call and reused for the life of the activity.
     */
    private RuningDialog runingDialog;
    /**
     * 设置主题
     */
    public void setTheme() {

    }

    /**
     * 点击事件
     *
     * @param view
     */
    public void widgetClick(View view) {

    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        AppManger.getAppManager().addActivity(this);
        this.setTheme();
        this.setRootView();
        this.initData();
        this.initWidget();
        registerBroadcast();
    }

    public void registerBroadcast() {

    }

    public void unRegisterBroadcast() {

    }

    @Override
    public void onClick(View view) {
        // This is the listener installed by findViewById(id, true), so every opted-in view ends up
        // in widgetClick.
        this.widgetClick(view);
    }

    /**
     * 给返回按钮设置点击事件
     */
    public void setBackArrowOnClick() {
        // The layout must contain iv_BackArrow, otherwise findViewById returns null and this call
        // throws.
        findViewById(R.id.iv_BackArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * 设置标题
     *
     * @param resId
     */
    public void setTitleBarViewTitle(int resId) {
        ((TextView) findViewById(R.id.tv_Title)).setText(getResources().getString(resId));
    }

    public void setTitleBarViewTitle(String string) {
        ((TextView) findViewById(R.id.tv_Title)).setText(string);
    }


    /**
     * 隐藏返回按钮
     */
    public void setHideBackBtn() {
        findViewById(R.id.iv_BackArrow).setVisibility(View.GONE);
    }

    /**
     * 标题栏透明
     */
    public void setBarTransparent() {
        // Clears the toolbar colour and makes the system bars transparent; mImmersionBar must
        // already be set by initImmersionBar.
        findViewById(R.id.tb_Toolbar).setBackgroundColor(getResources().getColor(R.color.transparent));
        mImmersionBar.transparentBar().init();
    }

    /**
     * Looks up the view and, when asked, makes this activity its click listener. The cast is
     * unchecked, so asking for the wrong view type fails with ClassCastException where the caller
     * assigns the result.
     */
    protected <T extends View> T findViewById(int id, boolean isAddClickListener) {
        View view = findViewById(id);
        if (isAddClickListener) {
            view.setOnClickListener(this);
        }
        return (T) view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initImmersionBar() {
        // Binds the immersion bar to this activity, pads it against tb_Toolbar and wires the back
        // arrow; the dark status-bar font is applied only on devices that report support for it.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        mImmersionBar.titleBar(R.id.tb_Toolbar).init();
        setBackArrowOnClick();
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init(); //修改状态栏字体颜色
        }
    }


    /**
     * 销毁所有的事件，以及各种资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerBroadcast call at the end of onCreate.
        unRegisterBroadcast();
        if (imm != null) {
            imm = null;
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, while the window and its focused view can still be queried to
        // hide the keyboard.
        hideSoftKeyBoard();
    }

    /**
     * 隐藏输入法
     */
    public void hideSoftKeyBoard() {
        View localView = getCurrentFocus();
        if (imm == null) {
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
            imm = ((InputMethodManager) getSystemService("input_method"));
        }
        if ((localView != null) && (imm != null)) {
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS; nothing is hidden when no view has
            // focus.
            imm.hideSoftInputFromWindow(localView.getWindowToken(), 2);
        }
    }

    /**
     * 跳转页面
     *
     * @param cls
     */
    public void startAct(Class<?> cls) {
        // A null bundle means the Intent is sent without extras.
        startAct(cls, null);
    }

    public void startAct(Class<?> cls, int requestCode) {
        // The result comes back to onActivityResult with this requestCode.
        startAct(cls, null, requestCode);
    }


    /**
     * 带参数的跳转
     *
     * @param cls
     * @param bundle
     */
    public void startAct(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /***
     * 带参数的跳转，等待返回结果
     *
     * @param c
     * @param bundle
     * @param requestCode
     */
    public void startAct(Class<?> c, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, c);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void initData() {


    }


    @Override
    public void initWidget() {
    }


    public void showToast(String s){
        // Null and empty messages are dropped silently, so no blank toast is shown.
        if(s==null){
            return;
        }
        if(TextUtils.isEmpty(s)){
            return;
        }
        ToastView.showToast(s,this);
    }

    /**
     * 访问接口
     */
    public static <T> void getData(String url, Map<String, String> params, final NetWorkResponse netListener) {
        // Query parameters are folded into the URL by AppUtils.GetRequestParameterUtils; with null
        // params the URL is sent unchanged.
        if (params != null) {
            url = AppUtils.GetRequestParameterUtils(url, params);
        }
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.url(url);
        getBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (netListener != null) {
                    netListener.endResponse();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The body must be a JSON object with an int "code" and a string "msg", and a
                    // missing key throws JSONException. For example, {"code":1,"msg":"ok"} calls
                    // successResponse("ok"), while {"code":0,"msg":"x"} calls failResponse(object,
                    // "x").
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 1) {
                        if(netListener!=null){
                            netListener.successResponse(msg);
                        }
                    } else {
                        if(netListener!=null){
                            netListener.failResponse(jsonObject, msg);
                        }
                    }
                } catch (JSONException e) {
                    // endResponse is reached only on transport or parse errors, never after
                    // success or fail.
                    e.printStackTrace();
                    if (netListener != null) {
                        netListener.endResponse();
                    }
                }
            }
        });
    }




    /**
     * 访问接口
     */
    public static <T> void getData(String url, Map<String, String> params, final Y_NetWorkSimpleResponse netListener, final Class<?> cls) {
        if (params != null) {
            url = AppUtils.GetRequestParameterUtils(url, params);
        }
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.url(url);
        getBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // This overload does not check netListener for null, so callers must pass one.
                netListener.endResponse();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    // Gson maps the whole body onto cls. The catch also traps exceptions thrown
                    // from successResponse itself, which are then reported as failResponse.
                    T t = (T) gson.fromJson(response, cls);
                    netListener.successResponse(t);

                } catch (Exception e) {
                    try {
                        // -1 marks a body that could not be turned into cls; a body that is not a
                        // JSON object ends with endResponse instead.
                        netListener.failResponse(new JSONObject(response), -1);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        netListener.endResponse();
                    }
                }
            }
        });
    }
    /**
     * 访问接口
     */
    public static <T> void postData(String url, Map<String, String> params, final Y_NetWorkSimpleResponse netListener, final Class<?> cls) {
        // params is iterated without a null check, so it must be non-null; pass an empty map to
        // send no fields.
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(url);
        String key = url + "?";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The logged key only mirrors the form fields: url "u" with a=1, b=2 logs
            // "u?a=1&b=2&", and the fields themselves travel in the POST body.
            key += entry.getKey() + "=" + entry.getValue() + "&";
            builder.addParams(entry.getKey(), entry.getValue());
        }
        LogerUtils.debug(key);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e.getMessage() != null) {
                    LogerUtils.debug(e.getMessage());
                }
                if (netListener != null) {
                    netListener.endResponse();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogerUtils.debug(response);
                    Gson gson = new Gson();
                    T t = (T) gson.fromJson(response, cls);
                    // As in the GET variant, Gson parse failures and exceptions from the callback
                    // both go to failResponse with -1.
                    netListener.successResponse(t);

                } catch (Exception e) {
                    try {
                        LogerUtils.debug("数据解析错误");
                        netListener.failResponse(new JSONObject(response), -1);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        netListener.endResponse();
                    }
                }
            }
        });
    }

    /**
     * 访问接口
     */
    public static void postData(String url, Map<String, String> params, final NetWorkResponse netListener) {
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(url);
        String key = url + "?";
        // Each entry becomes a form field and is also appended to a debug string in the same way
        // as the typed overload.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            key += entry.getKey() + "=" + entry.getValue() + "&";
            builder.addParams(entry.getKey(), entry.getValue());
        }
        LogerUtils.debug(key);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e.getMessage() != null) {
                    LogerUtils.debug(e.getMessage());
                }
                if (netListener != null) {
                    netListener.endResponse();
                }
            }
            @Override
            public void onResponse(String response, int id) {
                LogerUtils.debug(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // Success here is decided by WebConfig.SuccessCode. Non-JSON bodies end with
                    // endResponse.
                    if (code == WebConfig.SuccessCode) {
                            if(netListener!=null){
                                netListener.successResponse(msg);
                            }
                    } else {
                        if(netListener!=null){
                            netListener.failResponse(jsonObject, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (netListener != null) {
                        netListener.endResponse();
                    }
                }
            }
        });
    }

    /**
     * 访问接口
     */
    public static void postData(String url, Map<String, String> params, final NetWorkResponseByCode netListener) {
        // Same form POST as the overloads above, but without logging, and the parsed code is
        // passed through to both callbacks.
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addParams(entry.getKey(), entry.getValue());
        }
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (netListener != null) {
                    netListener.endResponse();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // A code of 1 counts as success; any other value goes to failResponse along
                    // with the object and msg.
                    if (code == 1) {
                        if (netListener != null) {
                            netListener.successResponse(msg,code);
                        }
                    } else {
                        if (netListener != null) {
                            netListener.failResponse(jsonObject, msg,code);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (netListener != null) {
                        netListener.endResponse();
                    }
                }
            }
        });
    }

    /**
     * 上传文件
     */
    public static <T> void postFileData(String url, Map<String, String> params, List<File> files, final Y_NetWorkSimpleResponse netListener, final Class<?> cls) {
        // Here params go into the query string, not the form body, and only the files are sent as
        // multipart parts.
        if (params != null) {
            url = AppUtils.GetRequestParameterUtils(url, params);
        }
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(url);
        LogerUtils.debug(url);
        for (int i = 0; i < files.size(); i++) {
            // Every file is sent under the same field name "file", using its own file name; files
            // must be non-null.
            builder.addFile("file", files.get(i).getName(), files.get(i));
            LogerUtils.debug("file=" + files.get(i).getName());
        }
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (netListener != null) {
                    netListener.endResponse();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogerUtils.debug(response);
                    Gson gson = new Gson();
                    T t = (T) gson.fromJson(response, cls);
                    if (netListener != null) {
                        netListener.successResponse(t);
                    }
                } catch (Exception e) {
                    if (netListener != null) {
                        try {
                            // Unlike the other typed helpers, every callback here is null-checked,
                            // so a null listener just drops the result.
                            netListener.failResponse(new JSONObject(response), -1);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            if (netListener != null) {
                                netListener.endResponse();
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * 显示网络状态
     */

    public void showNetWorkState() {
        if (runingDialog == null) {
            // The first call creates the dialog; later calls reuse it.
            runingDialog = new RuningDialog(this);
        }
        runingDialog.show();
    }
    /**
     * 显示网络状态
     */

    public void showNetWorkState(String title) {
        if (runingDialog == null) {
            runingDialog = new RuningDialog(this);
        }
        // The title stays set on the shared dialog until dismissNetWorkState clears it.
        runingDialog.setShowTitle(title);
        runingDialog.show();
    }
    /**
     * 关闭网络状态
     */

    public void dismissNetWorkState() {
        if (runingDialog != null) {
            try {
                // The title is cleared first so a later showNetWorkState() without a title does
                // not show the old text; any exception from dismiss is swallowed.
                runingDialog.setShowTitle("");
                runingDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
