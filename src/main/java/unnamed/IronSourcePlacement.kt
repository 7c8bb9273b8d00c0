package unnamed

/**
 * Every field has a default, so the no-argument form gives id 0, null names, false and amount 0.
 */
data class IronSourcePlacement(
        /**
         * @return The placement id.
         */
        val placementId: Int = 0,
        /**
         * @return The placement name.
         */
        val placementName: String? = null,
        /**
         * @return true if the placement is default, false otherwise.
         */
        val isDefault: Boolean = false,
        /**
         * @return The reward name.
         */
        val rewardName: String? = null,
        /**
         * @return The reward amount.
         */
        val rewardAmount: Int = 0
) {

    /**
     * Overrides the data-class output and labels fields with m-prefixed names, not the property
     * names.
     */
    override fun toString(): String {
        return "IronSourcePlacement(" +
                "mPlacementId=" + placementId +
                ", mPlacementName=" + placementName +
                ", mIsDefault=" + isDefault +
                ", mRewardName=" + rewardName +
                ", mRewardAmount=" + rewardAmount +
                ")"
    }
}
