package unnamed

import androidx.lifecycle.Lifecycle

/**
 * Lets callers reach a component's Lifecycle without depending on its concrete type.
 */
public interface LifecycleProvider {
    /**
     * @return the lifecycle of this component
     */
    public val lifecycle: Lifecycle
}
