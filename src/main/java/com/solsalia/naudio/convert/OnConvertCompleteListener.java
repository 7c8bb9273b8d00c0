/*
 * Converter callbacks; progress comes from a separate poller thread.
 */
package com.solsalia.naudio.convert;

public interface OnConvertCompleteListener {
    public void onConvertComplete(String src, String tgt);
    public void onConvertError();
    public void onProgress(long p);
}
