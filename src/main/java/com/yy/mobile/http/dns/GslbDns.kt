/*
 * Keeps one process-wide IPv6 flag, changed only through setEnableIpv6.
 */
package com.yy.mobile.http.dns

object GslbDns {
    @Volatile
    var ipv6Enabled = false
        private set

    fun inst() = this

    fun setEnableIpv6(enable: Boolean) {
        ipv6Enabled = enable
    }
}
