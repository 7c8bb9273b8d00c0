/*
 * Gson-mapped placement record; unitId and isEnabled are read-only aliases of placementName and
 * enabled.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class PlacementName(
    @field:SerializedName("placement_name")
    var placementName: String? = null,
    @field:SerializedName("enabled")
    var enabled: Boolean = false,
) {
    val unitId: String? get() = placementName
    val isEnabled: Boolean get() = enabled
}
