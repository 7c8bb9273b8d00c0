package unnamed

/**
 * Where a JSON file lies on the content host: the host, the token sent with the request, and the
 * owner, repository and path of the file.
 */
data class AppGithubAuth(
    val baseUrl: String,
    val token: String,
    val owner: String,
    val repo: String,
    val path: String
)
