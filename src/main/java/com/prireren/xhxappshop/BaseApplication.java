/*
 * Sets up process-wide services when the app starts and keeps app-wide state in static fields that
 * other classes read. onCreate configures the image loader, reloads the saved user token and chat
 * token from preferences, and starts a background thread that copies an image from assets to
 * storage. It then registers with WeChat, the JShare SDK, the speech SDK and Baidu statistics, and
 * initialises RongIM before replacing RongIM's default extension module with the app's own
 * ExtensionModule. The static fields are plain, unsynchronised globals, so any screen can read or
 * overwrite them.
 */
package com.prireren.xhxappshop;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;

import cn.jiguang.share.android.api.JShareInterface;

import com.baidu.mobstat.StatService;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.UserInfoBean;
import com.prireren.xhxappshop.utils.LogerUtils;
import com.prireren.xhxappshop.utils.SavePreference;
import com.prireren.xhxappshop.view.ExtensionModule;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

public class BaseApplication extends MultiDexApplication {
    /**
     * Shared through static access; nothing in this class assigns it, so it stays null until other
     * code sets it.
     */
    public static UserInfoBean.DataBean userBean;
    /**
     * Stays null until the background copy in onCreate finishes, so readers that run early must
     * handle null.
     */
    public static String ImagePath;//从assets复制出的图片的路径
    /**
     * 微信 API，用来分享。
     */
    public static IWXAPI mWxApi;
    public static String serviceMobile = "";
    public static DisplayImageOptions options;
    //融云的token
    public static String rongIMToken = "";
    public static boolean isRewardOpen = false; //我领取的当前打赏红包是否开启
    public static boolean isRefereeOpen = false; //我领取的当前推荐（优惠券）红包是否开启
    public static String redPacketId; //当前红包id
    /**
     * Loaded from preferences in onCreate; EasyServerActivity appends it to URLs when asked to add
     * a token.
     */
    public static String uToken = "";


    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader();
        uToken = SavePreference.getStr(this, WebConfig.TokenKey);
        rongIMToken = SavePreference.getStr(this, StringConfig.RongIMToken);
        // The asset copy runs off the main thread so that file work does not hold up startup;
        // ImagePath is filled in only when a File comes back.
        new Thread() {
            @Override
            public void run() {
                // Flag 0 tries external storage first, and copyResurces falls back to the internal
                // files directory on an IOException.
                File sdFile = copyResurces("xhxappimg.png", "xhxappimg.png", 0);
                if (sdFile != null) {
                    ImagePath = sdFile.getAbsolutePath();
                }
                super.run();
            }
        }.start();
        // setMyExtensionModule comes after RongIM.init because it searches the extension modules
        // already registered with RongExtensionManager.
        registToWX();
        initJG();
        // 初始化融云SDK
        RongIM.init(this);
        //替换融云默认扩展模块
        setMyExtensionModule();
        //初始化讯飞云语音
        initXfYun();
        //开启百度统计
        startBaiduMTJ();
    }

    /**
     * 开启百度统计
     */
    private void startBaiduMTJ() {
        StatService.autoTrace(this, true, false);
    }

    /**
     * 初始化讯飞云语音
     *
     */
    private void initXfYun() {
        SpeechUtility.createUtility(BaseApplication.this, "appid=" + StringConfig.XfVoiceAppId);
        //关闭log打印
        Setting.setShowLog(false);
    }

    /**
     * 初始化极光插件
     */
    private void initJG() {
        //设置是否打印日志
        JShareInterface.setDebugMode(LogerUtils.IS_DEBUG);
        //初始化极光分享SDK
        JShareInterface.init(BaseApplication.this);
    }

    /**
     * 注册微信分享
     */
    private void registToWX() {
        //微信分享
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // 将该app注册到微信
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    //用自定义扩展模块替换融云默认扩展模块
    public void setMyExtensionModule() {
        // Only the first DefaultExtensionModule found is swapped out; if the list is null or holds
        // no default module, the custom module is not registered at all.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new ExtensionModule());
            }
        }
    }

    /**
     * name is the asset to read and fileName the target file. Flag 0 targets the mibo folder on
     * external storage and any other value targets getFilesDir(). Because flag 1 never recurses,
     * there is at most one retry.
     */
    private File copyResurces(String name, String fileName, int flag) {
        File sdFile = null;
        try {
            if (flag == 0) {
                sdFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/mibo/" + fileName);
                File parentFile = sdFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            } else {
                sdFile = new File(getFilesDir(), fileName);
            }

            // An existing target is reused as is, so the copy happens only once per location.
            if (!sdFile.exists()) {
                sdFile.createNewFile();
                InputStream is = getAssets().open(name);
                FileOutputStream fos = new FileOutputStream(sdFile);
                byte[] buffer = new byte[4096];
                int count = 0;
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }
                is.close();
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (sdFile != null) {
                // The target is deleted after a failure so that a partly written file does not
                // pass the exists() check on the next launch.
                sdFile.delete();
            }
            if (flag == 0) {
                sdFile = copyResurces(name, fileName, 1);
            }
        }
        return sdFile;
    }

    private void initImageLoader() {
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves bitmap memory
        // but drops transparency.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.color.colorPrimaryDark)
                .build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below normal UI work.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps only one decoded size per image URI in the memory cache instead of several scaled
        // copies.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in an int.
        config.diskCacheSize(500 * 1024 * 1024);
        // LIFO loads the most recently requested images first, so images just scrolled into view
        // appear before older queued ones.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        if (LogerUtils.DEBUG_LOG) {
            config.writeDebugLogs(); // Remove for release app
        }
        ImageLoader.getInstance().init(config.build());
    }
}
