/*
 * Sends asynchronous GET and POST requests through a single shared OkHttpClient and delivers the
 * results on the main thread. Each request method first checks the URL. A failing URL sends
 * nothing and calls no callback. Otherwise it builds the request with optional headers and
 * enqueues it with a CallbackHandler. The handler reads the body on OkHttp's worker thread and
 * posts either onSuccess or onFailure through a main-looper Handler. The object also has URL
 * encode and decode helpers.
 */
package com.garrodex.androidBaseCofig.util.okhttpUtils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.HashMap
import java.util.regex.Matcher
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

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
        // The body is built before the URL is checked; a null jsonData sends an empty body.
        val body = jsonData.orEmpty().toRequestBody(type)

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

/*
 * Wraps OkHttp in callback-style helpers for sending text GET and POST requests, downloading raw
 * bytes, percent-encoding URLs and checking whether mobile or Wi-Fi is connected. Each request
 * method checks the URL, and some also return early when NetWorkProxyUtil.isProxy() is true. It
 * then builds a new OkHttpClient and enqueues the call. OkHttp's background thread packs the
 * result into a Holder and posts it through a Handler bound to the main looper, so the caller's
 * callback runs on the UI thread. A transport failure is reported as an empty body or null data
 * with code -1, and a rejected URL returns without ever calling the callback.
 */
class OkHttpUtil {

    /**
     * Bound to the main looper when this object is constructed, so replies posted here reach
     * CallBack on the UI thread no matter which thread made the request.
     */
    internal var mainHandler: MainHandler? = MainHandler()

    var callBack: CallBack? = null

    fun urlEncoder(str: String, charset: String?): String {
        // If the charset name is unsupported, the exception is swallowed and the input comes back
        // unchanged.
        var str = str
        try {
            str = URLEncoder.encode(str, charset)
        } catch (e: UnsupportedEncodingException) {
        }

        return str
    }

    fun urlDecoder(str: String, charset: String?): String {
        // Same rule as urlEncoder: an unsupported charset leaves the input undecoded.
        var str = str
        try {
            str = URLDecoder.decode(str, charset)
        } catch (e: UnsupportedEncodingException) {
        }

        return str
    }

    /**
     * Percent-encodes only CJK ideographs and spaces and leaves the rest of the URL as given. For
     * example, with "UTF-8", "a b中" becomes "a%20b%E4%B8%AD".
     */
    fun urlEncoder2(url: String, charset: String?): String {
        var url = url
        try {
            // The range U+4E00 to U+9FA5 covers the common CJK unified ideographs, and each match
            // is a single character.
            var p = Pattern.compile("[\\u4e00-\\u9fa5]")
            var m = p.matcher(url)
            // The matcher scans the original string, so it still visits repeated characters. The
            // first replace already handles every copy, so later passes change nothing.
            while (m.find()) {
                var tmp = m.group()
                // Each ideograph is encoded on its own, so URLEncoder's turning of spaces into "+"
                // never applies. The separate space replacement below handles spaces instead.
                url = url.replace(tmp.toRegex(), URLEncoder.encode(tmp, charset))
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        // Spaces are converted after the ideographs, and this step also runs when the charset was
        // rejected.
        return url.replace(" ", "%20")
    }

    /**
     * Runs on the main thread and hands a text result to Holder.callBack. A request made with a
     * null CallBack throws here when its reply arrives.
     */
    class MainHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val holder = msg.obj as Holder
            holder.callBack!!.onCallBack(holder.body, holder.code)
        }
    }

    internal var mainHandler2: MainHandler2 = MainHandler2()

    /**
     * The byte-download counterpart of MainHandler, delivering Holder.data to
     * Holder.getFileCallBack on the main thread.
     */
    class MainHandler2 : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val holder = msg.obj as Holder
            holder.getFileCallBack!!.onGetFile(holder.data, holder.code)
        }
    }

    //自定义回调接口
    interface CallBack {
        //body  响应文本内容
        //code  code为请求接口响应回来的状态码 例如成功为200  请求错误为-1
        fun onCallBack(body: String, code: Int)
    }

    interface GetFileCallBack {
        //data  响应字节内容
        //code  code为请求接口响应回来的状态码 例如成功为200  请求错误为-1
        fun onGetFile(data: ByteArray?, code: Int)
    }

    /**
     * Carries one result from OkHttp's worker thread to a main-thread Handler as Message.obj. Text
     * requests fill body and callBack, while getFile fills data and getFileCallBack.
     */
    class Holder {
        var body = ""
        var code: Int = 0
        var callBack: CallBack? = null
        var data: ByteArray? = null
        var getFileCallBack: GetFileCallBack? = null
    }


    /**
     * Posts jsonData as an application/json body. An empty URL, a URL with no "http" substring, or
     * a detected proxy makes the method return silently, so the callback never fires.
     */
    fun postFormatJson(url: String, jsonData: String?, callBack: CallBack?) {
        this.callBack = callBack

        if (url.isEmpty()) return
        if (TextUtils.isEmpty(url)) return
        if (!url.contains("http")) return

        if (NetWorkProxyUtil.isProxy()) return

        val JSON = "application/json".toMediaType()
        // A null jsonData sends an empty body.
        val body = jsonData.orEmpty().toRequestBody(JSON)
        val request = Request.Builder().url(url).post(body).build()

        // Every call builds its own OkHttpClient, so no connection pool or settings are shared
        // between requests.
        val mOkHttpClient = OkHttpClient()
        val call = mOkHttpClient.newCall(request)
        call.enqueue(object : Callback {
            // Network, DNS and timeout errors reach the callback as body "" and code -1.
            override fun onFailure(call: Call, e: IOException) {
                val holder = Holder()
                holder.callBack = callBack
                holder.body = ""
                holder.code = -1
                val msg = mainHandler!!.obtainMessage(
                    0, holder
                )
                mainHandler!!.sendMessage(msg)
            }

            // Any HTTP status, including 404 or 500, counts as a response here and is forwarded
            // with its real code. Only transport failures produce -1.
            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body
                // string() reads the whole body into memory and closes it, so the body cannot be
                // read a second time.
                var responseStr = responseBody!!.string()
                // Trims leading and trailing characters at or below a space, which covers
                // whitespace and ASCII control characters.
                responseStr = responseStr.trim { it <= ' ' }
                val code = response.code
                val holder = Holder()
                holder.callBack = callBack
                holder.body = responseStr
                holder.code = code
                val msg = mainHandler!!.obtainMessage(
                    0, holder
                )
                mainHandler!!.sendMessage(msg)
            }
        })
    }


    /**
     * Same JSON POST as the three-argument overload, with extra request headers built from map by
     * SetHeaders. Entries with null values are dropped.
     */
    fun postFormatJson(url: String?, jsonData: String?, map: HashMap<String, String?>, callBack: CallBack?) {
        this.callBack = callBack

        // url must not be null, or this line throws before the emptiness checks.
        if (url!!.isEmpty()) return
        if (TextUtils.isEmpty(url)) return
        if (!url.contains("http")) return

        if (NetWorkProxyUtil.isProxy()) return

        val JSON = "application/json".toMediaType()
        val body = jsonData.orEmpty().toRequestBody(JSON)
        val request = Request.Builder()
                .url(url)
                .headers(SetHeaders(map))
                .post(body)
                .build()

        val mOkHttpClient = OkHttpClient()
        val call = mOkHttpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val holder = Holder()
                holder.callBack = callBack
                holder.body = ""
                holder.code = -1
                val msg = mainHandler!!.obtainMessage(
                    0, holder
                )
                mainHandler!!.sendMessage(msg)
            }

            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body
                var responseStr = responseBody!!.string()
                responseStr = responseStr.trim { it <= ' ' }
                val code = response.code
                val holder = Holder()
                holder.callBack = callBack
                holder.body = responseStr
                holder.code = code
                val msg = mainHandler!!.obtainMessage(
                    0, holder
                )
                mainHandler!!.sendMessage(msg)
            }
        })
    }


    /**
     * Sends postData unchanged as a form-urlencoded UTF-8 body, so the caller must already have
     * encoded it, for example "a=1&b=%20". Custom headers come from map.
     */
    fun post(url: String?, postData: String?, map: HashMap<String, String?>, callBack: CallBack?) {
        this.callBack = callBack
        if (TextUtils.isEmpty(url)) return
        if (url!!.isEmpty()) return
        if (!url.contains("http")) return

        if (NetWorkProxyUtil.isProxy()) {
            return
        }

        val type = "application/x-www-form-urlencoded; charset=utf-8".toMediaType()
        // A null postData sends an empty body.
        val body = postData.orEmpty().toRequestBody(type)
        val request = Request.Builder()
                .url(url)
                .headers(SetHeaders(map))
                .post(body)
                .build()

        val mOkHttpClient = OkHttpClient()
        val call = mOkHttpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val holder = Holder()
                holder.callBack = callBack
                holder.body = ""
                holder.code = -1
                val msg = mainHandler!!.obtainMessage(
                    0, holder
                )
                mainHandler!!.sendMessage(msg)
            }

            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body
                var responseStr = responseBody!!.string()
                responseStr = responseStr.trim { it <= ' ' }
                val code = response.code
                val holder = Holder()
                holder.callBack = callBack
                holder.body = responseStr
                holder.code = code
                val msg = mainHandler!!.obtainMessage(
                    0, holder
                )
                mainHandler!!.sendMessage(msg)
            }
        })
    }

    /**
     * Form POST without custom headers. The checks, threading and reply handling match the
     * overload above.
     */
    fun post(url: String?, postData: String?, callBack: CallBack?) {
        this.callBack = callBack
        if (TextUtils.isEmpty(url)) return
        if (url!!.isEmpty()) return
        if (!url.contains("http")) return

        if (NetWorkProxyUtil.isProxy()) {
            return
        }

        val type = "application/x-www-form-urlencoded; charset=utf-8".toMediaType()
        val body = postData.orEmpty().toRequestBody(type)
        val request = Request.Builder().url(url).post(body).build()

        val mOkHttpClient = OkHttpClient()
        val call = mOkHttpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val holder = Holder()
                holder.callBack = callBack
                holder.body = ""
                holder.code = -1
                val msg = mainHandler!!.obtainMessage(
                    0, holder
                )
                mainHandler!!.sendMessage(msg)
            }

            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body
                var responseStr = responseBody!!.string()
                responseStr = responseStr.trim { it <= ' ' }
                val code = response.code
                val holder = Holder()
                holder.callBack = callBack
                holder.body = responseStr
                holder.code = code
                val msg = mainHandler!!.obtainMessage(
                    0, holder
                )
                mainHandler!!.sendMessage(msg)
            }
        })
    }

    /**
     * Plain GET with no proxy check. A URL without "http" is logged and dropped without calling
     * the callback.
     */
    fun get(url: String, callBack: CallBack?) {
        if (TextUtils.isEmpty(url)) return
        if (!url.contains("http")) {
            Log.e("OkHttpUtil.get", "NOT find HTTP string")
            return
        }
        this.callBack = callBack
        // This check can never fail here, because TextUtils.isEmpty already returned for an empty
        // URL.
        if (url.isEmpty()) return
        val mOkHttpClient = OkHttpClient()
        //生成Request
        val request = Request.Builder().url(url).get().build()
        //生成执行任务Call
        val call = mOkHttpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val holder = Holder()
                holder.callBack = callBack
                holder.body = ""
                holder.code = -1
                val msg = mainHandler!!.obtainMessage(
                    0, holder
                )
                mainHandler!!.sendMessage(msg)
            }

            // The reply is posted to mainHandler, so the callback may safely touch views.
            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body
                var responseStr = responseBody!!.string()
                responseStr = responseStr.trim { it <= ' ' }
                val code = response.code
                val holder = Holder()
                holder.callBack = callBack
                holder.body = responseStr
                holder.code = code
                val msg = mainHandler!!.obtainMessage(
                    0, holder
                )
                mainHandler!!.sendMessage(msg)
            }
        })
    }

    /**
     * Unlike the other text requests, this one skips the Holder/Handler hop, so callBack must be
     * thread-safe and must not touch views directly.
     */
    fun getChildThread(url: String, callBack: CallBack) {
        if (TextUtils.isEmpty(url)) return
        this.callBack = callBack
        if (url.isEmpty()) return
        if (!url.contains("http")) return

        if (NetWorkProxyUtil.isProxy()) {
            return
        }

        val mOkHttpClient = OkHttpClient()
        //生成Request
        val request = Request.Builder().url(url).get().build()
        //生成执行任务Call
        val call = mOkHttpClient.newCall(request)
        // 回调直接在 OkHttp 的工作线程中执行
        call.enqueue(object : Callback {
            // A failure still reports body "" and code -1, just on the OkHttp thread.
            override fun onFailure(call: Call, e: IOException) {
                callBack.onCallBack("", -1)
            }

            // An exception thrown by callBack here propagates into OkHttp's dispatcher thread, not
            // into the caller's code.
            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body
                var responseStr = responseBody!!.string()
                responseStr = responseStr.trim { it <= ' ' }
                callBack.onCallBack(responseStr, response.code)
            }
        })
    }


    operator fun get(url: String, hashMap: HashMap<String, String?>, callBack: CallBack?) {
        this.callBack = callBack
        if (TextUtils.isEmpty(url)) return
        if (!url.startsWith("http")) return

        if (NetWorkProxyUtil.isProxy()) {
            return
        }

        val mOkHttpClient = OkHttpClient()
        //生成Request
        val request = Request.Builder().headers(SetHeaders(hashMap)).url(url).get().build()
        //生成执行任务Call
        val call = mOkHttpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val holder = Holder()
                holder.callBack = callBack
                holder.body = ""
                holder.code = -1
                val msg = mainHandler!!.obtainMessage(
                    0, holder
                )
                mainHandler!!.sendMessage(msg)
            }

            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body
                var responseStr = responseBody!!.string()
                responseStr = responseStr.trim { it <= ' ' }
                val code = response.code
                val holder = Holder()
                holder.callBack = callBack
                holder.body = responseStr
                holder.code = code
                val msg = mainHandler!!.obtainMessage(
                    0, holder
                )
                mainHandler!!.sendMessage(msg)
            }
        })
    }


    /**
     * Builds OkHttp Headers from a map and skips null values, so {"A":"1","B":null} yields only
     * "A: 1". HashMap iteration order decides header order, so that order is not guaranteed.
     */
    fun SetHeaders(headersParams: HashMap<String, String?>): okhttp3.Headers {
        val builder = Headers.Builder()
        for (key in headersParams.keys) {
            val value = headersParams[key]
            if (value != null) {
                // Headers.Builder.add checks names and values and throws IllegalArgumentException
                // on characters it does not allow, for example a newline.
                builder.add(key, value)
            }
        }
        return builder.build()
    }


    /**
     * GET with one header. header() replaces any earlier value with the same name rather than
     * appending a second one.
     */
    operator fun get(url: String, headerKey: String, headerValue: String, callBack: CallBack?) {
        this.callBack = callBack
        if (TextUtils.isEmpty(url)) return
        if (!url.contains("http")) return

        if (NetWorkProxyUtil.isProxy()) {
            return
        }

        val mOkHttpClient = OkHttpClient()
        //生成Request
        val request = Request.Builder().url(url).get().header(headerKey, headerValue).build()
        //生成执行任务Call
        val call = mOkHttpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val holder = Holder()
                holder.callBack = callBack
                holder.body = ""
                holder.code = -1
                val msg = mainHandler!!.obtainMessage(
                    0, holder
                )
                mainHandler!!.sendMessage(msg)
            }

            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body
                var responseStr = responseBody!!.string()
                responseStr = responseStr.trim { it <= ' ' }
                val code = response.code
                val holder = Holder()
                holder.callBack = callBack
                holder.body = responseStr
                holder.code = code
                val msg = mainHandler!!.obtainMessage(
                    0, holder
                )
                mainHandler!!.sendMessage(msg)
            }
        })
    }

    var getFileCallBack: GetFileCallBack? = null

    /**
     * Downloads the whole response body as bytes. There is no proxy check, and the result is
     * delivered through mainHandler2 to getFileCallBack on the main thread.
     */
    fun getFile(url: String?, getFileCallBack: GetFileCallBack?) {
        if (TextUtils.isEmpty(url)) return
        // url is non-null past this point, because TextUtils.isEmpty already returned for null.
        if (url!!.isEmpty()) return
        if (!url.contains("http")) return
        val mOkHttpClient = OkHttpClient()
        //生成Request
        val request = Request.Builder().url(url).get().build()
        //生成执行任务Call
        val call = mOkHttpClient.newCall(request)
        call.enqueue(object : Callback {
            // On failure, data is null and code is -1, so the callback must null-check data before
            // using it.
            override fun onFailure(call: Call, e: IOException) {
                val holder = Holder()
                holder.getFileCallBack = getFileCallBack
                holder.data = null
                holder.code = -1
                val msg = mainHandler2.obtainMessage(
                    0, holder
                )
                mainHandler2.sendMessage(msg)
            }

            // A non-2xx response still delivers its body bytes, such as an error page, along with
            // the real status code.
            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body
                // bytes() loads the entire body into one array, so a very large download is
                // limited by the memory the process has.
                val data = responseBody!!.bytes()
                val code = response.code
                val holder = Holder()
                holder.getFileCallBack = getFileCallBack
                holder.data = data
                holder.code = code
                val msg = mainHandler2.obtainMessage(
                    0, holder
                )
                mainHandler2.sendMessage(msg)
            }
        })
    }


    /**
     * Returns true when either the mobile or the Wi-Fi network reports CONNECTED. It reads the
     * device's connectivity state only and does not prove that any server is reachable.
     */
    fun getNetworkStatus(context: Context): Boolean {
        //获得ConnectivityManager对象
        val connMgr = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        //获取移动数据连接的信息
        val dataState = connMgr
            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.state
        //获取WIFI连接的信息
        val wifiState = connMgr
            .getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.state
        return dataState == NetworkInfo.State.CONNECTED ||
            wifiState == NetworkInfo.State.CONNECTED
    }
}
