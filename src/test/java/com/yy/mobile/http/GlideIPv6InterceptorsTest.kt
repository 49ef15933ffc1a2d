/*
 * Checks GlideIPv6Interceptors with a client whose second interceptor answers locally, so the
 * asserted URL is the request as the interceptor left it. Each test sets the shared stack value
 * before building its client. With stack 2, the tests expect a listed host to become an
 * ipv6-prefixed http URL and GslbDns.ipv6Enabled to be true. With stack 1, they expect the URL
 * unchanged and the flag false.
 */
package com.yy.mobile.http

import com.yy.IMediaVideoSDK
import com.yy.mobile.http.dns.GslbDns
import com.yy.mobile.util.NetworkUtils
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test

class GlideIPv6InterceptorsTest {
    private val listed = "https://emyfs.bs2cdn.example.com/a.jpg?w=1"

    private fun client(stack: Long): OkHttpClient {
        IMediaVideoSDK.media.ipStack = stack
        // Fakes a 200 response without any network, so no host is contacted.
        return OkHttpClient.Builder().addInterceptor(GlideIPv6Interceptors()).addInterceptor {
            Response.Builder().request(it.request()).protocol(Protocol.HTTP_1_1).code(200).message("")
                .body(ResponseBody.create(null, "")).build()
        }.build()
    }

    /**
     * Returns the URL of the request that reached the fake responder.
     */
    private fun OkHttpClient.send(url: String) =
        newCall(Request.Builder().url(url).build()).execute().request().url().toString()

    @Test
    fun rewritesListedHostsOnIpv6Stack() {
        val client = client(2)
        assertEquals(true, GslbDns.ipv6Enabled)
        assertEquals("http://ipv6-emyfs.bs2cdn.example.com/a.jpg?w=1", client.send(listed))
        // Unlisted hosts pass through unchanged even on stack 2.
        assertEquals("https://cdn.example.com/b.png", client.send("https://cdn.example.com/b.png"))
    }

    @Test
    fun leavesRequestsOnIpv4Stack() {
        assertEquals(listed, client(1).send(listed))
        assertEquals(false, GslbDns.ipv6Enabled)
    }

    @Test
    fun rereadsStackWhenNetworkReturns() {
        val client = client(2)
        // Going to 1 and then back to 2 checks that the stack is re-read in both directions after
        // a network-return notice.
        for (stack in listOf(1L, 2L)) {
            IMediaVideoSDK.media.ipStack = stack
            NetworkUtils.notifyNetworkChange(true)
            val end = System.currentTimeMillis() + 10000
            // Polls every 50 ms for up to 10 seconds until rewriting matches the stack, because
            // the change may apply asynchronously; stack 1 should leave the URL unchanged.
            while ((client.send(listed) == listed) != (stack == 1L) && System.currentTimeMillis() < end) Thread.sleep(50)
            assertEquals(stack == 1L, client.send(listed) == listed)
            assertEquals(stack == 2L, GslbDns.ipv6Enabled)
        }
    }
}
