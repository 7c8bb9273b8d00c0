/*
 * Plays and inspects audio through the native audio-recorder library as a singleton HandlerThread.
 * Commands such as audioPlay post messages to a handler on the editor thread, which makes the
 * native playback calls one at a time. Native code reports state through the static updateMsg,
 * which routes to the current instance. Code 0 starts a thread sending position updates to the
 * listener about every millisecond, and code 1 stops it.
 */
package com.solsalia.naudio.editor;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Audio editor and player backed by the native audio-recorder library.
 */

public class Editor extends HandlerThread {

    /**
     * Messages for handling playback, see handleMessage(Message msg)
     */
    public static final int MSG_START = 0;
    public static final int MSG_PAUSE = 1;
    public static final int MSG_STOP = 2;
    public static final int MSG_QUIT = 3;
    float[] values;
    private Handler handler;
    private static Editor instance = null;
    private boolean isStarted;
    private static final String TAG = "NAudio_Editor";
    private Thread updateThread;
    private EditorPlaybackListener listener;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            System.loadLibrary("audio-recorder");
        }
    }

    // Native object
    private long nativeObj = 0;

    // native functions
    public native int open();

    public native void nativeDestroy();

    public native int getCurrentFrame();

    public native int getFrameCount();

    public native int getMaxFrameValue();

    public native int getFrameValue(int frame);

    public native boolean isPlaying();

    public native int getStreamState();

    public native int seekFrame(int requestedFrame);

    private native void playbackStart();

    private native void playbackPause();

    private native void playbackStop();

    private Editor() {
        super("Editor");
    }

    /**
     * An existing instance is only asked to quit through its message queue, so its native teardown
     * happens later on its own thread while the new Editor is returned unstarted.
     */
    public static synchronized Editor createInstance() {
        if (instance != null) {
            instance.onDestroy();
            instance = null;
        }

        instance = new Editor();

        return instance;
    }

    /**
     * A lazily created instance is not started, so the caller still has to call start() before
     * sending commands.
     */
    public static synchronized Editor getInstance() {
        if (instance == null) {
            createInstance();
        }

        return instance;
    }

    public static synchronized void clearInstance() {
        if (instance != null) {
            instance.onDestroy();
            instance = null;
        }
    }

    @Override
    public void onLooperPrepared() {
        // Creating the handler here, on the editor thread once its looper exists, means later
        // calls to handler() only return it.
        handler();
    }

    /**
     * The handler is bound to this thread's looper, so all native playback calls run in sequence
     * on the editor thread. A call right after start() waits here for the looper.
     */
    private synchronized Handler handler() {
        if (handler == null) {
            handler = new HandleMessages(getLooper());
        }
        return handler;
    }

    public class HandleMessages extends Handler {

        public HandleMessages(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Editor.this.handleMessage(msg);
        }
    }

    /**
     * Handle player thread messages
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_START:
            playbackStart();
            break;

        case MSG_PAUSE:
            playbackPause();
            break;

        case MSG_STOP:
            playbackStop();
            break;

        case MSG_QUIT:
            // Quit tears down the native object first and then stops the looper, so messages
            // posted afterwards are not handled.
            nativeDestroy();
            nativeObj = 0;
            quit();
            break;
        }

    }

    public class UpdateMsgThread implements Runnable {

        @Override
        public void run() {
            // Polls about every millisecond while isStarted holds; onUpdateMsg(1) clears the flag,
            // and an interrupt also ends the loop.
            while (isStarted) {

                try {
                    Thread.sleep(1);

                    onPlaybackUpdate(false);

                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    private void onUpdateMsg(int msg) {

        // Code 0 begins playback updates and code 1 ends them; any other code is only forwarded to
        // the listener.
        if (msg == 0) {
            isStarted = true;
            updateThread = new Thread(new UpdateMsgThread());
            updateThread.start();

        } else if (msg == 1) {
            isStarted = false;

            try {
                // Joining before the listener is told means no update from this thread arrives
                // after the stop state change.
                updateThread.join();
            } catch (InterruptedException e) {
                updateThread = null;
            }

        }
        if (listener != null) {

            listener.onStateChanged(msg);
        }
    }

    /**
     * Called from native code to report a playback state change.
     */
    public static void updateMsg(int msg) {
        if (instance != null) {
            instance.onUpdateMsg(msg);
        }
    }

    /**
     * Forwards to the current instance's listener with toBeginning false; does nothing when no
     * instance exists.
     */
    public static void updatePlayback() {
        if (instance != null) {

            instance.onPlaybackUpdate();
        }
    }

    public void setPlaybackListener(final EditorPlaybackListener listener) {

        this.listener = listener;
    }

    public void seekBeginning() {
        // The seek runs directly on the calling thread rather than through the handler, then the
        // listener is told with true.
        seekFrame(0);
        onPlaybackUpdate(true);
    }

    private void onPlaybackUpdate() {
        onPlaybackUpdate(false);
    }

    private void onPlaybackUpdate(boolean toBeginning) {
        if (listener != null) {
            listener.onPlaybackChanged(toBeginning);
        }
    }

    /**
     * The handler needs the looper that start() prepares. Calling this, audioPlay, audioPause or
     * audioStop before start() throws NullPointerException.
     */
    public void onDestroy() {
        handler().sendEmptyMessage(MSG_QUIT);
    }

    public void audioPlay() {
        handler().sendEmptyMessage(MSG_START);
    }

    public void audioPause() {

        handler().sendEmptyMessage(MSG_PAUSE);
    }

    public void audioStop() {
        handler().sendEmptyMessage(MSG_STOP);
    }

    public float[] getValues() {

        // Built once from the native frame data and reused afterwards; with 0 frames it stays
        // empty and is rebuilt on each call. For frame values 5, 9, 2 it holds 5.0, 9.0, 2.0.
        if (values == null || values.length == 0) {
            values = new float[getFrameCount()];

            for (int j = 0; j < getFrameCount(); j++) {
                values[j] = getFrameValue(j);
            }
        }

        return values;

    }
}
