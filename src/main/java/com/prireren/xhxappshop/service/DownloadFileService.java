/*
 * A background service that downloads APK files one at a time from a queue fed by EventBus
 * messages, then opens the system installer on each finished file. addDownloadFile gives each
 * request a time-based id and a hashed file name, then appends it to the pending list. loadList
 * starts downloadFile while the list is non-empty and keeps the isDownload flag in step.
 * downloadFile works on the head of the list. Its callbacks move that head to the failure list on
 * error or drop it on success, then call loadList so the next item starts. Progress, completion
 * and the combined record list go back out over EventBus.
 */
package com.prireren.xhxappshop.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.prireren.xhxappshop.entity.DownloadInfoBean;
import com.prireren.xhxappshop.event.AddDownloadFileEvent;
import com.prireren.xhxappshop.event.DeleteAppFileEvent;
import com.prireren.xhxappshop.event.DownLoadAllListEvent;
import com.prireren.xhxappshop.event.DownLoadCompleteEvent;
import com.prireren.xhxappshop.event.DownLoadEvent;
import com.prireren.xhxappshop.event.DownLoadProgressEvent;
import com.prireren.xhxappshop.event.base.BaseEvent;
import com.prireren.xhxappshop.utils.LogerUtils;
import com.prireren.xhxappshop.utils.MD5Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownloadFileService extends Service {

    /**
     * Pending queue; index 0 is the task now downloading, and the download callbacks remove it
     * when they finish.
     */
    private List<DownloadInfoBean> downloadInfoBeanList = new ArrayList<>();
    /**
     * Tasks whose download failed, kept with progress -1 so they still appear in the record list.
     */
    private List<DownloadInfoBean> downloadErrInfoBeanList = new ArrayList<>();
    //是否在下载
    private boolean isDownload = false;
    /**
     * Last APK handed to the installer; a DeleteAppFileEvent deletes it.
     */
    private File installApp;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so callers start the service and talk to it through EventBus.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be registered before any request event can reach onEventMainThread; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //开始计划任务
        if (!isDownload) {
            loadList();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 计划任务开始执行下载
     */
    private void loadList() {
        LogerUtils.debug("读取列表任务=" + downloadInfoBeanList.size());
        if (downloadInfoBeanList == null) {
            downloadInfoBeanList = new ArrayList<>();
        }
        LogerUtils.debug("失败任务=" + downloadErrInfoBeanList.size());
        // The flag is set before downloadFile runs, so an addDownloadFile arriving meanwhile only
        // queues its task and does not start a second download.
        if (downloadInfoBeanList.size() > 0) {
            LogerUtils.debug("开始下载列表任务");
            isDownload = true;
            //这里做下载
            downloadFile();
        } else {
            LogerUtils.debug("列表中无任务=" + downloadInfoBeanList.size());
            // Clearing the flag lets the next addDownloadFile or onStartCommand start processing
            // again.
            isDownload = false;
        }
    }


    /**
     * No thread mode is given, so EventBus calls this on the posting thread; it takes every
     * BaseEvent and dispatches by type.
     */
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        LogerUtils.debug("onEventMainThread" + event.toString());
        if (event instanceof AddDownloadFileEvent) {
            //添加下载任务
            DownloadInfoBean downloadInfoBean = ((AddDownloadFileEvent) event).getDownloadInfoBean();
            addDownloadFile(downloadInfoBean);
        } else if (event instanceof DownLoadEvent) {
            //下载记录
            int type = ((DownLoadEvent) event).getType();
            //类型
            if (type == 1) {
                getDownloadFileList();
            }
        } else if (event instanceof DeleteAppFileEvent) {
            //删除apk安装文件
            if (installApp != null) {
                // Only the most recent installer file is deleted, since installApp holds one file.
                installApp.delete();
            }
        }
    }


    private void getDownloadFileList() {
        //获取下载记录
        List<DownloadInfoBean> downloadInfoBeen = new ArrayList<>();
        // A new list is built, but its beans are the same objects the service keeps updating.
        // Pending tasks come first, then failed ones.
        downloadInfoBeen.addAll(downloadInfoBeanList);
        downloadInfoBeen.addAll(downloadErrInfoBeanList);
        EventBus.getDefault().post(new DownLoadAllListEvent(downloadInfoBeen));

    }


    /**
     * 添加下载任务
     */
    private long addDownloadFile(DownloadInfoBean downloadInfoBean) {
        // Returns -1 for a null request, -2 for a missing or empty URL, otherwise the new id; the
        // event handler ignores the result.
        if (downloadInfoBean == null) {
            return -1;
        }
        if (downloadInfoBean.getFileUrl() == null || downloadInfoBean.getFileUrl().length() <= 0) {
            return -2;
        }
        long flag = System.currentTimeMillis();

        downloadInfoBean.setDownloadId(flag);
        //md5 , app url, 下载Id 做唯一标识
        downloadInfoBean.setFileName(MD5Utils.makeMD5(downloadInfoBean.getFileUrl() + String.valueOf(flag)) + ".apk");
        downloadInfoBean.setFileSchedule(0f);
        downloadInfoBeanList.add(downloadInfoBean);
        //检查下载任务
        if (!isDownload) {
            //当前队列中是否在下载任务中
            loadList();
        }
        return downloadInfoBean.getDownloadId();
    }


    /**
     * 下载路径
     */
    private String getDownloadFilePath() {
        // Files go to the gd folder at the external storage root; mkdir creates only that one
        // level and its result is not checked.
        String dirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/gd/";
        File dirFile = new File(dirPath);  //目录转化成文件夹
        if (!dirFile.exists()) {              //如果不存在，那就建立这个文件夹
            dirFile.mkdir();
        }
        return dirPath;
    }


    private void downloadFile() {
        if (downloadInfoBeanList == null) {
            return;
        }
        if (downloadInfoBeanList.size() == 0) {
            return;
        }
        //队列中第一位
        String downloadUrl = downloadInfoBeanList.get(0).getFileUrl();
        //这里进行下载
        //接收服务器返回的数据
        LogerUtils.debug("下载地：" + downloadUrl);
        // Runs asynchronously and saves the head task's file under its generated name; the
        // callbacks below always act on index 0.
        OkHttpUtils
                .get()
                .url(downloadUrl)
                .build()
                .execute(new FileCallBack(getDownloadFilePath(), downloadInfoBeanList.get(0).getFileName()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the head is marked -1, moved to the failure list and removed,
                        // and loadList starts the next task.
                        LogerUtils.debug("onError==" + e.getMessage());
                        //下载失败
                        downloadInfoBeanList.get(0).setFileSchedule(-1);
                        //当前任务加入到失败队列中
                        downloadErrInfoBeanList.add(downloadInfoBeanList.get(0));
                        //移除当前任务
                        downloadInfoBeanList.remove(0);
                        //重新加载列表
                        loadList();
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        LogerUtils.debug("onResponse" + response.getAbsolutePath());
                        // The completion event must be posted before remove(0), because it reads
                        // the head task.
                        EventBus.getDefault().post(new DownLoadCompleteEvent(downloadInfoBeanList.get(0), response.getAbsolutePath()));
                        //移除当前任务
                        downloadInfoBeanList.remove(0);
                        //重新加载列表
                        loadList();
                        // The next download has already been started by loadList before the
                        // installer opens.
                        if (response.exists()) {
                            installApk(response);
                        }
                    }


                    @Override
                    public void inProgress(float progress, long total, int id) {
                        LogerUtils.debug("setProgress" + progress);
                        //固定小数点，避免按地区格式化后无法解析
                        DecimalFormat df = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
                        // Locale.US keeps '.' as the separator so Float.valueOf can parse it.
                        // Example: progress 0.4567 gives "45.67"; 0.004 gives ".40", parsed as
                        // 0.4.
                        String filter = df.format(progress * 100);
                        float p = Float.valueOf(filter);
                        // Progress is stored as a percentage from 0 to 100.
                        downloadInfoBeanList.get(0).setFileSchedule(p);
                        //当前下载进度
                        //进度播报当前任务
                        EventBus.getDefault().post(new DownLoadProgressEvent(downloadInfoBeanList.get(0)));
                    }
                });
    }


    protected void installApk(File file) {
        //记录安装文件，便于之后删除
        installApp = file;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from a service context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24, file URIs passed to other apps are rejected, so a content URI is built
        // instead; the authority must match a FileProvider declared for this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果 SDK 版本 >= 24，即：Build.VERSION.SDK_INT >= 24
            // 使用 FileProvider 适配
            Uri apkUri =
                    FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        getApplication().startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so EventBus no longer delivers to a destroyed
        // service.
        EventBus.getDefault().unregister(this);
    }
}
