/*
 * Sends each URL through GlideIPv6Interceptors to a local HTTP server and prints the original URL
 * beside the URL actually requested and the status.
 */
package com.yy.mobile.http

import com.sun.net.httpserver.HttpServer
import com.yy.IMediaVideoSDK
import java.net.InetAddress
import java.net.InetSocketAddress
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

fun main(args: Array<String>) {
    // First argument sets the reported IP stack; the remaining arguments are URLs.
    IMediaVideoSDK.media.ipStack = args[0].toLong()
    val loopback = InetAddress.getLoopbackAddress()
    val server = HttpServer.create(InetSocketAddress(loopback, 0), 0)
    server.createContext("/") { it.sendResponseHeaders(200, -1); it.close() }
    server.start()
    // DNS maps every host to loopback, so a rewritten host still reaches the local server.
    val client = OkHttpClient.Builder().addInterceptor(GlideIPv6Interceptors()).dns { listOf(loopback) }.build()
    for (url in args.drop(1)) {
        // Only the port changes, to the server's ephemeral one; scheme, host and path stay for the
        // interceptor to inspect.
        val request = Request.Builder().url(HttpUrl.get(url).newBuilder().port(server.address.port).build()).build()
        try {
            client.newCall(request).execute().use { println("$url -> ${it.request().url()} ${it.code()}") }
        } catch (e: Exception) {
            println("$url -> $e")
        }
    }
    server.stop(0)
}
