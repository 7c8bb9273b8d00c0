package unnamed

/**
 * Every property has a default, so a no-argument constructor exists. A placement stays disabled
 * unless enabled is set.
 */
data class PlacementName(
    @field:JsonName("placement_name")
    var placementName: String? = null,
    @field:JsonName("enabled")
    var enabled: Boolean = false,
) {
    val unitId: String? get() = placementName
    val isEnabled: Boolean get() = enabled
}
