package com.ironsource.sdk.backbutton;

import android.app.Activity;
import android.content.Context;

import com.ironsource.sdk.controller.A;
import com.ironsource.sdk.g.d;
import com.ironsource.sdk.utils.b;

public final class a {

    /**
     * Returns true only when the stored state selects the forwarding case and forwarding throws
     * nothing. Every other state returns false.
     */
    public static boolean a(Activity activity) {
        // An absent key reads as "2", which takes the last branch. A non-numeric value throws
        // here, outside the try.
        int backButtonState = Integer.parseInt(b.a().a_4.getString("back_button_state", "2"));
        int finalActionEnum;

        if (backButtonState == 0) {
            finalActionEnum = ((d.a) null).a;
        } else if (backButtonState == 1) {
            finalActionEnum = ((d.a) null).b;
        } else {
            finalActionEnum = ((d.a) null).c;
        }

        // Only the third state forwards the back press to the controller
        switch (a$a.a_10[finalActionEnum - 1]) {
            case 3:
                try {
                    A controllerManager = (A) com.ironsource.sdk.d.b.a((Context) activity).a_6.a_10;
                    // A null controller skips the send but still returns true.
                    if (controllerManager != null) {
                        controllerManager.b(A.b("nativeNavigationPressed",
                                A.a("action", "back", null, null, null, null, null, null, null, false)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            default:
                return false;
        }
    }
}
