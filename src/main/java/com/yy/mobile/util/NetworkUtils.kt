/*
 * Fans out network availability changes: each notifyNetworkChange call invokes every registered
 * listener in turn on the caller's thread.
 */
package com.yy.mobile.util

import java.util.concurrent.CopyOnWriteArrayList

object NetworkUtils {
    /**
     * Copy-on-write lets notification iterate a snapshot while listeners are added concurrently.
     */
    private val listeners = CopyOnWriteArrayList<NetworkUpdateListener>()

    fun addListenerList(listener: NetworkUpdateListener) {
        listeners.add(listener)
    }

    /**
     * 网络连接变化时由系统回调调用
     */
    fun notifyNetworkChange(hasNetwork: Boolean) {
        for (listener in listeners) listener.updateNetwork(hasNetwork)
    }

    interface NetworkUpdateListener {
        fun updateNetwork(hasNetwork: Boolean)
    }
}
