package unnamed

object ActiveState : State {
    /**
     * This singleton state prints as the fixed label "Active".
     */
    override fun toString(): String {
        return "Active"
    }
}
