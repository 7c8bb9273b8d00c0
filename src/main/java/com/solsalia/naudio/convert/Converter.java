/*
 * Runs one native audio job on a background thread and reports to a listener. start() launches
 * ConvertThread, which starts a ProgressPoller thread and then calls the native convert(). On a 0
 * result it waits with waitforIt() before reporting completion; otherwise it reports an error, and
 * destroy() runs in both cases. The poller reads getProgress() once a second and forwards changed
 * values until the shared complate flag is set.
 */
package com.solsalia.naudio.convert;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Converter {
    public static final int DECODE = 0;
    public static final int ENCODE = 1;
    public static final int CUT = 2;
    public static final int CONVERT = 3;
    public static final int RECORD = 4;

    private static final String TAG = "AudioConv-Dec";
    static {
        // The native library is loaded only on Lollipop or newer, matching the @TargetApi level;
        // ConverterFactory returns null below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            System.loadLibrary("audio-recorder");
        }
    }

    private static final int MSG_ON_START = 0x2;
    private static final int MSG_WAIT_COMPLATE = 0x3;

    private Thread thread;
    private long nctx;
    private String srcFilePath;
    private String tgtFilePath;
    private long rangeStart;
    private long rangeEnd;
    private OnConvertCompleteListener listener;
    private int action;
    private boolean complate = false;

    public class ConvertThread extends Thread implements Runnable {

        public class ProgressPoller implements Runnable {
            @Override
            public void run() {
                // Starting at 0 means a progress of 0 is never reported: for readings 0, 0, 40,
                // 40, 75, only 40 and 75 reach the listener.
                long lastProgress = 0;
                while (true) {
                    long p = getProgress();
                    // The reading taken just before the flag is seen as set is dropped, so the
                    // last progress value may not be reported.
                    if (complate) {
                        break;
                    } else {
                        if (lastProgress != p) {
                            onProgressUpdate(p);
                            lastProgress = p;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void run() {
            Thread progressThread = new Thread(new ProgressPoller());
            progressThread.start();

            // A return of 0 means success. waitforIt() runs before the flag is set, so the poller
            // keeps reporting until it returns. An error ends the poller too.
            if (convert() == 0) {
                waitforIt();
                complate = true;
                onComplete();
            } else {
                complate = true;
                onError();
            }
            // destroy() runs after the listener callback, on both the success and the error path.
            destroy();
        }

    }

    public native void prepare();

    private native void destroy();

    private native int convert();

    public native long getProgress();

    public native int stop();

    private native void waitforIt();


    public Converter(int action, String src, String tgt) {
        srcFilePath = src;
        tgtFilePath = tgt;
        // Both ends stay -1 unless setRange is called.
        rangeStart = -1;
        rangeEnd = -1;
        this.action = action;
    }

    private void onComplete() {
        if(listener != null) {
            listener.onConvertComplete(srcFilePath, tgtFilePath);
        }
    }

    private void onError() {
        if(listener != null) {
            listener.onConvertError();
        }
    }

    private void onProgressUpdate(long p) {
        if(listener != null) {
            listener.onProgress(p);
        }
    }

    public void setOnConvertCompleteListener(OnConvertCompleteListener l) {
        listener = l;
    }

    public void setRange(long start, long end) {
        rangeStart = start;
        rangeEnd = end;
    }

    /**
     * Each call starts a new ConvertThread with its own ProgressPoller.
     */
    public void start() {
        thread = new ConvertThread();
        thread.start();
    }

}
