/*
 * Creates Converter objects for cut and convert jobs, returning null below Lollipop, where the
 * native library is not loaded, so callers must check for null.
 */
package com.solsalia.naudio.convert;

import android.os.Build;

public class ConverterFactory {
    public ConverterFactory() {

    }

    public Converter cut(String src, String dest) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new Converter(Converter.CUT, src, dest);
        }
        return null;
    }

    public Converter convert(String src, String dest) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new Converter(Converter.CONVERT, src, dest);
        }
        return null;
    }
}
