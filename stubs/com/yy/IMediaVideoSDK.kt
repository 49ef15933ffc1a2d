// Stand-in for the media SDK, which no registry serves: it reports the IP stack that its caller set.
package com.yy

object IMediaVideoSDK {
    val media = Media()

    fun instance() = this

    class Media {
        @Volatile
        var ipStack = 0L

        fun liveGetUserIpStack() = ipStack
    }
}
