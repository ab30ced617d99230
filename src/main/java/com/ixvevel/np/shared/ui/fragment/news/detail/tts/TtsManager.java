/*
 * Wraps a single TextToSpeech engine in an app-wide object built on the application context.
 * requestStart creates the engine lazily and parks its callback until onInit, which runs the
 * callback on success or reports a stop on failure. speak flushes any queued speech, marks the
 * given listener as current and sets speaking. Utterance events are posted to the main handler and
 * reach every registered listener, plus current when it is not registered. notifyStopped clears
 * speaking and current together.
 */
package com.ixvevel.np.shared.ui.fragment.news.detail.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.ixvevel.np.data.model.poll.StoryCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads articles aloud with the device's text-to-speech engine, one at a time for the whole app.
 * The engine starts on the first requestStart; the listeners hear when speech starts, stops or is
 * paused, on the main thread.
 */
public class TtsManager implements TextToSpeech.OnInitListener {

    public interface TtsListener {
        void onTtsPaused();

        void onTtsStarting();

        void onTtsStopped();
    }

    /**
     * Created and read only inside the synchronized getInstance.
     */
    private static TtsManager instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TtsListener> listeners = new ArrayList<>();
    private TextToSpeech engine;
    private boolean ready;
    private boolean speaking;
    /**
     * Holds only the latest onReady, so a second requestStart before init replaces the first one.
     */
    private Runnable pendingStart;
    /**
     * The listener of the utterance under way; it is cleared on every stop, so later events do not
     * reach it.
     */
    private TtsListener current;

    private TtsManager(Context context) {
        this.context = context;
    }

    public static synchronized TtsManager getInstance(Context context) {
        // The application context is used so that this long-lived object keeps no activity.
        if (instance == null) instance = new TtsManager(context.getApplicationContext());
        return instance;
    }

    /** Runs onReady once the engine is up: at once when it is, else when it has started. */
    public void requestStart(boolean start, Runnable onReady) {
        if (!start) return;
        if (ready) {
            onReady.run();
            return;
        }
        pendingStart = onReady;
        // The engine is built once; while it initialises, further calls only swap pendingStart.
        if (engine == null) engine = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        // Any status other than SUCCESS leaves ready false, so the parked callback is dropped and
        // listeners only hear a stop.
        ready = status == TextToSpeech.SUCCESS;
        Runnable start = pendingStart;
        pendingStart = null;
        if (!ready) {
            notifyStopped();
            return;
        }
        engine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                main.post(() -> {
                    // The list is copied so a listener can add or remove itself while it is
                    // called.
                    for (TtsListener l : new ArrayList<>(listeners)) l.onTtsStarting();
                    // current is called only if it is not also registered, so it never hears the
                    // same start twice.
                    if (current != null && !listeners.contains(current)) current.onTtsStarting();
                });
            }

            @Override
            public void onDone(String utteranceId) {
                main.post(TtsManager.this::notifyStopped);
            }

            @Override
            public void onError(String utteranceId) {
                main.post(TtsManager.this::notifyStopped);
            }
        });
        if (start != null) start.run();
    }

    /** Reads the text aloud for the listener, instead of anything being read. */
    public void speak(Context context, CharSequence text, TtsListener listener) {
        // Before init, or with null text, nothing is spoken and speaking keeps its old value.
        if (!ready || text == null) return;
        current = listener;
        speaking = true;
        // QUEUE_FLUSH cuts off whatever was being read, and every utterance uses the same id.
        engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "article");
    }

    /** Reads the article aloud for the listener. */
    public void play(Context context, StoryCard article, TtsListener listener) {
        speak(context, article.getSpeechText(), listener);
    }

    public void stop(Context context) {
        // When nothing is speaking, listeners get no stop event.
        if (!speaking) return;
        if (engine != null) engine.stop();
        notifyStopped();
    }

    public boolean isPlaying() {
        return speaking;
    }

    private void notifyStopped() {
        speaking = false;
        TtsListener last = current;
        current = null;
        for (TtsListener l : new ArrayList<>(listeners)) l.onTtsStopped();
        if (last != null && !listeners.contains(last)) last.onTtsStopped();
    }

    public void addListener(TtsListener listener) {
        // A listener added twice is kept once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(TtsListener listener) {
        listeners.remove(listener);
    }
}
