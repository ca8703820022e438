/*
 * Runs a voice shopping assistant screen. It records speech through an AIUI agent, turns each
 * semantic result into a product search, a direct purchase or a service page, shows every exchange
 * as a bubble in a list, and reads replies aloud with a speech synthesizer. The fields
 * isRecording, isNextVoice, isFrist and mAIUIState are shared between the click handler, the AIUI
 * listener and the synthesizer listener. When a spoken prompt is played with isNextVoice set,
 * finishing the speech starts listening again, so prompt and listen alternate until a request is
 * understood. onStop tears down both engines and onRestart rebuilds them.
 */
package com.prireren.xhxappshop.activity.home;

import android.content.res.AssetManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIConstant;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.aiui.AIUIMessage;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.ConfirmOrderActivity;
import com.prireren.xhxappshop.activity.EasyServerActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.VoiceAssistantAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.GoodsInfoBean;
import com.prireren.xhxappshop.entity.OrderDetailsBean;
import com.prireren.xhxappshop.entity.SearchBean;
import com.prireren.xhxappshop.entity.VoiceImBean;
import com.prireren.xhxappshop.entity.XFVoiceBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.EscapeUnescape;
import com.prireren.xhxappshop.utils.LogerUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jaygoo.widget.wlv.WaveLineView;

import org.json.JSONObject;

/**
 * 语音助手
 */
public class VoiceAssistantActivity extends BaseActivity {

    /**
     * Chat list; every bubble is appended through voiceAssistantAdapter, and new bubbles go at the
     * end.
     */
    private ListView lvListView;
    /**
     * Toggles recording and shows the microphone level; setVoiceState changes its icon while
     * recording and stopVoiceNlp resets it.
     */
    private ImageView ivVoiceBtn;
    private WaveLineView waveLineView;

    /**
     * Used only to mute and unmute the music stream around recording; both helpers check it for
     * null.
     */
    private AudioManager audioManager;
    private VoiceAssistantAdapter voiceAssistantAdapter;
    /**
     * Set to null in onStop, and onRestart uses that null to decide whether to rebuild both the
     * agent and the synthesizer.
     */
    private AIUIAgent mAIUIAgent;

    private SpeechSynthesizer mTts;//讯飞语音合成

    /**
     * Last state reported by EVENT_STATE; startVoiceNlp reads it to decide whether a wakeup must
     * be sent before recording.
     */
    private int mAIUIState = AIUIConstant.STATE_IDLE;//识别状态

    /**
     * Set to true right away by startVoiceNlp, before the record event arrives, so a second tap on
     * the button stops recording instead of starting it twice.
     */
    private boolean isRecording = false;
    private boolean isNextVoice = false;//是否说话之后继续说话
    /**
     * Starts true so that listening begins on its own at the first READY state; it is never set
     * back to true, so later READY states after onRestart do not auto-start.
     */
    private boolean isFrist = true;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_voiceassistant_layout);
    }

    @Override
    public void initData() {
        super.initData();
        setTitleBarViewTitle(R.string.title_voice_assistant);
        initImmersionBar();

        lvListView = findViewById(R.id.lv_ListView, false);
        ivVoiceBtn = findViewById(R.id.iv_VoiceBtn, true);
        waveLineView = findViewById(R.id.waveLineView, false);

        // The adapter must exist before the agent starts, because the listener's READY handling
        // adds a bubble.
        voiceAssistantAdapter = new VoiceAssistantAdapter(this, new ArrayList<>());
        lvListView.setAdapter(voiceAssistantAdapter);


        initAIUIAgent();//初始化语音识别

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mTts = SpeechSynthesizer.createSynthesizer(this, null);
        setParam();
    }

    /**
     * Clears any earlier synthesizer parameters and then sets a cloud engine, a fixed speaker and
     * audio focus; it is called again each time onRestart creates a new synthesizer.
     */
    private void setParam() {
        // 清空参数
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // 使用在线合成引擎
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 发音人
        mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoqi");
        mTts.setParameter(SpeechConstant.REQUEST_AUDIO_FOCUS, "true");
    }

    /**
     * 控件单击事件
     *
     * @param view
     */
    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        // Tapping the voice button flips between stopping and starting; a start first posts a
        // "listening" bubble.
        if (view.getId() == R.id.iv_VoiceBtn) {
            if (isRecording) {
                stopVoiceNlp();
            } else {
                addImContent(2, getString(R.string.msg_listening));
                startVoiceNlp();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        waveLineView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        waveLineView.onResume();
    }

    /**
     * Appends one bubble. By its callers, type 1 holds the user's recognised words, type 2 an
     * assistant prompt, and type 3 (from addImGoods) a goods list.
     */
    private void addImContent(int type, String content) {
        List<VoiceImBean> temp = new ArrayList<>();
        VoiceImBean voiceImBean = new VoiceImBean();
        voiceImBean.setType(type);
        voiceImBean.setContent(content);
        temp.add(voiceImBean);

        voiceAssistantAdapter.addData(temp);
        lvListView.setSelection(lvListView.getBottom());
    }

    private void addImGoods(List<GoodsInfoBean.DataBean> list, String searchKey) {
        // Trims the caller's list in place to its first two entries, e.g. five items lose indexes
        // 4, 3 and 2; lists of two or fewer items are left as they are.
        for (int i = list.size() - 1; i > 1; i--) {
            list.remove(i);
        }
        List<VoiceImBean> temp = new ArrayList<>();
        VoiceImBean voiceImBean = new VoiceImBean();
        voiceImBean.setType(3);
        // The empty list set here is replaced right away by the trimmed list on the next line.
        voiceImBean.setGoodsList(new ArrayList<>());
        voiceImBean.setGoodsList(list);
        voiceImBean.setSearchKey(searchKey);
        temp.add(voiceImBean);

        voiceAssistantAdapter.addData(temp);
        lvListView.setSelection(lvListView.getBottom());
    }

    /**
     * 初始化语义理解引擎
     */
    private void initAIUIAgent() {
        // 创建AIUIAgent
        mAIUIAgent = AIUIAgent.createAgent(this, getAIUIParams(), mAIUIListener);
        // 启动AIUI服务
        AIUIMessage startMsg = new AIUIMessage(AIUIConstant.CMD_START, 0, 0, null, null);
        mAIUIAgent.sendMessage(startMsg);
    }

    /**
     * 读取asset目录下文件。
     *
     * @return content
     */
    private String getAIUIParams() {
        // Stays empty if the asset cannot be opened or read, and the agent is then created with an
        // empty parameter string.
        String params = "";
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open("cfg/aiui_phone_im.cfg");
            // Reads the whole config in one read call, into a buffer sized by available().
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            is.close();
            params = new String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * 语义理解事件监听器
     */
    private AIUIListener mAIUIListener = new AIUIListener() {
        @Override
        public void onEvent(AIUIEvent event) {
            // The default case sits in the middle of the switch, but Java still matches every
            // listed case first, so it only logs event types that are not listed.
            switch (event.eventType) {
                case AIUIConstant.EVENT_WAKEUP:
                    LogerUtils.debug("on event(进入识别状态): " + event.eventType);
                    break;

                case AIUIConstant.EVENT_RESULT: {
                    LogerUtils.debug("on event: " + event.eventType);
                    try {
                        // The result info holds a data array; only its first entry and that
                        // entry's first content item are read, and a missing key throws into the
                        // catch below.
                        JSONObject bizParamJson = new JSONObject(event.info);
                        JSONObject data = bizParamJson.getJSONArray("data").getJSONObject(0);
                        JSONObject params = data.getJSONObject("params");
                        JSONObject contentJson = data.getJSONArray("content").getJSONObject(0);

                        // cnt_id names the key in event.data that holds the UTF-8 result bytes;
                        // content without it is ignored.
                        if (contentJson.has("cnt_id")) {
                            String cnt_id = contentJson.getString("cnt_id");
                            byte[] buffers = event.data.getByteArray(cnt_id);
                            String result = new String(buffers, "utf-8");
                            if (TextUtils.isEmpty(result)) {
                                return;
                            }

                            JSONObject cntJson = new JSONObject(result);
                            String sub = params.optString("sub");
                            // Only "nlp" results are handled; any other sub type is dropped and
                            // recording goes on.
                            if ("nlp".equals(sub)) {
                                // 解析得到语义结果
                                String intJson = cntJson.optString("intent");
                                LogerUtils.debug("返回结果" + intJson);
                                Gson gson = new Gson();
                                XFVoiceBean voiceRet = gson.fromJson(intJson, XFVoiceBean.class);
                                // rc -1 is treated as no result: it returns before stopVoiceNlp,
                                // so recording keeps running.
                                if (voiceRet.getRc() == -1) {
                                    LogerUtils.debug("voiceRet.getRc() == -1");
                                    return;
                                }
                                // Recording stops before any reply, so a synthesized prompt does
                                // not overlap the microphone.
                                stopVoiceNlp();
                                if (voiceRet.getText() != null && voiceRet.getText().length() > 0) {
                                    addImContent(1, voiceRet.getText());
                                }
                                String toVoiceText = "";
                                // Only rc 0 reaches judgeService; any other rc leaves toVoiceText
                                // empty and falls through to the error prompt.
                                if (voiceRet.getRc() == 0) {
                                    isNextVoice = false;
                                    toVoiceText = judgeService(voiceRet);
                                }
                                // An empty answer means nothing was handled. isNextVoice is set
                                // before speaking, so mTtsListener.onCompleted starts listening
                                // again once the error prompt ends.
                                if (toVoiceText.isEmpty()) {
                                    isNextVoice = true;
                                    speakAnswer(getString(R.string.msg_spot_err));
                                    addImContent(2, getString(R.string.msg_spot_err));
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        stopVoiceNlp();
                        LogerUtils.debug("识别返回错误：--" + e.getLocalizedMessage());
                    }
                }
                break;
                case AIUIConstant.EVENT_ERROR:
                    LogerUtils.debugUrl("nlp 错误," + event.info);
                    LogerUtils.debug("on event(错误): " + event.info);
                    stopVoiceNlp();
                    break;
                default:
                    LogerUtils.debug(event.eventType + "state==" + event.arg1 + "--" + event.arg2);
                    break;
                case AIUIConstant.EVENT_VAD: {
                    if (event.arg1 == AIUIConstant.VAD_BOS) {
                        LogerUtils.debug("找到vad_bos");
                    } else if (AIUIConstant.VAD_EOS == event.arg1) {
                        LogerUtils.debug("找到vad_eos");
                    } else {
                        // Events that are neither start nor end of speech update the level meter
                        // while recording; e.g. arg2 = 15 gives 15 / 6 = 2.
                        if (isRecording) {
                            setVoiceState(event.arg2 / 6);
                        }
                    }
                }
                break;
                case AIUIConstant.EVENT_CONNECTED_TO_SERVER:
                    LogerUtils.debug("已连接服务器");
                    break;

                case AIUIConstant.EVENT_SERVER_DISCONNECTED:
                    LogerUtils.debug("与服务器断连");
                    break;

                case AIUIConstant.EVENT_STATE:
                    mAIUIState = event.arg1;

                    if (AIUIConstant.STATE_IDLE == mAIUIState) {
                        LogerUtils.debug("闲置状态，AIUI未开启 ");
                    } else if (AIUIConstant.STATE_READY == mAIUIState) {
                        LogerUtils.debug("AIUI已就绪，等待唤醒 ");
                        // The first READY after creation starts listening automatically.
                        if (isFrist) {
                            isFrist = false;
                            addImContent(2, getString(R.string.msg_listening));
                            startVoiceNlp();
                        } else if (isRecording) {
                            stopVoiceNlp();
                            isNextVoice = true;
                            addImContent(2, getString(R.string.msg_not_speak));
                            speakAnswer(getString(R.string.msg_not_speak));
                        }
                    } else if (AIUIConstant.STATE_WORKING == mAIUIState) {
                        LogerUtils.debug("AIUI工作中，可进行交互 ");
                    }
                    break;
                case AIUIConstant.EVENT_START_RECORD:
                    isRecording = true;
                    LogerUtils.debugUrl("nlp 开始录音");
                    LogerUtils.debug("on event(开始录音): " + event.eventType);
                    // The wave line is shown only once recording really starts, and stopVoiceNlp
                    // hides it again.
                    waveLineView.setVisibility(View.VISIBLE);
                    waveLineView.startAnim();
                    break;

                case AIUIConstant.EVENT_STOP_RECORD:
                    isRecording = false;
                    LogerUtils.debugUrl("nlp 停止录音");
                    LogerUtils.debug("on event(停止录音): " + event.eventType);
                    break;

                case AIUIConstant.EVENT_CMD_RETURN:
                    if (AIUIConstant.CMD_UPLOAD_LEXICON == event.arg1) {
                        LogerUtils.debug("上传" + (event.arg2 == 0 ? "成功" : "失败"));
                    }
                    break;

            }
        }
    };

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
            // Listening restarts only when speech ended without error and the last prompt asked
            // for a follow-up; after a successful request isNextVoice is false, so this loop ends.
            if (error == null && isNextVoice) {
                startVoiceNlp();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            LogerUtils.debug("onEvent: " + eventType);
        }
    };

    /**
     * 启动语义识别
     */
    private void startVoiceNlp() {
        // Music is muted and any prompt in progress is stopped so the microphone does not pick
        // them up.
        pauseMusic();
        mTts.stopSpeaking();
        LogerUtils.debug("开始录音....");
        isRecording = true;
        // 未处于工作状态时先唤醒
        if (AIUIConstant.STATE_WORKING != this.mAIUIState) {
            AIUIMessage wakeAimId = new AIUIMessage(AIUIConstant.CMD_WAKEUP, 0, 0, "", null);
            mAIUIAgent.sendMessage(wakeAimId);
        }
        AIUIMessage writeMessage = new AIUIMessage(AIUIConstant.CMD_START_RECORD, 0, 0,
                "sample_rate=16000,data_type=audio", null);
        mAIUIAgent.sendMessage(writeMessage);
    }

    /**
     * 停止语义识别
     */
    private void stopVoiceNlp() {
        // Guards calls made after onStop has destroyed the agent and set it to null.
        if (mAIUIAgent == null) {
            return;
        }
        isRecording = false;
        // Puts the UI back to idle by hiding the wave, unmuting music and restoring the plain
        // microphone icon.
        waveLineView.stopAnim();
        waveLineView.setVisibility(View.GONE);
        startMusic();
        ivVoiceBtn.setImageResource(R.mipmap.yuyin);
        LogerUtils.debug("stop voice nlp");
        AIUIMessage stopMessage = new AIUIMessage(AIUIConstant.CMD_STOP_RECORD, 0, 0,
                "sample_rate=16000,data_type=audio", null);
        mAIUIAgent.sendMessage(stopMessage);
    }

    /**
     * 暂停播放音乐
     * 申请永久焦点
     */
    private void pauseMusic() {
        // Paired with startMusic: focus is requested with no listener and the music stream is
        // muted until stopVoiceNlp undoes both.
        if (audioManager != null) {
            //申请永久焦点
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    /**
     * 释放焦点
     * 恢复播放音乐
     */
    private void startMusic() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop destroys both engines but sets only the agent to null, so the agent's null state
        // is what triggers rebuilding both here.
        if (mAIUIAgent == null) {
            initAIUIAgent();
            mTts = SpeechSynthesizer.createSynthesizer(this, null);
            setParam();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops recording first while the agent still exists, since stopVoiceNlp returns early
        // once it is null.
        stopVoiceNlp();
        // The agent is sent CMD_STOP before destroy, then set to null so that onDestroy and
        // onRestart can tell it is already gone.
        if (null != mAIUIAgent) {
            AIUIMessage stopMsg = new AIUIMessage(AIUIConstant.CMD_STOP, 0, 0, null, null);
            mAIUIAgent.sendMessage(stopMsg);
            mAIUIAgent.destroy();
            mAIUIAgent = null;
        }
        if (mTts != null) {
            mTts.stopSpeaking();
            // 退出时释放连接
            mTts.destroy();
        }
        waveLineView.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After onStop the agent is already null, so this block runs only if the activity is
        // destroyed without a prior onStop teardown.
        if (null != mAIUIAgent) {
            AIUIMessage stopMsg = new AIUIMessage(AIUIConstant.CMD_STOP, 0, 0, null, null);
            mAIUIAgent.sendMessage(stopMsg);
            mAIUIAgent.destroy();
            mAIUIAgent = null;
        }
        if (mTts != null) {
            mTts.stopSpeaking();
            // 退出时释放连接
            mTts.destroy();
        }
        waveLineView.release();
    }

    /**
     * 说出答案
     *
     * @param content
     */
    public void speakAnswer(String content) {
        LogerUtils.debug("speakAnswer=" + content);
        //启动讯飞语音服务
        int code = mTts.startSpeaking(content, mTtsListener);
        if (code != ErrorCode.SUCCESS) {
            if (code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
                LogerUtils.debug("请安装语记!");
            } else {
                LogerUtils.debug("语音合成失败,错误码: " + code);
            }
        } else {
            LogerUtils.debug("语音合成dsfa: " + code);
        }
    }

    /**
     * 设置语音等级
     *
     * @param percent 当前音量
     */
    private void setVoiceState(int percent) {

        //设置音量
        waveLineView.setVolume((percent + 1) * 20);

        // Levels 0–1, 2–3 and 4 or more pick three icons of rising loudness.
        switch (percent) {
            case 0:
            case 1:
                ivVoiceBtn.setImageResource(R.mipmap.yuyin1);
                break;
            case 2:
            case 3:
                ivVoiceBtn.setImageResource(R.mipmap.yuyin2);
                break;
            default:
                ivVoiceBtn.setImageResource(R.mipmap.yuyin3);
                break;
        }
    }

    /**
     * Returns the slot text it acted on, and the caller treats an empty return as not understood.
     * Only the first semantic entry is read, and unknown services or intents return empty.
     */
    private String judgeService(XFVoiceBean voiceRet) {
        String str = "";
        switch (voiceRet.getService()) {
            case "OPENAPP.search"://搜索
                // For a search, slot 0 holds the goods name, which is sent to toVoiceSearch as a
                // type 1 goods search.
                if (voiceRet.getSemantic() != null && voiceRet.getSemantic().size() > 0) {
                    String intent = voiceRet.getSemantic().get(0).getIntent();
                    if (voiceRet.getSemantic().get(0).getSlots() != null && voiceRet.getSemantic().get(0).getSlots().size() > 0) {
                        switch (intent) {
                            case "buy_content"://搜索商品
                                str = voiceRet.getSemantic().get(0).getSlots().get(0).getNormValue();
                                toVoiceSearch(1, str);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case "OPENAPP.buy"://直接购买
                if (voiceRet.getSemantic() != null && voiceRet.getSemantic().size() > 0) {
                    String intent = voiceRet.getSemantic().get(0).getIntent();
                    // The purchase branch needs more than one slot, then reads slot 1 as the
                    // amount and slot 2 as the goods name.
                    if (voiceRet.getSemantic().get(0).getSlots() != null && voiceRet.getSemantic().get(0).getSlots().size() > 1) {
                        switch (intent) {
                            case "buy"://购买商品
                                try {
                                    // If get(2) or parseInt throws, str is left empty and the
                                    // caller plays the error prompt.
                                    str = voiceRet.getSemantic().get(0).getSlots().get(2).getNormValue();
                                    postGetGoodsByTypeWithNumber(str, Integer.parseInt(voiceRet.getSemantic().get(0).getSlots().get(1).getNormValue()));
                                } catch (Exception ignored) {
                                    str = "";
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case "OPENAPP.open"://打开
                // For an open request, slot 0 is the text passed to the service page search as
                // type 2.
                if (voiceRet.getSemantic() != null && voiceRet.getSemantic().size() > 0) {
                    String intent = voiceRet.getSemantic().get(0).getIntent();
                    if (voiceRet.getSemantic().get(0).getSlots() != null && voiceRet.getSemantic().get(0).getSlots().size() > 0) {
                        switch (intent) {
                            case "open_lifeserver"://商城服务
                                str = voiceRet.getSemantic().get(0).getSlots().get(0).getNormValue();
                                toVoiceSearch(2, str);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
        }
        return str;
    }

    private void toVoiceSearch(int type, String str) {
        // The "please wait" prompt is spoken while isNextVoice is false, so no listening follows
        // it.
        addImContent(2, getString(R.string.msg_please_wait));
        speakAnswer(getString(R.string.msg_please_wait));
        switch (type) {
            case 1:
                postGetGoodsByType(str);
                break;
            case 2:
                // Type 2 escapes the spoken text, adds it to the service search path as the "text"
                // parameter, and opens that page in EasyServerActivity with the token and
                // no-history flags.
                String y_s = EscapeUnescape.escape(str);
                Map<String, String> map = new HashMap<>();
                map.put("text", y_s);
                Bundle bundle = new Bundle();
                bundle.putBoolean(StringConfig.IsAddToken, true);
                bundle.putString(StringConfig.WebUrlKey, AppUtils.GetRequestParameterUtils(WebConfig.EasyServerManageSearchPath, map));
                bundle.putBoolean(StringConfig.IsNotHis, true);
                startAct(EasyServerActivity.class, bundle);
                break;
        }
    }

    /***
     * 最终购买
     * @param goodsName
     * @param amount
     */
    private void postGetGoodsByTypeWithNumber(final String goodsName, int amount) {
        // Queries page 1 of search type "1" for the named goods with the requested amount; the
        // reply is expected to carry an order id.
        Map map = new HashMap();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.GoodsNameKey, goodsName);
        map.put(WebConfig.SearchTypeKey, "1");
        map.put(WebConfig.PageNoKey, "1");
        map.put(WebConfig.AmountKey, amount + "");

        postData(WebConfig.QueryGoodsUrlWithNumber, map, new Y_NetWorkSimpleResponse<GoodsInfoBean>() {
            @Override
            public void successResponse(GoodsInfoBean bean) {
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // With no id in the reply, this falls back to a plain goods search for the
                    // same name, which speaks its own wait prompt.
                    if (bean.getData().getId() == null) {
                        toVoiceSearch(1, goodsName);
                    } else {
                        // With an id, the order details are loaded next and lead to the confirm
                        // screen.
                        getOrderListInfo(bean.getData().getId());
                    }
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject response, int posType) {
            }

            @Override
            public void endResponse() {
            }
        }, GoodsInfoBean.class);
    }

    /**
     * 查看订单详情
     */
    private void getOrderListInfo(String orderId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put(WebConfig.TokenKey, BaseApplication.uToken);
        paramsMap.put(WebConfig.OrderIdKey, orderId);

        // On success the whole details bean is serialised to JSON and passed with TypeID 2 to
        // ConfirmOrderActivity. finish() then closes this screen, which runs the onStop and
        // onDestroy teardown.
        postData(WebConfig.OrderDetailsUrl, paramsMap, new Y_NetWorkSimpleResponse<OrderDetailsBean>() {
            @Override
            public void successResponse(OrderDetailsBean bean) {
                dismissNetWorkState();
                if (bean.getCode() == WebConfig.SuccessCode) {
                    Gson gson = new Gson();
                    String orderJson = gson.toJson(bean);
                    Bundle bundle = new Bundle();
                    bundle.putInt(StringConfig.TypeID, 2);
                    bundle.putString(StringConfig.OrderInfoJson, orderJson);
                    startAct(ConfirmOrderActivity.class, bundle);
                    finish();
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject response, int posType) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, OrderDetailsBean.class);
    }

    /**
     * 获取商品
     *
     * @param goodsName
     */
    private void postGetGoodsByType(final String goodsName) {
        // Same query as the purchase lookup but with no amount, and the reply is read as a search
        // result list.
        Map map = new HashMap();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.GoodsNameKey, goodsName);
        map.put(WebConfig.SearchTypeKey, "1");
        map.put(WebConfig.PageNoKey, "1");

        postData(WebConfig.QueryGoodsUrl, map, new Y_NetWorkSimpleResponse<SearchBean>() {
            @Override
            public void successResponse(SearchBean bean) {
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // A null or empty item list gets a spoken and shown "no results" reply; a
                    // non-success code gets no reply at all.
                    if (bean.getData().getItems() == null || bean.getData().getItems().size() <= 0) {
                        addImContent(2, getString(R.string.msg_search_null));
                        speakAnswer(getString(R.string.msg_search_null));
                    } else {
                        // The result template is filled with the goods name twice, spoken, posted
                        // as a bubble, and followed by a bubble holding at most the first two
                        // items.
                        String str = String.format(getString(R.string.msg_search_ret), goodsName, goodsName);
                        speakAnswer(str);
                        addImContent(2, str);
                        addImGoods(bean.getData().getItems(), goodsName);
                    }
                }
            }

            @Override
            public void failResponse(JSONObject response, int posType) {
            }

            @Override
            public void endResponse() {
                speakAnswer(getString(R.string.msg_networkerr));
                addImContent(2, getString(R.string.msg_networkerr));
            }
        }, SearchBean.class);
    }
}
