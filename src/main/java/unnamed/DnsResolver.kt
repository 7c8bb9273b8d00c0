/*
 * Resolves a host name to all of its addresses, and SYSTEM does this through
 * InetAddress.getAllByName.
 */
package unnamed

import java.net.InetAddress
import java.net.UnknownHostException

interface DnsResolver {

    @Throws(UnknownHostException::class)
    fun resolve(hostname: String): List<InetAddress>

    companion object {
        @JvmField
        val SYSTEM: DnsResolver = SystemDnsResolver()

        class SystemDnsResolver : DnsResolver {
            override fun resolve(hostname: String): List<InetAddress> {
                try {
                    return InetAddress.getAllByName(hostname).asList()
                } catch (e: NullPointerException) {
                    val lookupError = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
                    lookupError.initCause(e)
                    throw lookupError
                }
            }
        }
    }

}
