package unnamed

/**
 * Exposes a runtime Class alongside the Marker contract.
 */
public interface ClassHolder : Marker {
    public val type: Class<*>
}
