/*
 * Connects the iFlytek cloud speech recognizer to native code: every recognizer callback is turned
 * into a call on one of the native methods below. The init method posts setup to the activity's UI
 * thread, where initInner releases any earlier recognizer through fini, registers the app id,
 * creates the recognizer and sets its dictation parameters. After that, start begins a session
 * with the shared recognizerListener. The stop method ends capture, cancel discards the session,
 * and fini destroys the recognizer. Until initInner has set mIat, start returns "" and stop and
 * cancel do nothing.
 */
package org.fennolor.Speech;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.speech.util.JsonParser;

public class CloudASRSpeechEngine{

    /**
     * Implemented in native code, these five methods are the only way recognition events reach the
     * host program.
     */
    public native void onInit(boolean success);
    public native void onError(int errcode, String finalMessage);
    public native void onText(String text);
    public native void onStop();
    public native void onVolume(float volume);


    static String TAG = "ifly";
    private SpeechRecognizer mIat;
    private Activity  mActivity;

    /**
     * Holds the code from the last startListening call; any non-zero value means the session did
     * not start.
     */
    int ret = 0;

    public CloudASRSpeechEngine( Activity act )
    {

        Log.i("ify", "Constructor called with currentActivity = " + act);
        mActivity = act;
    }

    final void onErrorInner(int errcode, String finalMessage )
    {
        onError( errcode, finalMessage);
    }

    final void onInitInner( boolean success )
    {
        onInit( success);
    }


    /**
     * Set true by cancel and reset to false by each start.
     */
    boolean mCancel =false;


    public void cancel()
    {
        mCancel = true;

        if( mIat != null) {
            mIat.cancel();
        }
    }

    /**
     * Cancels before destroying, then nulls mIat so later start, stop, cancel or repeated fini
     * calls do nothing.
     */
    public void fini()
    {
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
            mIat = null;
        }
    }

    public void init( final int samplerate, final int maxtime, String  datafile )
    {
        // Setup runs later on the UI thread, so init returns before the recognizer exists and the
        // outcome arrives through onInit.
        mActivity.runOnUiThread(new Runnable() {



            @Override
            public void run() {
                initInner(samplerate, maxtime, datafile);
            }
        });
    }

    public void initInner(int samplerate, int maxtime, String datafile) {
        Log.i(TAG, "init begin");
        // Releases a recognizer left from an earlier init, so initialising twice keeps only one.
        fini();
        // 初始化

        // datafile 格式: "<音频保存路径>;<appid>"
        String[] parts = datafile.split(";");
        // datafile must contain a ';', otherwise reading parts[1] throws
        // ArrayIndexOutOfBoundsException.
        String  asrAudioPath = parts[0];
        String  appId        = parts[1];

        Log.i(TAG, "ifly appid:" +appId);


        // Registers the app id with the SDK before the recognizer is created below.
        SpeechUtility.createUtility( mActivity.getApplication(), "appid=" + appId + ",force_login=true" );


        Log.i(TAG, "init 1");
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer( mActivity, mInitListener);

        Log.i(TAG, "init 2");
        // 清空参数
        mIat.setParameter("params", null);
        Log.i(TAG, "init 3");
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        Log.i(TAG, "init 4");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        Log.i(TAG, "init 5");
        // 设置听写领域
        mIat.setParameter("domain", "iat");
        Log.i(TAG, "init 6");
        // 设置语言区域
        mIat.setParameter("language", "zh_cn");
        Log.i(TAG, "init 7");
        // 设置音频保存路径
        mIat.setParameter("asr_audio_path", asrAudioPath );
        Log.i(TAG, "init 8");

        mIat.setParameter("sample_rate", Integer.toString(samplerate) );
        Log.i(TAG, "init 9");


        // A non-positive maxtime falls back to 60000, so passing 0 gives a 60000 speech timeout
        // rather than zero.
        if( maxtime <= 0 ) maxtime = 60000;

        mIat.setParameter("speech_timeout", Integer.toString(maxtime) );

        Log.i(TAG, "init 10");



    }

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // Only code 0 becomes onInit(true); any other code is logged and reported as false.
            onInitInner(code == 0);
        }
    };



    /**
     * 听写监听器。
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            Log.i(TAG, "开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            // An error code of 0 is dropped, so native onError only sees non-zero codes.
            if(error.getErrorCode()==0) return;

            String finalMessage = error.getPlainDescription(false);

            onErrorInner(error.getErrorCode(), finalMessage);
        }

        @Override
        public void onEndOfSpeech() {
            Log.i(TAG, "结束说话");
        }



        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        public void onVolumeChanged(int volume) {
            // volume ranges from 0 to 30
            Log.i(TAG, "当前正在说话，音量大小：" + volume);
            // For example, volume 15 gives 15/30.0*100 = 50. An out-of-range input such as 45
            // would give 150, which the clamping below turns into 100.
            int relativeVolume = (int)(volume/30.0*100);

            if(relativeVolume<0) relativeVolume = 0;
            if(relativeVolume>100) relativeVolume=100;
            onVolume(relativeVolume);
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            // Each partial result is converted from JSON to plain text and forwarded at once, so
            // native code receives the text in pieces.
            String text = JsonParser.parseIatResult(results.getResultString());

            onText(text);


            // After the last piece, an empty string and then onStop mark the end of the session
            // for native code.
            if (isLast) {
                onText("");
                onStop();
            }

        }
    };



    public String start() {

        if( mIat == null ) return "";

        mCancel = false;

        Log.i(TAG, "start to listen write");

        // The failure code is kept in ret but only logged; the caller just sees "".
        if( ( ret = mIat.startListening(recognizerListener) ) != 0 ) {
            Log.i(TAG, "听写失败,错误码：" + ret);
            return "";
        }


        return "ok";
    }

    public void stop() {

        if( mIat != null ) {
            // Unlike cancel, this ends capture but lets recognition finish, so the final results
            // can still reach onResult.
            mIat.stopListening();
        }
    }


}
