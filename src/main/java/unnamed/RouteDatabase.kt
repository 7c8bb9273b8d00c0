package unnamed

import okhttp3.Route

/** Records routes whose connection attempts failed so that they can be avoided. */
class RouteDatabase {
    private val failedRoutes: MutableSet<Route> = mutableSetOf()

    /** Records a failure connecting to `failedRoute`.  */
    @Synchronized
    fun failed(failedRoute: Route) {
        failedRoutes.add(failedRoute)
    }

    /**
     * Removes any failure recorded for `route`.
     */
    @Synchronized
    fun forget(route: Route) {
        failedRoutes.remove(route)
    }

    /** Returns true if a failure was recorded for `route`.  */
    @Synchronized
    fun shouldAvoid(route: Route) = route in failedRoutes
}
