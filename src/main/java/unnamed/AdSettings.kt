/*
 * Gson models of the ad settings JSON. Each app entry carries its provider, flags and levels, and
 * nests one group of units per provider. Gson fills each field by its SerializedName key. Every
 * constructor parameter has a default, so Kotlin also generates a no-argument constructor. A key
 * missing from the JSON therefore keeps its default: null, false or 0.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * One entry of the "audiences" list on the content host: the ad settings of one app.
 */
class AdSettings(
    @field:SerializedName("package_name") val packageName: String? = null,
    @field:SerializedName("provider") val provider: String? = null,
    @field:SerializedName("enabled") val isEnabled: Boolean = false,
    @field:SerializedName("status_code") val statusCode: Int = 0,
    @field:SerializedName("type_code") val typeCode: Int = 0,
    @field:SerializedName("level") val level: Int = 0,
    @field:SerializedName("providers") val providers: AdProviders? = null
)

/**
 * One unit group per provider, keyed by the provider's JSON name. A provider missing from the
 * entry stays null.
 */
class AdProviders(
    @field:SerializedName("ironsource") val ironSource: AdUnits? = null,
    @field:SerializedName("fan") val fan: AdUnits? = null,
    @field:SerializedName("max") val max: AdUnits? = null,
    @field:SerializedName("admob") val admob: AdUnits? = null,
    @field:SerializedName("unity") val unity: AdUnits? = null
)

/**
 * The units of one provider; each is a placement with its enabled flag.
 */
class AdUnits(
    @field:SerializedName("id") val id: String? = null,
    @field:SerializedName("id_unit") val idUnit: PlacementName? = null,
    @field:SerializedName("key_unit") val keyUnit: PlacementName? = null,
    @field:SerializedName("secret_unit") val secretUnit: PlacementName? = null,
    @field:SerializedName("token_unit") val tokenUnit: PlacementName? = null,
    @field:SerializedName("extra_unit") val extraUnit: PlacementName? = null,
    @field:SerializedName("banner_unit") val bannerUnit: PlacementName? = null,
    @field:SerializedName("interstitial_unit") val interstitialUnit: PlacementName? = null,
    @field:SerializedName("rewarded_unit") val rewardedUnit: PlacementName? = null,
    @field:SerializedName("native_unit") val nativeUnit: PlacementName? = null
)
