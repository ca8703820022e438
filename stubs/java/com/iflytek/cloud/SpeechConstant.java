// Stand-in for iFlytek MSC (com.iflytek.cloud.SpeechConstant): parameter keys and values for setParameter.
package com.iflytek.cloud;

public class SpeechConstant {

    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_CLOUD = "cloud";
    public static final String VOICE_NAME = "voice_name";
    public static final String REQUEST_AUDIO_FOCUS = "request_audio_focus";
}
