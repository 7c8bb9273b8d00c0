/*
 * Wraps a string so that toString renders it as <value>.
 */
package unnamed

class BracketedString(private val value: String) {
    override fun toString(): String {
        return "<$value>"
    }
}
