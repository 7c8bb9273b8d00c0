package unnamed

import java.nio.charset.Charset
import okio.ByteString

object BasicAuthHelper {
    /**
     * Returns a `Basic` `Authorization` header value for `username` and
     * `password`.
     */
    @JvmStatic
    fun basicAuth(username: String, password: String, charset: Charset): String {
        val usernameAndPassword = "$username:$password"
        return "Basic " + ByteString.encodeString(usernameAndPassword, charset).base64()
    }
}
