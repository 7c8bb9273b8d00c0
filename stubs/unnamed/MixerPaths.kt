// Stand-in for the device mixer_paths tweak (it rewrites a system file and needs root, which no
// device here has): it reports that the tweak is not supported and changes nothing.
package unnamed

class MixerPaths {
    fun update() {}
    fun isSupported() = false
    fun isApplied() = false
    fun loadSummary(): String? = null
    fun applyPaths(enable: Boolean) = false
}
