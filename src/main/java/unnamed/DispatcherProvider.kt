package unnamed

object DispatcherProvider {
    @JvmStatic
    val mainDispatcher: TaskDispatcher = MainTaskDispatcher

    @JvmField
    val ioDispatcher: TaskDispatcher = IoTaskDispatcher

    @JvmStatic
    val unconfinedDispatcher: TaskDispatcher = UnconfinedTaskDispatcher

    /**
     * Computed on each read, so it always reflects the loader's current provider.
     */
    @JvmStatic
    val scopeProvider: ScopeProvider
        get() = ScopeProviderLoader.provider
}
