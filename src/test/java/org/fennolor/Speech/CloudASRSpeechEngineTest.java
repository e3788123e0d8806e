/*
 * Tests CloudASRSpeechEngine through the recognizer that SpeechRecognizer.getRecognizer returns.
 * Each test starts from an engine initialised with a 16000 sample rate and a path;appid argument,
 * with NativeCalls cleared beforehand. The tests push volume, results and errors through the
 * recognizer's deliver methods and compare the lines that reached the game, in order.
 */
package org.fennolor.Speech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.unity3d.player.NativeCalls;
import com.seldenia.StartTest;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudASRSpeechEngineTest {
    private CloudASRSpeechEngine engine;
    private SpeechRecognizer recognizer;

    @Before
    public void initEngine() {
        Activity game = StartTest.start().get();
        NativeCalls.clear();
        engine = new CloudASRSpeechEngine(game);
        // The third argument splits at the semicolon: the part before it becomes asr_audio_path
        // and the part after it the appid, as the first test checks.
        engine.init(16000, 0, "/sdcard/asr.wav;5a1b2c3d");
        shadowOf(Looper.getMainLooper()).idle();
        recognizer = SpeechRecognizer.getRecognizer();
    }

    @Test
    public void initSetsTheCloudDictationParametersAndReportsReady() {
        assertEquals("appid=5a1b2c3d,force_login=true", SpeechUtility.getUtility().getParams());
        assertEquals("cloud", recognizer.getParameter("engine_type"));
        assertEquals("iat", recognizer.getParameter("domain"));
        assertEquals("/sdcard/asr.wav", recognizer.getParameter("asr_audio_path"));
        assertEquals("16000", recognizer.getParameter("sample_rate"));
        assertEquals("60000", recognizer.getParameter("speech_timeout"));
        assertEquals(Arrays.asList("CloudASRSpeechEngine.onInit true"), NativeCalls.lines());
    }

    @Test
    public void resultsVolumeAndTheLastResultReachTheGame() {
        NativeCalls.clear();
        assertEquals("ok", engine.start());
        recognizer.deliverVolume(15);
        // Volume arrives at the game rescaled: 15 is reported as 50 and 45 as 100.
        recognizer.deliverVolume(45);
        // Only the first word of each ws group is kept, so 你好 and 世界 are joined into one onText
        // and the alternative 视界 is dropped.
        recognizer.deliverResult("{\"ws\":[{\"cw\":[{\"w\":\"你好\"}]},{\"cw\":[{\"w\":\"世界\"},{\"w\":\"视界\"}]}]}", false);
        engine.stop();
        // A final result delivered after stop still reaches the game, followed by an empty onText
        // and then onStop, in that order.
        recognizer.deliverResult("{\"ws\":[{\"cw\":[{\"w\":\"。\"}]}]}", true);

        assertEquals(Arrays.asList("CloudASRSpeechEngine.onVolume 50", "CloudASRSpeechEngine.onVolume 100",
                "CloudASRSpeechEngine.onText 你好世界", "CloudASRSpeechEngine.onText 。",
                "CloudASRSpeechEngine.onText ", "CloudASRSpeechEngine.onStop"), NativeCalls.lines());
    }

    @Test
    public void errorsReachTheGameAndFiniEndsTheEngine() {
        NativeCalls.clear();
        engine.start();
        recognizer.deliverError(0, "none");
        // The error with code 0 is not passed on; only the 10118 error reaches the game.
        recognizer.deliverError(10118, "no speech");
        engine.cancel();
        engine.fini();

        assertEquals(Arrays.asList("CloudASRSpeechEngine.onError 10118 no speech"), NativeCalls.lines());
        // After fini, start gives an empty string instead of "ok".
        assertEquals("", engine.start());
    }
}
