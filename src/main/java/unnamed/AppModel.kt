/*
 * Describes one app listing as parsed by Gson, with each property bound to a JSON key through
 * SerializedName so the Kotlin names can differ from the snake_case keys.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor on the
 * JVM. Keys absent from the JSON then keep these defaults: null for most fields, an empty list for
 * screenshots and false for recommended and available. Id is bound to the "_id" key.
 */
data class AppModel(

        @SerializedName("_id") var Id: String? = null,
        @SerializedName("name") var name: String? = null,
        @SerializedName("package_name") var packageName: String? = null,
        @SerializedName("package_name_linked") var packageNameLinked: String? = null,
        @SerializedName("icon") var icon: String? = null,
        @SerializedName("cover") var cover: String? = null,
        @SerializedName("price") var price: String? = null,
        @SerializedName("call_to_install") var callToInstall: String? = null,
        @SerializedName("version_name") var versionName: String? = null,
        @SerializedName("version_code") var versionCode: Int? = null,
        @SerializedName("min_sdk_version") var minSdkVersion: Int? = null,
        @SerializedName("target_sdk_version") var targetSdkVersion: Int? = null,
        @SerializedName("size") var size: Double? = null,
        @SerializedName("category") var category: String? = null,
        @SerializedName("developer_name") var developerName: String? = null,
        @SerializedName("email") var email: String? = null,
        @SerializedName("content_rating") var contentRating: Int? = null,
        @SerializedName("ratings") var ratings: Long? = null,
        @SerializedName("rated_stars") var ratedStars: Double? = null,
        @SerializedName("installs") var installs: Long? = null,
        @SerializedName("short_description") var shortDescription: String? = null,
        @SerializedName("description") var description: String? = null,
        @SerializedName("screenshots") var screenshots: ArrayList<String> = arrayListOf(),
        @SerializedName("recommended") var recommended: Boolean = false,
        @SerializedName("available") var available: Boolean = false,
        @SerializedName("created_at") var createdAt: Long? = null,
        @SerializedName("updated") var updated: Long? = null,
        @SerializedName("call_to_action_text") var callToActionText: String? = null,
        @SerializedName("privacy") var privacy: String? = null,
        @SerializedName("token") var token: String? = null

)
