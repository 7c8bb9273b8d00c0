package unnamed

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal object ViewModelExtrasProvider {
    /**
     * Owners without a default factory get CreationExtras.Empty instead of null.
     */
    inline fun getCreationExtras(owner: ViewModelStoreOwner): CreationExtras =
        when (owner) {
        is HasDefaultViewModelProviderFactory -> owner.defaultViewModelCreationExtras
        else -> CreationExtras.Empty
    }
}
