package unnamed

import android.content.Context
import android.widget.ImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

/**
 * The shared Universal Image Loader, with the listener that the next display reports to.
 */
class AppConfig2 private constructor() {
    private var listener: ImageLoadingListener? = null

    fun setLoadingListener(listener: ImageLoadingListener?) {
        this.listener = listener
    }

    fun initialize(configuration: ImageLoaderConfiguration) {
        if (!ImageLoader.getInstance().isInited) ImageLoader.getInstance().init(configuration)
    }

    fun displayImage(uri: String?, view: ImageView?, options: DisplayImageOptions) {
        ImageLoader.getInstance().displayImage(uri, view, options, listener)
    }

    fun init(configuration: ImageLoaderConfiguration) = initialize(configuration)
    fun setImageLoader(configuration: ImageLoaderConfiguration) = initialize(configuration)

    fun displayImage(uri: String?, view: ImageView?, options: DisplayImageOptions, listener: ImageLoadingListener?) {
        ImageLoader.getInstance().displayImage(uri, view, options, listener)
    }

    fun load(uri: String?, view: ImageView?, options: DisplayImageOptions, listener: ImageLoadingListener?) =
        displayImage(uri, view, options, listener)
    fun loadImage(uri: String?, view: ImageView?, options: DisplayImageOptions, listener: ImageLoadingListener?) =
        displayImage(uri, view, options, listener)

    companion object {
        private val instance = AppConfig2()

        fun getInstance(): AppConfig2 = instance
    }
}

object ImageLoaderHelper {
    fun createConfiguration(context: Context): ImageLoaderConfiguration =
        ImageLoaderConfiguration.createDefault(context)
}
