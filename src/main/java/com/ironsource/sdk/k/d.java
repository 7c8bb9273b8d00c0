package com.ironsource.sdk.k;

import android.os.Handler;

import com.ironsource.environment.e.a;
import com.ironsource.sdk.utils.IronSourceStorageUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import unnamed.DownloadRunnable;
import unnamed.FileDownloader;

/**
 * One shared instance is built through a(String, a, JSONObject). a() clears it, so the next call
 * builds a fresh one.
 */
public final class d {

    public Thread a_4;
    public final String b;
    public final JSONObject a_6;

    public c a_5;
    public static d a_10;

    /**
     * Every construction deletes and recreates the temp folder, so files left by an earlier
     * instance are lost.
     */
    public d(String basePath, a looper, JSONObject config) {
        this.b = basePath;
        a_5 = new c(a.a());
        this.a_6 = config;
        IronSourceStorageUtils.deleteFolder(c());
        IronSourceStorageUtils.makeDir(c());
    }

    /**
     * Later calls return the existing instance and ignore their arguments, including the config.
     */
    public static synchronized d a(String basePath, a looper, JSONObject config) {
        if (a_10 == null) {
            a_10 = new d(basePath, looper, config);
        }

        return a_10;
    }

    public static Thread b(FileDownloader downloader, Handler handler) {
        DownloadRunnable downloadRunnable = new DownloadRunnable(downloader, handler);
        return new Thread(downloadRunnable);
    }

    /**
     * The path is rebuilt from b on each call. It is the folder the constructor wipes.
     */
    public final String c() {
        return IronSourceStorageUtils.buildAbsolutePathToDirInCache(b, "temp");
    }

    // Timeouts are given in seconds; non-positive values fall back to the config
    public Thread a(com.ironsource.sdk.h.c request, String destination, int connTimeout, int readTimeout, Handler handler) {
        if (connTimeout <= 0) {
            connTimeout = a_6.optInt("connectionTimeout", 5);
        }

        if (readTimeout <= 0) {
            readTimeout = a_6.optInt("readTimeout", 5);
        }

        // Seconds become milliseconds, for example 5 becomes 5000. The thread is returned
        // unstarted and is not stored in a_4.
        return b(new FileDownloader(request, destination,
                                                      (int) TimeUnit.SECONDS.toMillis(connTimeout),
                                                      (int) TimeUnit.SECONDS.toMillis(readTimeout),
                                                      c()), handler);
    }

    /**
     * This is true only while the thread started by a(request, destination) runs. Threads returned
     * by the other a(...) are not tracked.
     */
    public final boolean b() {
        Thread thread = a_4;
        return thread != null && thread.isAlive();
    }

    /**
     * Clears the shared instance, then clears a_5's field a and a_5 itself. Later downloads
     * started on this object pass a null Handler.
     */
    public final synchronized void a() {
        a_10 = null;

        if (a_5 != null) {
            a_5.a = null;
            a_5 = null;
        }
    }

    /**
     * Starts at once with the config timeouts, 5 s each by default. The thread is kept in a_4 for
     * b(), and a_5 is passed as the Handler.
     */
    public final void a(com.ironsource.sdk.h.c request, String destination) {
        int connTimeout = a_6.optInt("connectionTimeout", 5);
        int readTimeout = a_6.optInt("readTimeout", 5);

        a_4 = b(new FileDownloader(request, destination,
                                                          (int) TimeUnit.SECONDS.toMillis(connTimeout),
                                                          (int) TimeUnit.SECONDS.toMillis(readTimeout),
                                                          c()), a_5);
        a_4.start();
    }
}
