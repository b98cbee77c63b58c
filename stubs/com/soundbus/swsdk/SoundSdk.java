/*
 * Stand-in for the sound-code SDK's SoundSdk (the SDK listens on the microphone and runs a
 * proprietary decoder, neither of which is here). It lets the code run: start and stop only keep
 * the recording state, and a result reaches the app only through the listener it set, as the
 * decoder would deliver it; getSoundListener() hands that listener to whatever plays the decoder
 * (e.g. a test).
 */
package com.soundbus.swsdk;

import com.soundbus.swsdk.bean.SoundData;

public class SoundSdk {

    public interface onSoundListener {
        void onUpdateResFinish();

        void onReceive(String result, SoundData soundData);
    }

    private static final SoundSdk INSTANCE = new SoundSdk();

    private onSoundListener soundListener;
    private boolean recording;
    private boolean resolving;

    public static SoundSdk getInstance() {
        return INSTANCE;
    }

    public void setSoundListener(onSoundListener listener) {
        this.soundListener = listener;
    }

    public onSoundListener getSoundListener() {
        return soundListener;
    }

    /** Starts listening; 0 means listening has started. */
    public int start() {
        recording = true;
        return 0;
    }

    public void stop() {
        recording = false;
        resolving = false;
    }

    public boolean isResolving() {
        return resolving;
    }

    public boolean isRecording() {
        return recording;
    }
}
