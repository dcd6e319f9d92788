package com.dalredex.trainingattention2.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.dalredex.trainingattention2.contract.TrainingControlView;
import com.fenlalix.benegearble.benegear.bean.SensorType;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrainingPresenterTest {
    @Test
    public void concentrationIntroIsSpokenThenTheResultAnimationShows() throws Exception {
        SpeechSynthesizer.createSynthesizer(RuntimeEnvironment.getApplication(), null);
        List<String> calls = new ArrayList<>();
        TrainingControlView view = (TrainingControlView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TrainingControlView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        TrainingPresenter presenter = new TrainingPresenter(RuntimeEnvironment.getApplication(), view);
        // A package with attention 0 lets the training thread finish after its 10 s warm-up.
        Field pkg = TrainingPresenter.class.getDeclaredField("eegPackage");
        pkg.setAccessible(true);
        pkg.set(presenter, new EEGPackage(SensorType.EEG, 0));

        presenter.applyMode(7);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith("专注力训练"));
        assertEquals(-1, calls.indexOf("showResult"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.contains("showResult"));
    }
}
