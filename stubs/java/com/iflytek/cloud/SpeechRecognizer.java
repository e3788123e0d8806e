/*
 * Stand-in for iFlytek's cloud speech SDK (see SpeechUtility): the recognizer. It keeps its
 * parameters and listener, tells the InitListener on the main thread as the SDK does, and lets a
 * run hand it what the cloud service would send (results, errors, volumes) through deliver*.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static SpeechRecognizer recognizer;
    private final Map<String, String> parameters = new HashMap<String, String>();
    private RecognizerListener listener;
    private boolean listening;

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        recognizer = new SpeechRecognizer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                initListener.onInit(0);
            }
        });
        return recognizer;
    }

    public static SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    /** A null value clears the parameter; "params" with null clears them all. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        listening = true;
        listener.onBeginOfSpeech();
        return 0;
    }

    public void stopListening() {
        if (listening && listener != null) {
            listener.onEndOfSpeech();
        }
        listening = false;
    }

    public void cancel() {
        listening = false;
    }

    public boolean destroy() {
        listening = false;
        listener = null;
        if (recognizer == this) {
            recognizer = null;
        }
        return true;
    }

    public void deliverResult(String json, boolean isLast) {
        listener.onResult(new RecognizerResult(json), isLast);
        if (isLast) {
            listening = false;
        }
    }

    public void deliverError(int code, String description) {
        listening = false;
        listener.onError(new SpeechError(code, description));
    }

    public void deliverVolume(int volume) {
        listener.onVolumeChanged(volume);
    }
}
