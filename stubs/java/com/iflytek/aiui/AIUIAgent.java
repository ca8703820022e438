// Stand-in for iFlytek AIUI (com.iflytek.aiui.AIUIAgent): speech recognition is a device and a cloud service that
// cannot be had here. What the "microphone" hears is the text of the system property "aiui.text", read at each
// recording. CMD_START makes the agent READY, CMD_WAKEUP WORKING; CMD_START_RECORD starts a recording: after
// SPEECH_MS the text (when set) arrives as an EVENT_RESULT "nlp" result; when none is set, the session ends after
// VAD_TIMEOUT_MS with the state back to READY. CMD_STOP_RECORD ends the recording (a text heard so far still
// arrives). The meaning is found by AIUISemantic (the app's three skills; rc 0 with service and semantic), any
// other text carries rc 4 (text only, no semantic) and the text.
// Events are delivered on the main thread.
package com.iflytek.aiui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIUIAgent {

    /** how long the speech lasts after recording starts */
    static final long SPEECH_MS = 1000;
    /** how long a recording waits for speech before the session ends */
    static final long VAD_TIMEOUT_MS = 5000;

    private final AIUIListener listener;
    private final Handler eventHandler = new Handler(Looper.getMainLooper());
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private int state = AIUIConstant.STATE_IDLE;
    private boolean recording;
    private boolean heard;
    private boolean destroyed;

    private AIUIAgent(AIUIListener listener) {
        this.listener = listener;
    }

    public static AIUIAgent createAgent(Context context, String params, AIUIListener listener) {
        return new AIUIAgent(listener);
    }

    public void sendMessage(AIUIMessage message) {
        switch (message.msgType) {
            case AIUIConstant.CMD_START:
                setState(AIUIConstant.STATE_READY);
                break;
            case AIUIConstant.CMD_STOP:
                timerHandler.removeCallbacksAndMessages(null);
                recording = false;
                setState(AIUIConstant.STATE_IDLE);
                break;
            case AIUIConstant.CMD_WAKEUP:
                send(AIUIConstant.EVENT_WAKEUP, 0, 0, "", null);
                setState(AIUIConstant.STATE_WORKING);
                break;
            case AIUIConstant.CMD_START_RECORD:
                startRecord();
                break;
            case AIUIConstant.CMD_STOP_RECORD:
                stopRecord();
                break;
            default:
                break;
        }
    }

    public void destroy() {
        destroyed = true;
        timerHandler.removeCallbacksAndMessages(null);
        eventHandler.removeCallbacksAndMessages(null);
    }

    private void startRecord() {
        if (recording) {
            return;
        }
        recording = true;
        heard = false;
        send(AIUIConstant.EVENT_START_RECORD, 0, 0, "", null);
        send(AIUIConstant.EVENT_VAD, AIUIConstant.VAD_BOS, 0, "", null);
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String text = System.getProperty("aiui.text");
                if (!TextUtils.isEmpty(text)) {
                    send(AIUIConstant.EVENT_VAD, AIUIConstant.VAD_EOS, 0, "", null);
                    sendResult(text);
                } else {
                    // 没有说话：会话超时结束，回到就绪状态
                    timerHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setState(AIUIConstant.STATE_READY);
                        }
                    }, VAD_TIMEOUT_MS - SPEECH_MS);
                }
            }
        }, SPEECH_MS);
    }

    private void stopRecord() {
        if (!recording) {
            return;
        }
        timerHandler.removeCallbacksAndMessages(null);
        recording = false;
        send(AIUIConstant.EVENT_STOP_RECORD, 0, 0, "", null);
        String text = System.getProperty("aiui.text");
        if (!heard && !TextUtils.isEmpty(text)) {
            sendResult(text);
        }
    }

    /**
     * info: {"data":[{"params":{"sub":"nlp"},"content":[{"cnt_id":"0"}]}]}; data["0"]: UTF-8
     * {"intent":{"rc":..,"text":..,...}} (see AIUISemantic).
     */
    private void sendResult(String text) {
        heard = true;
        try {
            JSONObject intent = AIUISemantic.understand(text);
            JSONObject cnt = new JSONObject();
            cnt.put("intent", intent);

            JSONObject content = new JSONObject();
            content.put("cnt_id", "0");
            JSONObject params = new JSONObject();
            params.put("sub", "nlp");
            JSONObject item = new JSONObject();
            item.put("params", params);
            item.put("content", new JSONArray().put(content));
            JSONObject info = new JSONObject();
            info.put("data", new JSONArray().put(item));

            Bundle data = new Bundle();
            data.putByteArray("0", cnt.toString().getBytes(Charset.forName("utf-8")));
            send(AIUIConstant.EVENT_RESULT, 0, 0, info.toString(), data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setState(int newState) {
        state = newState;
        send(AIUIConstant.EVENT_STATE, state, 0, "", null);
    }

    private void send(int eventType, int arg1, int arg2, String info, Bundle data) {
        final AIUIEvent event = new AIUIEvent(eventType, arg1, arg2, info, data);
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onEvent(event);
                }
            }
        });
    }
}
