/*
 * A reward as a value type: its name and amount, compared field by field as a data class.
 */
package unnamed

/**
 * toString prints the name RewardItem.
 */
data class AdReward(val name: String?, val amount: Int) {
    override fun toString(): String = "RewardItem(name=$name, amount=$amount)"
}
