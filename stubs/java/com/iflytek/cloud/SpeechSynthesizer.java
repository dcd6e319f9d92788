package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech SDK's SpeechSynthesizer (not served by any registry here): hands
 * the text to Android's TextToSpeech and tells the listener on the main thread when speaking
 * begins and when it is completed, or completed with an error when the engine refuses the text.
 * A new utterance cuts off the one still speaking; a cut-off or stopped utterance is not told
 * completed. "speed" and "pitch" (0..100, 50 normal) and "volume" (0..100) are applied.
 */
public class SpeechSynthesizer {
    private static SpeechSynthesizer synthesizer;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, SynthesizerListener> listeners = new HashMap<>();
    private final TextToSpeech tts;
    private float volume = 1f;
    private int utterances;

    private SpeechSynthesizer(Context context, final InitListener listener) {
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInit(status == TextToSpeech.SUCCESS ? 0 : 21001);
                        }
                    });
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                final SynthesizerListener l = listener(utteranceId, false);
                if (l != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onSpeakBegin();
                        }
                    });
                }
            }

            @Override
            public void onDone(String utteranceId) {
                complete(listener(utteranceId, true), null);
            }

            @Override
            public void onError(String utteranceId) {
                complete(listener(utteranceId, true), new SpeechError(20999, "speaking failed"));
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                listener(utteranceId, true);
            }
        });
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (synthesizer == null) {
            synthesizer = new SpeechSynthesizer(context, listener);
        }
        return synthesizer;
    }

    public static SpeechSynthesizer getSynthesizer() {
        return synthesizer;
    }

    /**
     * Keys other than speed, pitch and volume, such as voice_name, are ignored here and still
     * return true, though the iFlytek SDK applies them.
     */
    public boolean setParameter(String key, String value) {
        try {
            if ("speed".equals(key)) {
                tts.setSpeechRate(Integer.parseInt(value) / 50f);
            } else if ("pitch".equals(key)) {
                tts.setPitch(Integer.parseInt(value) / 50f);
            } else if ("volume".equals(key)) {
                volume = Integer.parseInt(value) / 100f;
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Returns 0 when the text went to the engine, else an error code (the listener is told too). */
    public int startSpeaking(String text, SynthesizerListener listener) {
        String id;
        synchronized (listeners) {
            id = "utterance" + (++utterances);
            listeners.put(id, listener);
        }
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, id) == TextToSpeech.SUCCESS) {
            return 0;
        }
        complete(listener(id, true), new SpeechError(21001, "speech engine not ready"));
        return 21001;
    }

    public void stopSpeaking() {
        tts.stop();
    }

    private SynthesizerListener listener(String utteranceId, boolean remove) {
        synchronized (listeners) {
            return remove ? listeners.remove(utteranceId) : listeners.get(utteranceId);
        }
    }

    private void complete(final SynthesizerListener listener, final SpeechError error) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(error);
                }
            });
        }
    }
}
