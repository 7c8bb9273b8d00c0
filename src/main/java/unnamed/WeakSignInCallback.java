package unnamed;

import com.google.android.gms.common.api.internal.zaaw;
import com.google.android.gms.signin.internal.zac;
import com.google.android.gms.signin.internal.zak;

import java.lang.ref.WeakReference;

/**
 * Forwards sign-in results to a weakly referenced {@link zaaw}.
 */
public final class WeakSignInCallback extends zac {

    // Weak reference so this callback does not keep the target alive.
    public final WeakReference<zaaw> callbackRef;

    /**
     * @param callback The target to be notified of the sign-in result.
     */
    public WeakSignInCallback(zaaw callback){
        this.callbackRef = new WeakReference<>(callback);
    }

    /**
     * Hands the sign-in result to the target if it is still reachable.
     * @param resultData The result of the sign-in attempt.
     */
    @Override
    public final void zab(zak resultData) {
        // The reference is read once into a local, so the target cannot be cleared between the
        // null check and its use.
        final zaaw callback = callbackRef.get();

        // If the target has been collected, there's nothing to do.
        if(callback == null){
            return;
        }

        // The same target is passed as two separate arguments.
        zaaw.m(callback).f(new SignInResultTask(this, callback, callback, resultData));
   }
}
