package unnamed

import kotlin.coroutines.CoroutineContext

internal object MainThreadDispatcher : TaskDispatcher() {
  override fun dispatch(context: CoroutineContext, block: Runnable) {
    TaskScheduler.dispatchTask(block, ThreadPriority.taskMode, false)
  }
}
