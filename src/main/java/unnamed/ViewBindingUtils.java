/*
 * Forwards required view lookups to Butterknife's internal Utils, which fail with a message naming
 * who when the id is not found.
 */
package unnamed;

import android.view.View;

import butterknife.internal.Utils;

/**
 * The view lookups of the hand-written view bindings: Butterknife's own.
 */
public final class ViewBindingUtils {
    private ViewBindingUtils() {
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static View findRequiredView(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }
}
