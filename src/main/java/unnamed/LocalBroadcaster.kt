/*
 * Wraps LocalBroadcastManager for in-process broadcasts keyed only by action string. Constructing
 * a LocalBroadcaster stores the manager in companion state shared by all instances. After that,
 * ReceiverBuilder registers a listener for chosen actions and Broadcaster sends bare Intents
 * carrying an action. On delivery the receiver passes the action to BroadcastListener.onBroadcast.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class LocalBroadcaster(context: Context?) {

    /**
     * Shared across instances, so each new LocalBroadcaster replaces the context and manager that
     * every builder and broadcaster uses.
     */
    companion object {
        private var appContext: Context? = null
        private var broadcastManager: LocalBroadcastManager? = null
        val mainHandler = Handler()
    }

    init {
        appContext = context
        broadcastManager = LocalBroadcastManager.getInstance(appContext!!)
    }

    inner class ReceiverBuilder {
        private var actions: Array<out String>? = null
        // Receiver added by the last register call, so unregister can remove the same instance
        private var receiver: CallbackReceiver? = null

        /**
         * Must be called before register, which dereferences actions with !!.
         */
        fun setActions(vararg actions: String): ReceiverBuilder {
            this.actions = actions
            return this
        }

        /**
         * Each call registers a fresh receiver and overwrites the stored one, so after two calls
         * unregister removes only the second.
         */
        fun register(callback: BroadcastListener?): ReceiverBuilder {
            val iFilter = IntentFilter()
            for (action in actions!!) {
                iFilter.addAction(action)
            }

            val callbackReceiver = CallbackReceiver(callback)
            receiver = callbackReceiver
            broadcastManager?.registerReceiver(callbackReceiver, iFilter)

            return this
        }

        fun unregister() {
            receiver?.let { broadcastManager?.unregisterReceiver(it) }
        }

        private inner class CallbackReceiver(private val callback: BroadcastListener?) : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                callback?.onBroadcast(intent!!.action!!)
            }
        }
    }

    inner class Broadcaster {
        fun sendBroadcast(action: String?) {
            broadcastManager?.sendBroadcast(Intent(action))
        }

        fun send(action: String?) = sendBroadcast(action)

        fun sendAction(action: String?) = sendBroadcast(action)
    }

    /** The sender under its other name. */
    fun Sender() = Broadcaster()
}

/** Hears the actions that a ReceiverBuilder registered for. */
interface BroadcastListener {
    /**
     * The default dispatch calls onActionReceived first and then onAction; both hooks are empty
     * unless overridden, so an implementer can override either one.
     */
    fun onBroadcast(action: String) {
        onActionReceived(action)
        onAction(action)
    }
    fun onActionReceived(action: String?) {}
    fun onAction(action: String?) {}
}
