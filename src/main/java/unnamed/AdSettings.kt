package unnamed

/**
 * One entry of the "audiences" list on the content host: the ad settings of one app.
 */
class AdSettings(
    @field:JsonName("package_name") val packageName: String? = null,
    @field:JsonName("provider") val provider: String? = null,
    @field:JsonName("enabled") val isEnabled: Boolean = false,
    @field:JsonName("status_code") val statusCode: Int = 0,
    @field:JsonName("type_code") val typeCode: Int = 0,
    @field:JsonName("level") val level: Int = 0,
    @field:JsonName("providers") val providers: AdProviders? = null
)

class AdProviders(
    @field:JsonName("ironsource") val ironSource: AdUnits? = null,
    @field:JsonName("fan") val fan: AdUnits? = null,
    @field:JsonName("max") val max: AdUnits? = null,
    @field:JsonName("admob") val admob: AdUnits? = null,
    @field:JsonName("unity") val unity: AdUnits? = null
)

/**
 * The units of one provider; each is a placement with its enabled flag.
 */
class AdUnits(
    @field:JsonName("id") val id: String? = null,
    @field:JsonName("id_unit") val idUnit: PlacementName? = null,
    @field:JsonName("key_unit") val keyUnit: PlacementName? = null,
    @field:JsonName("secret_unit") val secretUnit: PlacementName? = null,
    @field:JsonName("token_unit") val tokenUnit: PlacementName? = null,
    @field:JsonName("extra_unit") val extraUnit: PlacementName? = null,
    @field:JsonName("banner_unit") val bannerUnit: PlacementName? = null,
    @field:JsonName("interstitial_unit") val interstitialUnit: PlacementName? = null,
    @field:JsonName("rewarded_unit") val rewardedUnit: PlacementName? = null,
    @field:JsonName("native_unit") val nativeUnit: PlacementName? = null
)
