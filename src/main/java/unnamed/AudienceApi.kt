package unnamed

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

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
