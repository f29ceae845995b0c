/*
 * Sends asynchronous GET and POST requests through a single shared OkHttpClient and delivers the
 * results on the main thread. Each request method first checks the URL. A failing URL sends
 * nothing and calls no callback. Otherwise it builds the request with optional headers and
 * enqueues it with a CallbackHandler. The handler reads the body on OkHttp's worker thread and
 * posts either onSuccess or onFailure through a main-looper Handler. The object also has URL
 * encode and decode helpers.
 */
package com.garrodex.androidBaseCofig.util.okhttpUtils

import android.os.Handler
import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.regex.Matcher
import java.util.regex.Pattern

object OkHttpUtilKt {

    private const val TAG = "OkHttpUtilKt"

    /**
     * One client for all calls, so its connection pool and dispatcher threads are shared.
     */
    private val client = OkHttpClient()

    /**
     * Bound to the main looper, so every callback posted here runs on the UI thread.
     */
    private val handler = Handler(android.os.Looper.getMainLooper())

    @JvmStatic
    fun urlEncoder(
        str: String?,
        charset: String?,
    ): String? {
        // Returns null when the charset is unsupported.
        var result: String? = null
        try {
            result = URLEncoder.encode(str, charset)
        } catch (e: UnsupportedEncodingException) {
        }
        return result
    }

    @JvmStatic
    fun urlDecoder(
        str: String?,
        charset: String?,
    ): String? {
        // Returns null when the charset is unsupported.
        var result: String? = null
        try {
            result = URLDecoder.decode(str, charset)
        } catch (e: UnsupportedEncodingException) {
        }
        return result
    }

    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun urlEncoder2(url: String, charset: String?): String {
        val pattern: Pattern = Pattern.compile("[\\u4e00-\\u9fa5]")
        var newUrl = url
        val matcher: Matcher = pattern.matcher(url)
        while (matcher.find()) {
            val oldStr = matcher.group()
            // replace() rewrites every occurrence of the matched character, so later finds of the
            // same character, still made against the original url, rewrite nothing further.
            newUrl = newUrl.replace(oldStr.toRegex(), URLEncoder.encode(oldStr, charset))
        }
        newUrl = newUrl.replace(" ", "%20")
        return newUrl
    }

    @JvmStatic
    fun postFormatJson(
        url: String,
        jsonData: String?,
        headers: Map<String, String>? = null,
        onFailure: (Call, IOException) -> Unit = { _, e -> println("请求:$url 失败: $e") },
        onSuccess: (Call, String) -> Unit
    ) {
        val type = "application/json".toMediaType()
        // The body is built before the URL is checked; a null jsonData leaves it null.
        val body = jsonData?.toRequestBody(type)

        if (validateUrl(url)) {
            val request = Request.Builder()
                .url(url)
                .apply { if (headers != null) headers(setHeaders(headers)) }
                .post(body!!)
                .build()

            client.newCall(request).enqueue(CallbackHandler(onFailure, onSuccess))
        }
    }

    @JvmStatic
    fun post(
        url: String,
        postData: String = "",
        headers: Map<String, String>? = null,
        onFailure: (Call, IOException) -> Unit = { _, e -> println("请求:$url 失败: $e") },
        onSuccess: (Call, String) -> Unit
    ) {
        // postData is sent verbatim, so the caller must already have form-encoded it.
        val type = "application/x-www-form-urlencoded; charset=utf-8".toMediaType()
        val body = postData.toRequestBody(type)

        if (validateUrl(url)) {
            val request = Request.Builder()
                .url(url)
                .apply { if (headers != null) headers(setHeaders(headers)) }
                .post(body)
                .build()

            client.newCall(request).enqueue(CallbackHandler(onFailure, onSuccess))
        }
    }

    @JvmStatic
    fun get(
        url: String,
        headers: Map<String, String>? = null,
        onFailure: (Call, IOException) -> Unit = { _, e -> println("请求:$url 失败: $e") },
        onSuccess: (Call, String) -> Unit
    ) {
        Log.d(TAG, "url: $url")
        if (validateUrl(url)) {
            val request = Request.Builder()
                .url(url)
                .apply { if (headers != null) headers(setHeaders(headers)) }
                .get()
                .build()
            client.newCall(request).enqueue(CallbackHandler(onFailure, onSuccess))
        }
    }

    private fun validateUrl(url: String): Boolean {
        return !url.isNullOrEmpty() && url.startsWith("http")
    }

    private fun setHeaders(headersParams: Map<String, String>): Headers {
        val headersBuilder = Headers.Builder()
        headersParams.forEach { headersBuilder.add(it.key, it.value) }
        return headersBuilder.build()
    }

    /**
     * 封装的一个 Callback，回调方法直接运行在主线程
     */
    private class CallbackHandler(
        private val onFailureCallback: (Call, IOException) -> Unit,
        private val onSuccess: (Call, String) -> Unit
    ) : Callback {

        /**
         * Called on an OkHttp thread for network-level failures; the user callback is moved to the
         * main thread.
         */
        override fun onFailure(call: Call, e: IOException) {
            Log.e(TAG, "onFailure $e")
            handler.post {
                onFailureCallback(call, e)
            }
        }

        /**
         * Called for every HTTP status, including 4xx and 5xx, so onSuccess also receives
         * error-page bodies.
         */
        override fun onResponse(call: Call, response: Response) {
            try {
                // string() reads the whole body here, off the main thread; a null body becomes "".
                val data = response.body?.string() ?: ""
                handler.post {
                    onSuccess(call, data)
                }
            } catch (e: IOException) {
                Log.e(TAG, "Error reading response body", e)
                handler.post {
                    onFailureCallback(call, e)
                }
            } finally {
                // Runs whether or not reading succeeded, so the connection is always released back
                // to the client.
                response.close()
            }
        }
    }
}
