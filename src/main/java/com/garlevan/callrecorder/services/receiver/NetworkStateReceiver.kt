/*
 * Forwards connectivity-change broadcasts to a single registered handler, passing the weakly held
 * context with each intent. The one-argument constructor stores the context. registerListener then
 * saves the handler, registers this receiver for the connectivity action and dispatches a null
 * intent. unregisterListener drops the registration.
 */
package com.garlevan.callrecorder.services.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import unnamed.IntentHandler
import unnamed.Logger
import java.lang.ref.WeakReference

class NetworkStateReceiver: BroadcastReceiver {
    /**
     * Only the one-argument constructor sets this; reading it after the no-argument constructor
     * throws UninitializedPropertyAccessException.
     */
    lateinit var context: WeakReference<Context>
    private var listener: IntentHandler? = null
    constructor()
    constructor(context: Context) {
        this.context = WeakReference(context)
        dispatchIntent(null)
    }

    private fun dispatchIntent(intent: Intent?) {
        // Does nothing while no handler is set; the context passed is null once it has been
        // collected.
        listener?.handle(context.get(), intent)
    }

    fun registerListener(listener: IntentHandler) {
        this.listener = listener
        try {
            context.get()?.registerReceiver(
                this,
                IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
            )
            // The new listener is told the current state at once, not only a later change.
            dispatchIntent(null)
        } catch (ex:Exception) {
            ex.printStackTrace()
        }
    }

    fun unregisterListener() {
        try {
            context.get()!!.unregisterReceiver(this)
        } catch (ex:Exception) {
            ex.printStackTrace()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.logDebug("NETWORK_RECEIVER", "onReceive() intent($intent) action(${intent!!.action})")
        dispatchIntent(intent)
    }
}
