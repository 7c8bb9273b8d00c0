/*
 * Holds one process-wide set of ad settings that applyConfig fills from an AdSettings object and
 * that other code then reads through the flag and ID properties. applyConfig copies the top-level
 * fields, then uses the provider string to pick one provider block. From that block it copies each
 * present unit's ID into that provider's string field and the unit's enabled flag into one of the
 * shared boolean slots. The same slots carry different units for different providers, so what a
 * slot means depends on which provider was loaded last. Nothing is cleared between calls, so
 * fields a later call does not touch keep their earlier values.
 */
package unnamed

object AdConfig {
    /**
     * JvmName renames the generated getter so it does not clash on the JVM with the isEnabled()
     * function below, which compiles to the same signature.
     */
    @get:JvmName("enabledFlag")
    var isEnabled = false

    // The main screen's names.
    val isAdMobActivated: Boolean get() = isEnabled
    val adNetwork: String get() = provider

    /**
     * statusCode, typeCode and level are copied straight from the config on each non-null
     * applyConfig call.
     */
    var statusCode = 0
    var typeCode = 0
    var isDefault = false
    var level = 0


    /**
     * Enabled flags shared by every provider: for example isPaused holds ironSource's token unit,
     * FAN's interstitial unit, MAX's interstitial unit, AdMob's native unit or Unity's extra unit.
     * isOptional and isHidden are set only by the "fan" branch, and isLocked only by the "fan",
     * "max" and "admob" branches.
     */
    var isOptional = false
    var isLocked = false
    var isHidden = false

    var isActive = false
    var isPaused = false
    /**
     * isCompleted is written only in the "max" and "admob" branches, so after any other provider
     * it keeps its default or an earlier value.
     */
    var isCompleted = false

    /** The rewarded unit's flag, which applyConfig stores as isPaused. */
    val isRewardedEnabled: Boolean get() = isPaused

    /**
     * Renamed for the same reason as enabledFlag, because the default getter would clash with
     * getProvider() below.
     */
    @get:JvmName("providerName")
    var provider: String = ""

    fun isEnabled() = isEnabled
    fun getProvider() = provider


    /**
     * Each provider's ID fields are written only by that provider's branch in applyConfig;
     * unityPlacementId is not written anywhere in this object.
     */
    var ironsourceId: String = ""
    var ironsourceKey: String = ""
    var ironsourceSecret: String = ""
    var ironsourceToken: String = ""


    var unityId: String = ""
    var unityKey: String = ""
    var unityToken: String = ""
    var unityExtra: String = ""
    var unityPlacementId: String = ""


    var admobId: String = ""
    var admobBannerId: String = ""
    var admobInterstitialId: String = ""
    var admobRewardedId: String = ""
    var admobNativeId: String = ""


    var maxRewardedId: String = ""
    var maxId: String = ""
    var maxKey: String = ""
    var maxBannerId: String = ""
    var maxInterstitialId: String = ""


    var fanId: String = ""
    var fanKey: String = ""
    var fanToken: String = ""
    var fanExtra: String = ""
    var fanBanner: String = ""
    var fanInterstitial: String = ""


    /**
     * With a non-null config this reports DONE even when providers is null or the provider string
     * matches no branch; FAILED is reported only for a null config, which leaves every field
     * unchanged. The callback runs synchronously on the caller's thread. For example, provider
     * "max" with an enabled interstitial unit sets maxInterstitialId and isPaused = true, so
     * isRewardedEnabled then reads true.
     */
    fun applyConfig(config: AdSettings?, callback: ((LoadState) -> Unit)?) {
        if (config != null) {
            provider = config.provider.toString()
            isEnabled = config.isEnabled
            statusCode = config.statusCode
            typeCode = config.typeCode
            level = config.level

            config.providers?.let { adProviders ->
                when (provider) {
                    "ironsource" -> {
                        adProviders.ironSource?.let { ironsrc ->
                            ironsourceId = ironsrc.id.toString()

                            // Each unit is optional: when a unit is missing, its ID field and its
                            // flag slot both stay as they were.
                            ironsrc.keyUnit?.let {
                                it.unitId.let { ironsourceKey = it.toString() }
                                isDefault = it.isEnabled
                            }
                            ironsrc.secretUnit?.let {
                                it.unitId.let { ironsourceSecret = it.toString() }
                                isActive = it.isEnabled
                            }
                            ironsrc.tokenUnit?.let {
                                it.unitId.let { ironsourceToken = it.toString() }
                                isPaused = it.isEnabled
                            }

                        }
                    }
                    "fan" -> {
                        adProviders.fan?.let { fan ->
                            fan.idUnit?.let {
                                it.unitId.let { fanId = it.toString() }
                                isDefault = it.isEnabled
                            }
                            fan.keyUnit?.let {
                                it.unitId.let { fanKey = it.toString() }
                                isLocked = it.isEnabled
                            }
                            fan.tokenUnit?.let {
                                it.unitId.let { fanToken = it.toString() }
                                isOptional = it.isEnabled
                            }
                            fan.extraUnit?.let {
                                it.unitId.let { fanExtra = it.toString() }
                                isHidden = it.isEnabled
                            }
                            fan.bannerUnit?.let {
                                it.unitId.let { fanBanner = it.toString() }
                                isActive = it.isEnabled
                            }
                            fan.interstitialUnit?.let {
                                it.unitId.let { fanInterstitial = it.toString() }
                                isPaused = it.isEnabled
                            }
                        }
                    }
                    "max" -> {
                        adProviders.max?.let { max ->
                            max.idUnit?.let {
                                it.unitId.let { maxId = it.toString() }
                                isDefault = it.isEnabled
                            }
                            max.keyUnit?.let {
                                it.unitId.let { maxKey = it.toString() }
                                isLocked = it.isEnabled
                            }

                            max.bannerUnit?.let {
                                it.unitId.let { maxBannerId = it.toString() }
                                isActive = it.isEnabled
                            }
                            max.interstitialUnit?.let {
                                it.unitId.let { maxInterstitialId = it.toString() }
                                isPaused = it.isEnabled
                            }
                            max.rewardedUnit?.let {
                                it.unitId.let { maxRewardedId = it.toString() }
                                isCompleted = it.isEnabled
                            }
                        }
                    }
                    "admob" -> {
                        adProviders.admob?.let { admob ->

                            admob.bannerUnit?.let {
                                it.unitId.let { admobBannerId = it.toString() }
                                isDefault = it.isEnabled
                            }
                            admob.interstitialUnit?.let {
                                it.unitId.let { admobInterstitialId = it.toString() }
                                isLocked = it.isEnabled
                            }
                            admob.rewardedUnit?.let {
                                it.unitId.let { admobRewardedId = it.toString() }
                                isActive = it.isEnabled
                            }
                            admob.nativeUnit?.let {
                                it.unitId.let { admobNativeId = it.toString() }
                                isPaused = it.isEnabled
                            }
                            admob.idUnit?.let {
                                it.unitId.let { admobId = it.toString() }
                                isCompleted = it.isEnabled
                            }
                        }
                    }
                    "unity" -> {
                        adProviders.unity?.let { unity ->
                            unity.id.let { unityId = it.toString() }
                            unity.keyUnit?.let {
                                it.unitId.let { unityKey = it.toString() }
                                isDefault = it.isEnabled
                            }
                            unity.tokenUnit?.let {
                                it.unitId.let { unityToken = it.toString() }
                                isActive = it.isEnabled
                            }
                            unity.extraUnit?.let {
                                it.unitId.let { unityExtra = it.toString() }
                                isPaused = it.isEnabled
                            }

                        }
                    }
                }
            }

            callback?.invoke(LoadState.DONE)

        } else callback?.invoke(LoadState.FAILED)
    }

    enum class LoadState {
        DONE,
        FAILED
    }


}
