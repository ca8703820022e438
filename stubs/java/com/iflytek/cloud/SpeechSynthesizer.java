// Stand-in for iFlytek MSC (com.iflytek.cloud.SpeechSynthesizer): text to speech without sound; the text spoken is
// written to the log (tag SpeechSynthesizer) in place of the sound. startSpeaking reports onSpeakBegin at once and
// onCompleted(null) after MS_PER_CHAR per character of the text; stopSpeaking and destroy end it silently.
// Callbacks run on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    /** how long one character takes to speak */
    static final long MS_PER_CHAR = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    /**
     * SpeechConstant.PARAMS with a null value clears every parameter.
     */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        stopSpeaking();
        // the words that would be heard go to the log (the speaker), whatever Setting.setShowLog says
        Log.i("SpeechSynthesizer", "speak (" + params.get(SpeechConstant.VOICE_NAME) + "): " + text);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakProgress(100, 0, text.length());
                listener.onCompleted(null);
            }
        }, text.length() * MS_PER_CHAR);
        return ErrorCode.SUCCESS;
    }

    public void stopSpeaking() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
