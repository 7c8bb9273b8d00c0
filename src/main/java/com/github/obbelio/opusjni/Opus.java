/*
 * Wraps a native encoder: opusjni loads only if OpusLoader.enabled is set; open takes a bitrate
 * and close returns nothing.
 */
package com.github.obbelio.opusjni;

import unnamed.OpusLoader;

public class Opus {
    static {
        if (OpusLoader.enabled)
            System.loadLibrary("opusjni");
    }

    private long handle;

    public native void open(int sampleRate, int channels, int bitrate);

    public native byte[] encode(short[] buf, int offset, int len);

    public native void close();
}
