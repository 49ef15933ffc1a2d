/*
 * Routes image requests for a few known hosts to an IPv6 variant of each host. The rewrite is on
 * whenever the media SDK reports any IP stack value other than 1. The flag is computed once at
 * construction. After that, each time the network comes back it is recomputed after a 1-second
 * delay on an Rx io thread. intercept reads the flag on each request and rewrites matching URLs
 * before passing them on.
 */
package com.yy.mobile.http

import com.yy.IMediaVideoSDK
import com.yy.mobile.http.dns.GslbDns
import com.yy.mobile.util.NetworkUtils
import com.yy.mobile.util.log.MLog

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.Response

class GlideIPv6Interceptors : Interceptor {
    val TAG = "GlideIPv6Interceptors-GslbDns_"
    /**
     * Matched by substring containment against the request host; any single match triggers the
     * rewrite.
     */
    private val replaceList = listOf("emyfs.bs2cdn", "mobilelivephoto.bs2dl", "emyfs.bs2dl", "mpstatic.zhiniu8")
    /**
     * Written on an Rx io thread and read on OkHttp request threads.
     */
    @Volatile
    private var mParseV6Host: Boolean = false
    var mNetDispose: Disposable? = null

    init {
        NetworkUtils.addListenerList(object : NetworkUtils.NetworkUpdateListener {
            override fun updateNetwork(hasNetwork: Boolean) {
                //如果有网络的情况下 更新一下
                if (hasNetwork && mNetDispose == null) {
                    //1s后防抖 避免短暂情况，并过滤连接的情况
                    mNetDispose = Single.just("").delay(1000, TimeUnit.MILLISECONDS)
                      .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                      .subscribe(Consumer {
                          MLog.info(TAG, "网络变化")
                          updateFlag(false)
                          // Clearing the handle lets the next network-up event schedule a new
                          // check; while it is set, further events are ignored.
                          mNetDispose = null
                      })
                }

            }

        })

        updateFlag(true)
    }

    /**
     * 判断设置网络状态
     */
    internal fun updateFlag(useCache: Boolean) {
        val ip = IMediaVideoSDK.instance().media.liveGetUserIpStack()
        val hasV4 = (ip == 1L)
        val hasV6 = (ip == 2L)
        val enableIpv6 = !hasV4
        GslbDns.inst().setEnableIpv6(enableIpv6)
        // Reduces to !hasV4: stack 1 gives false, while 2 or any other value gives true.
        mParseV6Host = enableIpv6 || hasV6
        MLog.info(TAG, "init canParse2Ipv6:" + mParseV6Host + ",v4Stack:"
                + hasV4 + ",v6Stack:" + hasV6)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (mParseV6Host) {
            val host = request.url().host()
            if (replaceList.any { host.contains(it) }) {
                val schema = request.url().scheme()
                val builder = request.url().newBuilder(request.url().toString().replace("$schema://$host", "http://ipv6-$host"))
                // newBuilder(String) returns null when the rewritten text is not a valid URL; the
                // original request then proceeds unchanged.
                if (builder != null) {
                    request = request.newBuilder().url(builder.build()).build()
                } else {
                    MLog.error(TAG, "wht:" + request.url().toString().replace("$schema://$host", "http://ipv6-$host"))
                }
            }
        }
        return chain.proceed(request)
    }


}
