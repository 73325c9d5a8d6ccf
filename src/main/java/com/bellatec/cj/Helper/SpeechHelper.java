package com.bellatec.cj.Helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

/**
 * 文轉語言助手
 * 呼叫前需要在 fragment 或 activity 中初始化。
 */

public class SpeechHelper {

    /**
     * Used only to build the utterance id on API 21 and above.
     */
    private static Context mContext;

    /**
     * 文轉語言
     */
    public static TextToSpeech mTextToSpeech;

    /**
     * 粵語文轉語言 (20 以下版本)
     *
     * @param text 要轉換文本
     */
    private static void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void ttsGreater21(String text) {
        // The id comes from the stored context's hash code, so every call after one initialization
        // shares the same id.
        String utteranceId = ""+mContext.hashCode();
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    /**
     * 初始化文轉語言
     *
     * @param context  自己
     */
    public static void initializeTTS(Context context) {
        // Must run before tts, or mTextToSpeech is still null.
        mContext = context;
        // The engine of an earlier initialization is shut down, so it does not hold on to its
        // service and context.
        if (mTextToSpeech != null) {
            mTextToSpeech.shutdown();
        }
        mTextToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Cantonese (Hong Kong) is set only after the engine reports it initialized
                // without error.
                if (status != TextToSpeech.ERROR) {
                    mTextToSpeech.setLanguage(new Locale("yue", "HK"));
                }
            }
        });
    }

    /**
     * 文轉語言
     *
     * @param text 要轉換文本
     */
    public static void tts(String text) {
        // The four-argument speak exists only from API 21. Older devices use the HashMap form.
        // Both calls use QUEUE_FLUSH, which drops any speech still queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ttsGreater21(text);
        } else {
            ttsUnder20(text);
        }
    }
}
