// Stand-in for iFlytek MSC (com.iflytek.cloud.SpeechError): a speech error (the stand-in's synthesis never fails,
// so onCompleted always receives null).
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
