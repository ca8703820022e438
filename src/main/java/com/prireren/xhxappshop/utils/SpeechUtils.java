/*
 * Speaks text through the iFlytek SpeechSynthesizer when the voice setting saved in SavePreference
 * matches the localized "on" string. One shared instance holds the synthesizer; init must create
 * and configure it before play is called. play stops any current speech before it starts the new
 * text, and the listener only logs errors on completion.
 */
package com.prireren.xhxappshop.utils;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.config.StringConfig;

/**
 * 语音播报（讯飞语音合成）：设置里的“语音”开关打开时才播报
 */
public class SpeechUtils {
    private static SpeechUtils instance;
    private Context context;
    private SpeechSynthesizer mTts;//讯飞语音合成

    private SpeechUtils(Context context) {
        this.context = context;
    }

    /**
     * Each call replaces the stored context with the application context of the caller, so the
     * singleton never keeps an Activity alive.
     */
    public static synchronized SpeechUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechUtils(context.getApplicationContext());
        } else {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * 创建语音合成对象并设置参数，播报前必须先调用（MainActivity 中初始化）
     */
    public void init() {
        // The synthesizer is created only once, but the parameters below are reapplied on every
        // init call.
        if (mTts == null) {
            mTts = SpeechSynthesizer.createSynthesizer(context, null);
        }
        // 清空参数
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // 使用在线合成引擎
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 发音人
        mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoqi");
        // Asks the SDK to request audio focus while speaking, so other audio can pause or duck.
        mTts.setParameter(SpeechConstant.REQUEST_AUDIO_FOCUS, "true");
    }

    /**
     * 播报文字，语音开关关闭时不播报；新的播报会打断正在播的
     *
     * @param text 内容
     */
    public void play(String text) {
        // Silence, null and empty text return before the synthesizer is touched.
        if (!isVoiceOn() || text == null || text.isEmpty()) {
            return;
        }
        // Stopping first makes a new announcement replace the current one rather than queue behind
        // it.
        mTts.stopSpeaking();
        int code = mTts.startSpeaking(text, mTtsListener);
        // A non-success code means playback never started, so the listener will not report it and
        // it is logged here.
        if (code != ErrorCode.SUCCESS) {
            LogerUtils.debug("语音合成失败,错误码: " + code);
        }
    }

    /**
     * 语音开关（SettingsActivity 保存的“开”/“关”文字），没有设置过时为关
     */
    private boolean isVoiceOn() {
        // The stored value is compared with the app's "on" string resource, so a saved value only
        // matches if it was written with that same text; a missing key reads as "" and means off.
        String st = SavePreference.getStr(context, StringConfig.Voice_Setting);
        return st != null && st.equals(context.getResources().getString(R.string.on));
    }

    /**
     * 语音合成监听器
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            if (error != null) {
                LogerUtils.debug("语音播报出错");
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
}
