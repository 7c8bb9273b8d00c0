package unnamed

class ClassReference(private val jClass: Class<*>, private val moduleName: String) : ClassHolder {

    override fun equals(other: Any?) = other is ClassReference && jClass == other.type
    override fun hashCode() = jClass.hashCode()

    override fun toString(): String = "$jClass (Kotlin reflection is not available)"

    override val type: Class<*> get() = jClass
}
