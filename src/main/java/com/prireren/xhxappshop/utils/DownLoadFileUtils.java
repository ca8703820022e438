/*
 * Queues download tasks until the download service shows it is running, then hands them over as
 * events and stops listening. The handshake is a poll driven by a main-thread Handler, so
 * askService and onEvent share waitList and retryCount.
 */
package com.prireren.xhxappshop.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.prireren.xhxappshop.entity.DownloadInfoBean;
import com.prireren.xhxappshop.event.AddDownloadFileEvent;
import com.prireren.xhxappshop.event.DownLoadAllListEvent;
import com.prireren.xhxappshop.event.DownLoadEvent;
import com.prireren.xhxappshop.service.DownloadFileService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载安装包：启动下载服务（DownloadFileService），再通过事件把下载任务交给它。
 * 服务下载完成后通过 FileProvider 打开安装界面。
 * 服务是异步创建的，先发 DownLoadEvent(1) 询问，服务回报下载列表（DownLoadAllListEvent）说明已在运行，
 * 这时才发 AddDownloadFileEvent；没有回报就稍后再问。
 */
public class DownLoadFileUtils {
    /**
     * 询问间隔与最多次数
     */
    private static final long RETRY_TIME = 500;
    /**
     * With 500 ms between asks and a limit of 20, the wait lasts about 9.5 seconds before the
     * queued tasks are dropped.
     */
    private static final int RETRY_MAX = 20;

    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 还没交给服务的任务
     */
    private final List<DownloadInfoBean> waitList = new ArrayList<>();
    private int retryCount = 0;

    private Runnable askRunnable = new Runnable() {
        @Override
        public void run() {
            askService();
        }
    };

    public DownLoadFileUtils(Context context) {
        // The application context is kept so this helper does not hold an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 添加下载任务
     *
     * @param downloadInfoBean 下载信息（fileUrl 为安装包地址）
     */
    public void addDownLoad(DownloadInfoBean downloadInfoBean) {
        LogerUtils.debug("添加下载任务=" + downloadInfoBean.getFileUrl());
        waitList.add(downloadInfoBean);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context.startService(new Intent(context, DownloadFileService.class));
        // Each new task restarts the count and removes any pending ask, so only one poll chain
        // runs.
        retryCount = 0;
        handler.removeCallbacks(askRunnable);
        askService();
    }

    /**
     * 询问下载服务是否已在运行（运行中的服务收到后马上回报下载列表）
     */
    private void askService() {
        if (waitList.isEmpty()) {
            return;
        }
        EventBus.getDefault().post(new DownLoadEvent(1));
        // Checked again because a reply delivered during post runs onEvent, which empties
        // waitList, and then no retry is scheduled.
        if (!waitList.isEmpty()) {
            retryCount++;
            if (retryCount < RETRY_MAX) {
                handler.postDelayed(askRunnable, RETRY_TIME);
            } else {
                LogerUtils.debug("下载服务未启动");
                finish();
            }
        }
    }

    /**
     * 服务回报下载列表：服务已在运行，把等待的任务交给它
     */
    @Subscribe
    public void onEvent(DownLoadAllListEvent event) {
        if (waitList.isEmpty()) {
            return;
        }
        // Copied first because finish clears waitList; unregistering before posting also makes
        // later list replies be ignored.
        List<DownloadInfoBean> list = new ArrayList<>(waitList);
        finish();
        for (DownloadInfoBean bean : list) {
            EventBus.getDefault().post(new AddDownloadFileEvent(bean));
        }
    }

    private void finish() {
        waitList.clear();
        handler.removeCallbacks(askRunnable);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
