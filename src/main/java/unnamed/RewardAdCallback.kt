/*
 * Chains ad callbacks so failures fall through onAdError and onAdFailedToLoad to onNumberReceived,
 * and closing reaches onAdDismissed.
 */
package unnamed

abstract class RewardAdCallback : CallEventAdapter() {
    open fun onUserEarnedReward(reward: AdReward) {}

    open fun onAdDismissed() {}

    open fun onRewardedAdClosed() = onAdDismissed()

    override fun onAdFailed(message: String?) = onAdError(message)
    open fun onAdError(message: String?) = onAdFailedToLoad(message)
    open fun onAdFailedToLoad(message: String?) = onNumberReceived(message)
}
