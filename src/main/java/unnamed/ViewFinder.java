/*
 * Gives the same Butterknife forwarding as ViewBindingUtils under more names; every lookup here is
 * a required one, findView and findViewAsType included, so a missing view fails rather than coming
 * back null.
 */
package unnamed;

import android.view.View;

import butterknife.internal.Utils;

/**
 * The view lookups of the hand-written view bindings, under the names the adapter and screen
 * bindings use: Butterknife's own.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static <T> T findViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static View findRequiredView(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    /**
     * Although it shares findRequiredView's name, this overload with a Class casts the view to
     * that type.
     */
    public static <T> T findRequiredView(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static View findView(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }
}
