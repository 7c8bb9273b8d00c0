/*
 * Wraps a native encoder: lamejni loads only when LameLoader.enabled is set, and open, encode and
 * close run natively.
 */
package com.github.obbelio.lamejni;

import unnamed.LameLoader;

public class Lame {
    static {
        if (LameLoader.enabled)
            System.loadLibrary("lamejni");
    }

    private long handle;

    public native void open(int samplerate, int channels, int mode, int quality);

    public native byte[] encode(short[] buf, int offset, int len);

    public native byte[] close();
}
