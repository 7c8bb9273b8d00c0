/*
 * Wraps a native encoder whose open takes a float quality; vorbisjni loads only while
 * VorbisLoader.enabled is set.
 */
package com.github.obbelio.vorbisjni;

import unnamed.VorbisLoader;

public class Vorbis {
    static {
        if (VorbisLoader.enabled) {
            System.loadLibrary("vorbisjni");
            VorbisLoader.enabled = false; // load the native library only once
        }
    }

    /**
     * No Java code here touches handle; only the native methods can use it.
     */
    private long handle;

    public native void open(int samplerate, int channels, float quality);

    public native byte[] encode(short[] buf, int offset, int len);

    public native void close();
}
