// Stand-in for the iFlytek MSC SDK, which the registry does not serve: speech to text. There is no
// microphone or recognition service here: the recogniser hears the words in the setting
// ysb.speech.text. Listening begins (onBeginOfSpeech); with words set, they are spoken and, after the
// 1 s of silence that ends speech (or when stopped), it reports onEndOfSpeech and the words as its
// last result, in the service's JSON ({"sn":1,"ls":true,"ws":[{"cw":[{"w":...}]}]}). Without words
// it ends with onError(ERROR_NO_SPEECH) when stopped, or by itself after the 4 s the recogniser waits
// for speech to start. cancel() ends it without a report. All callbacks come on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final long SPEECH_WAIT_MS = 4000;
    private static final long SPEECH_END_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private boolean listening;

    private final Runnable noSpeech = new Runnable() {
        @Override
        public void run() {
            if (!listening) {
                return;
            }
            listening = false;
            RecognizerListener l = listener;
            if (l != null) {
                l.onError(new SpeechError(ErrorCode.ERROR_NO_SPEECH, "没有听到说话"));
            }
        }
    };

    private final Runnable heard = new Runnable() {
        @Override
        public void run() {
            if (!listening) {
                return;
            }
            listening = false;
            RecognizerListener l = listener;
            if (l != null) {
                String words = System.getProperty("ysb.speech.text", "").trim();
                l.onVolumeChanged(15, new byte[0]);
                l.onEndOfSpeech();
                try {
                    org.json.JSONObject result = new org.json.JSONObject().put("sn", 1).put("ls", true).put("ws",
                            new org.json.JSONArray().put(new org.json.JSONObject().put("cw",
                                    new org.json.JSONArray().put(new org.json.JSONObject().put("w", words)))));
                    l.onResult(new RecognizerResult(result.toString()), true);
                } catch (org.json.JSONException e) {
                    l.onError(new SpeechError(ErrorCode.ERROR_NO_SPEECH, "没有听到说话"));
                }
            }
        }
    };

    private static boolean hasWords() {
        return !System.getProperty("ysb.speech.text", "").trim().isEmpty();
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(ErrorCode.SUCCESS);
        }
        return recognizer;
    }

    /** A null value with key PARAMS clears every parameter; otherwise null removes the key. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startListening(final RecognizerListener l) {
        cancel();
        listener = l;
        listening = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listening && listener == l && l != null) {
                    l.onBeginOfSpeech();
                }
            }
        });
        if (hasWords()) {
            handler.postDelayed(heard, SPEECH_END_MS);
        } else {
            handler.postDelayed(noSpeech, SPEECH_WAIT_MS);
        }
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        if (!listening) {
            return;
        }
        handler.removeCallbacks(noSpeech);
        handler.removeCallbacks(heard);
        handler.post(hasWords() ? heard : noSpeech);
    }

    public void cancel() {
        listening = false;
        handler.removeCallbacks(noSpeech);
        handler.removeCallbacks(heard);
    }

    public boolean isListening() {
        return listening;
    }

    public boolean destroy() {
        cancel();
        listener = null;
        return true;
    }
}
