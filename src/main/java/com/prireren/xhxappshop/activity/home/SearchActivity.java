/*
 * Search screen that takes a typed, tapped or spoken query, saves it to search history and opens
 * SearchDetailsActivity with it. initData binds the views, fetches recommended keywords, opens the
 * keyboard, creates the AIUI agent, starts a 400 ms animation loop and shows the saved history.
 * Holding the voice button wakes the agent and sends the audio message, and the listener turns an
 * nlp result into search text. That result, an error or releasing the button calls stopVoiceNlp,
 * which unmutes music and closes the dialog. Tapped tags and recognised phrases search with type
 * 1, and the search button searches with type 2. The touch handler, the agent listener and the
 * animation runnable all read isRecording.
 */
package com.prireren.xhxappshop.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.aiui.AIUIMessage;
import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.HotSearchBean;
import com.prireren.xhxappshop.entity.XFVoiceBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.KeyBoardUtils;
import com.prireren.xhxappshop.utils.LogerUtils;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.view.ConfirmDialog;
import com.prireren.xhxappshop.view.TagGroup;
import com.prireren.xhxappshop.view.VoiceStateDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    private RelativeLayout rlSearchView;
    private RelativeLayout rlBottomLayout;
    private EditText etSearch;
    private LinearLayout llVoiceInput;
    private ImageView ivClearHistory;
    private TagGroup tgSearchHistory;
    private TagGroup tgSearchRecommend;


    //语音会话
    private VoiceStateDialog voiceStateDialog;
    private ConfirmDialog confirmDialog;

    //录音
    private AIUIAgent mAIUIAgent = null;
    /**
     * Copied from arg1 of every status event (case 3). startVoiceNlp skips the wake message only
     * while it is 3.
     */
    private int mAIUIState = 1; // 1 闲置状态
    private AudioManager audioManager;

    /**
     * Set by startVoiceNlp and by event 11, and cleared by stopVoiceNlp and event 12. It stops a
     * second ACTION_DOWN from starting another session, and it gates the dialog animation.
     */
    private boolean isRecording = false;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        mImmersionBar.titleBar(R.id.tb_Toolbar)
                .keyboardEnable(true)
                .init();

        // Only ivClearHistory and the search button are passed true, and those two ids are the
        // ones widgetClick switches on.
        rlSearchView = findViewById(R.id.rl_SearchView, false);
        rlBottomLayout = findViewById(R.id.rl_BottomLayout, false);
        etSearch = findViewById(R.id.et_Search, false);
        llVoiceInput = findViewById(R.id.ll_VoiceInput, false);
        ivClearHistory = findViewById(R.id.iv_ClearHistory, true);
        tgSearchHistory = findViewById(R.id.tg_SearchHistory, false);
        tgSearchRecommend = findViewById(R.id.tg_SearchRecommend, false);
        findViewById(R.id.tv_SearchBtn, true);

        SkinUtils.setViewBackDrawable_Round(this, findViewById(R.id.tv_SearchBtn));
        voiceStateDialog = new VoiceStateDialog(this);
        confirmDialog = new ConfirmDialog(this);

        postSearchConfig();
        KeyBoardUtils.openKeybord(etSearch, this);

        initAIUIAgent();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The runnable reposts itself every 400 ms for the whole life of the activity, until
        // onDestroy removes it.
        timeHandler.post(runnable);

        loadSearchHistoryTag();
    }


    /**
     * Tags are shown in the reverse of the order AppUtils returns them.
     */
    private void loadSearchHistoryTag() {
        List<String> list = AppUtils.getSearchHistory(this);
        Collections.reverse(list);
        tgSearchHistory.setTags(list);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_SearchBtn:
                // Blank or whitespace-only input does nothing. Because of this check, toSearch is
                // only reached with non-empty text from this button.
                if (!etSearch.getText().toString().trim().isEmpty()) {
                    toSearch(2);
                }
                break;
            case R.id.iv_ClearHistory:
                // The first listener only closes the dialog. The second clears the stored history
                // and reloads the tags, so the emptied group shows at once.
                confirmDialog.setTvContent(getString(R.string.msg_delete_cm));
                confirmDialog.setBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        AppUtils.clearSearchHistory(SearchActivity.this);
                        loadSearchHistoryTag();
                    }
                });
                confirmDialog.show();
                break;


        }
    }

    /**
     * Saves the trimmed text, then passes the type and the same trimmed text to the results
     * screen. For example, typing " shoes " both stores and sends "shoes". History is reloaded
     * afterwards so the new term is already listed when the user returns.
     */
    private void toSearch(int searchType) {
        AppUtils.addSearchHistory(this, etSearch.getText().toString().trim());//添加到搜索历史
        Bundle bundle = new Bundle();
        bundle.putInt(WebConfig.SearchTypeKey,searchType);
        bundle.putString(StringConfig.SearchStr,etSearch.getText().toString().trim());
        startAct(SearchDetailsActivity.class,bundle);
        loadSearchHistoryTag();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        tgSearchRecommend.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag, View v) {
                setEtSearchText(tag);
            }
        });

        tgSearchHistory.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag, View v) {
                setEtSearchText(tag);
            }
        });
        // A press starts a session only when none is running, and the dialog is skipped if the
        // activity is finishing. A release always stops the session.
        llVoiceInput.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!isRecording) {
                            startVoiceNlp();
                            if (!SearchActivity.this.isFinishing())
                                voiceStateDialog.show();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        stopVoiceNlp();
                        break;
                }
                // Consuming ACTION_DOWN is what makes the view deliver the matching ACTION_UP to
                // this listener.
                return true;
            }
        });
    }

    /**
     * Sends only the user token. On the success code the keywords are collected in server order,
     * reversed, and then shown as recommendation tags. Any other code shows the server message.
     */
    private void postSearchConfig() {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.SearchConfigUrl, map, new Y_NetWorkSimpleResponse<HotSearchBean>() {
            @Override
            public void successResponse(HotSearchBean obj) {
                if (obj.getCode() == WebConfig.SuccessCode) {
                    List<String> tags = new ArrayList<>();
                    for (int i = 0; i < obj.getData().size(); i++) {
                        tags.add(obj.getData().get(i).getKeyword());
                    }
                    Collections.reverse(tags);
                    tgSearchRecommend.setTags(tags);
                } else {
                    showToast(obj.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject errorObj, int errorCode) {

            }

            @Override
            public void endResponse() {
                showToast(getString(R.string.msg_networkerr));
            }
        }, HotSearchBean.class);
    }


    /**
     * 语音识别部分
     **/

    private void initAIUIAgent() {
        // The agent gets the config text read from assets. The message sent right after is the one
        // the code marks as starting the service.
        mAIUIAgent = AIUIAgent.createAgent(this, getAIUIParams(), mAIUIListener);
        // 启动AIUI服务
        AIUIMessage msg = new AIUIMessage(5, 0, 0, null, null);
        mAIUIAgent.sendMessage(msg);
    }


    /**
     * Reads the whole asset into one string, sizing the buffer from available(). On IOException
     * the trace is printed and the initial params value is returned unchanged.
     */
    private String getAIUIParams() {
        String params = "";

        AssetManager assetManager = getResources().getAssets();
        try {
            InputStream ins = assetManager.open("cfg/aiui_phone.cfg");
            byte[] buffer = new byte[ins.available()];

            ins.read(buffer);
            ins.close();

            // The bytes are decoded with the platform default charset.
            params = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * The Handler is created when the activity is constructed, so the runnable runs on the thread
     * that created it.
     */
    Handler timeHandler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The frame advances only while recording and while the dialog is visible, and it
            // cycles 0 to 4. For example, at state 4 the next tick makes it 5, the check resets it
            // to 0, and a full cycle takes five ticks, or 2 s.
            if (isRecording && voiceStateDialog.isShowing()) {
                state++;
                if (state > 4) state = 0;
                voiceStateDialog.setVoiceState(state);
            }
            timeHandler.postDelayed(this, 400);
        }
    };

    private int state = 0;

    private AIUIListener mAIUIListener = new AIUIListener() {

        @Override
        public void onEvent(AIUIEvent event) {
            switch (event.eventType) {
                case 4: // 进入识别状态
                    LogerUtils.debug("on event(进入识别状态): " + event.eventType);
                    break;

                // Takes the first "data" entry and its first "content" item. If that item has a
                // cnt_id, the bytes stored under that key in event.data are read as UTF-8 JSON.
                // Only sub "nlp" is handled, and its "intent" string is parsed with Gson.
                case 1: { // 结果事件
                    LogerUtils.debug("on event: " + event.eventType);
                    try {
                        JSONObject bizParamJson = new JSONObject(event.info);
                        JSONObject data = bizParamJson.getJSONArray("data").getJSONObject(0);
                        JSONObject params = data.getJSONObject("params");
                        JSONObject contentJson = data.getJSONArray("content").getJSONObject(0);

                        if (contentJson.has("cnt_id")) {
                            String cnt_id = contentJson.getString("cnt_id");
                            JSONObject cntJson = new JSONObject(new String(event.data.getByteArray(cnt_id), "utf-8"));

                            String sub = params.optString("sub");
                            if ("nlp".equals(sub)) {
                                String nlpResult = cntJson.optString("intent");
                                LogerUtils.debug("返回结果" + nlpResult);

                                final XFVoiceBean xfVoiceBean = new Gson().fromJson(nlpResult, XFVoiceBean.class);

                                // Returning here leaves the session running, so the user can keep
                                // speaking.
                                if (xfVoiceBean.getRc() == -1) {
                                    // 最终识别结果为空或者解析整体错误；重新录音
                                    return;
                                } else {
                                    stopVoiceNlp();
                                }

                                String result = "";
                                // With rc 0, judgeService may replace the text with a slot value.
                                // Any other rc uses the raw recognised text.
                                if (xfVoiceBean.getRc() == 0) {
                                    result = judgeService(xfVoiceBean);
                                } else {
                                    result = xfVoiceBean.getText();
                                }

                                // An empty result leaves the box as it is. A non-empty result
                                // fills the box and immediately searches with type 1.
                                if (result != null && result.length() > 0) {
                                    setEtSearchText(result);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        stopVoiceNlp();

                        LogerUtils.debug("识别返回错误：" + e.getLocalizedMessage());
                    }
                }
                break;

                case 2: { // 错误事件
                    LogerUtils.debugUrl("nlp 错误," + event.info);
                    LogerUtils.debug("on event(错误): " + event.info);
                    stopVoiceNlp();
                }
                break;

                case 6: { // VAD事件
                    if (0 == event.arg1) {
                        LogerUtils.debug("找到vad_bos");
                    } else if (2 == event.arg1) {
                        LogerUtils.debug("找到vad_eos");
                    }
                }
                break;

                case 11: { // 开始录音
                    isRecording = true;
                    LogerUtils.debugUrl("nlp 开始录音");
                    LogerUtils.debug("on event(开始录音): " + event.eventType);
                }
                break;

                case 12: { // 停止录音
                    isRecording = false;
                    LogerUtils.debugUrl("nlp 停止录音");
                    LogerUtils.debug("on event(停止录音): " + event.eventType);
                }
                break;

                case 3: { // 状态事件
                    // The stored state is what startVoiceNlp checks before sending the wake
                    // message.
                    mAIUIState = event.arg1;
                    if (1 == mAIUIState) {
                        // 闲置状态，AIUI未开启
                        LogerUtils.debug("闲置状态，AIUI未开启 ");
                    } else if (2 == mAIUIState) {
                        // AIUI已就绪，等待唤醒
                        LogerUtils.debug("AIUI已就绪，等待唤醒 ");
                    } else if (3 == mAIUIState) {
                        // AIUI工作中，可进行交互
                        LogerUtils.debug("AIUI工作中，可进行交互 ");
                    }
                    break;
                }

                case 8: { // 命令返回
                    if (11 == event.arg1) {
                        LogerUtils.debug("上传" + (0 == event.arg2 ? "成功" : "失败"));
                    }
                    break;
                }

                default:
                    LogerUtils.debug(event.arg2 + "state==8");
                    break;
            }
        }
    };


    /**
     * Music is muted before anything else. isRecording is set here, before event 11 confirms it,
     * so a repeated press is ignored at once.
     */
    private void startVoiceNlp() {
        pauseMusic();
        LogerUtils.debug("开始录音....");
        isRecording = true;
        // 先发送唤醒消息，改变AIUI内部状态，只有唤醒状态才能接收语音输入
        if (3 != this.mAIUIState) {
            AIUIMessage wakeupMsg = new AIUIMessage(7, 0, 0, "", null);
            mAIUIAgent.sendMessage(wakeupMsg);
        }
        // This message carries the 16000 sample rate audio parameters. stopVoiceNlp sends its own
        // message with the same string.
        AIUIMessage writeMsg = new AIUIMessage(22, 0, 0, "sample_rate=16000,data_type=audio", null);
        mAIUIAgent.sendMessage(writeMsg);
    }

    /**
     * Can run several times in one session, for example once from a result and again on ACTION_UP,
     * and each call repeats the unmute, dismiss and stop message. It returns early once onDestroy
     * has nulled the agent.
     */
    private void stopVoiceNlp() {
        if (mAIUIAgent == null) return;
        isRecording = false;
        startMusic();
        voiceStateDialog.dismiss();
        LogerUtils.debug("stop voice nlp");
        AIUIMessage stopMsg = new AIUIMessage(23, 0, 0, "sample_rate=16000,data_type=audio", null);
        mAIUIAgent.sendMessage(stopMsg);

    }

    /**
     * Requests audio focus with no listener and mutes STREAM_MUSIC. startMusic undoes both, and
     * stopVoiceNlp is what calls it.
     */
    private void pauseMusic() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);//控制权
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true); //让声音静音
        }
    }

    private void startMusic() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);//取消控制权
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false); //取消静音
        }
    }


    /**
     * The cursor is moved to the end of the text, then the search starts straight away. Both tag
     * groups and voice results come through here, so all of them search with type 1.
     */
    private void setEtSearchText(String text) {
        etSearch.setText(text);
        etSearch.setSelection(text.length());
        toSearch(1);
    }

    /**
     * Returns the first slot's normValue only when service is "OPENAPP.search", the first semantic
     * exists and has slots, and its intent is "buy_content". In every other case the recognised
     * text is returned unchanged.
     */
    private String judgeService(XFVoiceBean xfVoiceBean) {
        String text = xfVoiceBean.getText();
        String service = xfVoiceBean.getService();
        switch (service) {
            case "OPENAPP.search":
                if (xfVoiceBean.getSemantic() != null && xfVoiceBean.getSemantic().size() > 0) {
                    String intent = xfVoiceBean.getSemantic().get(0).getIntent();
                    if (xfVoiceBean.getSemantic().get(0).getSlots() != null && xfVoiceBean.getSemantic().get(0).getSlots().size() > 0) {
                        switch (intent) {
                            case "buy_content":
                                text = xfVoiceBean.getSemantic().get(0).getSlots().get(0).getNormValue();
                                break;
                            default:

                                break;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return text;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback ends the self-reposting animation loop.
        timeHandler.removeCallbacks(runnable);

        if (null != mAIUIAgent) {
            AIUIMessage stopMsg = new AIUIMessage(6, 0, 0, null, null);
            mAIUIAgent.sendMessage(stopMsg);

            mAIUIAgent.destroy();
            // Once the agent is null, a later stopVoiceNlp call returns early instead of sending
            // to a destroyed agent.
            mAIUIAgent = null;
        }
    }
}
