package unnamed

/**
 * Holds a Class and its initializer. a() and b() return them unchanged.
 */
class zk2<T : yk2>(
    clazz: Class<T>,
    initializer: (uu) -> T
) {
    @JvmField
    val a: Class<T> = clazz

    @JvmField
    val a_4: (uu) -> T = initializer

    fun a(): Class<T> = a

    fun b(): (uu) -> T = a_4
}
