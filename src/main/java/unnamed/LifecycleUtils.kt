package unnamed

import androidx.lifecycle.c

object LifecycleUtils {
    /**
     * owner is never used: every call returns the same ViewModelRepositoryFactory.
     */
    @JvmStatic
    fun getRepository(owner: c): ViewModelFactories = ViewModelFactories.ViewModelRepositoryFactory
}
