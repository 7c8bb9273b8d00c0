package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import unnamed.BoundedCache;

public final class zak extends BoundedCache<Object, Drawable> {

    public zak() {
        // Passes 10 to BoundedCache as the fixed size bound for these drawables.
        super(10);
    }

}
