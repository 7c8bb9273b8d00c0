package unnamed

import com.nostra13.universalimageloader.core.ImageLoader

/**
 * Supplies ImageLoader.getInstance() as a function. Each invoke fetches it again.
 */
object DefaultConfigFactory : Function0<ImageLoader> {

    override fun invoke(): ImageLoader {
        return ImageLoader.getInstance()
    }
}
