/*
 * Builds the default Universal Image Loader configuration for a context, with no settings changed.
 */
package unnamed

import android.content.Context
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

object ImageLoaderHelper {
    fun createConfiguration(context: Context): ImageLoaderConfiguration =
        ImageLoaderConfiguration.createDefault(context)
}
