/*
 * Each createClient call builds a separate client whose single interceptor decides per request
 * whether to add an Authorization header.
 */
package unnamed

import android.content.Context
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Builds the OkHttp clients that read the content host; a non-empty token is sent with each
 * request.
 */
class HttpClientFactory private constructor(private val context: Context?) {

    fun createClient(token: String): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val request = chain.request()
            // An empty token leaves the request as it is; otherwise, for example, token abc sends
            // the header "Authorization: token abc".
            chain.proceed(
                if (token.isEmpty()) request
                else request.newBuilder().header("Authorization", "token $token").build()
            )
        }
        .build()

    companion object {
        fun create(context: Context?) = HttpClientFactory(context)
    }
}
