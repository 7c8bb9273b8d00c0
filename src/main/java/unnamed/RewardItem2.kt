package unnamed

/**
 * toString prints the name RewardItem instead of RewardItem2.
 */
data class RewardItem2(val name: String?, val amount: Int) {
    override fun toString(): String = "RewardItem(name=$name, amount=$amount)"
}
