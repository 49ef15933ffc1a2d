/*
 * Minimal logger: info prints tag and message to stdout, error to stderr.
 */
package com.yy.mobile.util.log

object MLog {
    fun info(tag: String, msg: String) = println("$tag: $msg")

    fun error(tag: String, msg: String) = System.err.println("$tag: $msg")
}
