package unnamed

import java.nio.charset.Charset
import unnamed.ByteString.Companion.encode

object BasicAuthHelper {
    /**
     * Returns a `Basic` `Authorization` header value for `username` and
     * `password`.
     */
    @JvmStatic
    fun basicAuth(username: String, password: String, charset: Charset): String {
        val usernameAndPassword = "$username:$password"
        return "Basic " + usernameAndPassword.encode(charset).a()
    }
}
