/*
 * Retrofit interfaces for two reads from the content host. Both use the same URL pattern,
 * owner/repo/path, relative to the base URL.
 */
package unnamed

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * A page of the app (privacy policy, website), read from the content host as HTML.
 */
interface PageApi {
    /**
     * encoded = true keeps the slashes in path as written. A nested path such as a/b/page.html
     * stays several segments instead of being escaped to %2F.
     */
    @GET("{owner}/{repo}/{path}")
    fun fetchPage(
        @Path("owner") owner: String,
        @Path("repo") repo: String,
        @Path(value = "path", encoded = true) path: String
    ): Call<ResponseBody?>
}

/**
 * The ad settings of every app, read from the content host.
 */
interface AudienceApi {
    @GET("{owner}/{repo}/{path}")
    fun getAppConfigs(
        @Path("owner") owner: String,
        @Path("repo") repo: String,
        @Path(value = "path", encoded = true) path: String
    ): Call<List<AdSettings>>
}
