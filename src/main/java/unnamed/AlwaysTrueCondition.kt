package unnamed

/**
 * A condition whose a() is always true; d() returns this same instance.
 */
class AlwaysTrueCondition : mx0(), ip0 {
    override fun a(): Boolean {
        return true
    }

    override fun d(): AlwaysTrueCondition = this

    override fun toString(): String {
        return super.toString()
    }
}
