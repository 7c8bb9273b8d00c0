package unnamed;

import com.google.android.gms.common.internal.zas;

/**
 * Implements zas and adds no members of its own.
 */
public final class EmptyCallbacks implements zas {
}
