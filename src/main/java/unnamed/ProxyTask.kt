/*
 * Empty open ViewModel subclass for other view models to extend.
 */
package unnamed

import androidx.lifecycle.ViewModel

open class ProxyTask:ViewModel(){

}
