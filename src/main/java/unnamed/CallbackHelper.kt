package unnamed

object CallbackHelper {
    @JvmStatic
    fun enqueue(request: Request<*>, callback: Callback2) {
        val result = CallbackWrapper(callback)
        request.addCallback(result)
    }
}
