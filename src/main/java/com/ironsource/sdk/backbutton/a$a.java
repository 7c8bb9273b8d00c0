package com.ironsource.sdk.backbutton;

import com.ironsource.sdk.g.d;

// Switch map for the back button states
public final class a$a {
    public static final int[] a_10 = new int[((d.a) null).a().length];

    static {
        // Each slot is set in its own try, so a NoSuchFieldError leaves only that slot at 0.
        try {
            a_10[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            int value = ((d.a) null).a;
            a_10[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            int value = ((d.a) null).a;
            a_10[2] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
