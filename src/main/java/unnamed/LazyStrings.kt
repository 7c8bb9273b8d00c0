package unnamed

import kotlin.jvm.internal.Lambda

object LazyStrings {
    private val lazyA by lazy(LazyStringG)
    private val lazyB by lazy(LazyStringA)
    private val lazyC by lazy(LazyStringC)
    private val lazyD by lazy(LazyStringD)
    private val lazyE by lazy(LazyStringB)
    private val lazyF by lazy(LazyStringE)
    private val lazyG by lazy(LazyStringF)

    val stringB get() = lazyB
    val stringE get() = lazyE
    val stringC get() = lazyC
    val stringD get() = lazyD
    val stringF get() = lazyF
    val stringG get() = lazyG

    private object LazyStringA : Lambda<String>(0), Function0<String> {
        override fun invoke() = StringDecryptor.decrypt("")
    }

    private object LazyStringB : Lambda<String>(0), Function0<String> {
        override fun invoke() = StringDecryptor.decrypt("")
    }

    private object LazyStringC : Lambda<String>(0), Function0<String> {
        override fun invoke() = StringDecryptor.decrypt("")
    }

    private object LazyStringD : Lambda<String>(0), Function0<String> {
        override fun invoke() = StringDecryptor.decrypt("")
    }

    private object LazyStringE : Lambda<String>(0), Function0<String> {
        override fun invoke() = StringDecryptor.decrypt("")
    }

    private object LazyStringF : Lambda<String>(0), Function0<String> {
        override fun invoke() = StringDecryptor.decrypt("")
    }

    private object LazyStringG : Lambda<String>(0), Function0<String> {
        override fun invoke() = StringDecryptor.decrypt("")
    }
}
