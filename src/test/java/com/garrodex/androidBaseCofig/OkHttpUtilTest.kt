/*
 * Checks the Java-style OkHttpUtil and the Kotlin OkHttpUtilKt against a MockWebServer that each
 * test instance starts afresh. Every success callback records its status, its body and whether it
 * ran on the main looper. The test pumps the main looper with TestHost.waitUntil until the
 * expected number of replies arrives, then takes requests from the server in the order they were
 * sent to check paths, headers and bodies. Other tests cover failures, rejected URLs, the proxy
 * check that can suppress a request, NetWorkProxyUtil and the URL encoders. tearDown clears the
 * proxy properties because they are JVM-wide and some tests set them.
 */
package com.garrodex.androidBaseCofig

import android.os.Looper
import com.fenbeto.light.TestHost
import com.garrodex.androidBaseCofig.util.okhttpUtils.NetWorkProxyUtil
import com.garrodex.androidBaseCofig.util.okhttpUtils.OkHttpUtil
import com.garrodex.androidBaseCofig.util.okhttpUtils.OkHttpUtilKt
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OkHttpUtilTest {
    /**
     * JUnit makes a new instance for each test, so queued responses and recorded replies never
     * carry over between tests.
     */
    private val server = MockWebServer()
    /**
     * Shared by every callback. Each entry has the form "code body main=flag", so one list
     * comparison checks the status, the body and the thread together.
     */
    private val replies = mutableListOf<String>()

    @Before
    fun setUp() = server.start()

    @After
    fun tearDown() {
        server.shutdown()
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
    }

    private fun url(path: String = "/") = server.url(path).toString()

    /** Records a reply and whether it came on the main thread. */
    private fun record(body: String?, code: Int) {
        // Comparing the current looper with the main looper tells whether the util posted the
        // reply back to the main thread or called back from OkHttp's own thread.
        replies.add("$code $body main=${Looper.myLooper() == Looper.getMainLooper()}")
    }

    private val callBack = object : OkHttpUtil.CallBack {
        override fun onCallBack(body: String, code: Int) = record(body, code)
    }

    @Test
    fun okHttpUtilRepliesOnTheMainThreadWithHeadersAndBodies() {
        // The bodies carry surrounding spaces and a newline that the expected replies lack, so the
        // util must trim a body before calling back.
        repeat(6) { server.enqueue(MockResponse().setBody("  reply $it \n")) }
        val util = OkHttpUtil()
        util.get(url("/plain"), callBack)
        // Each call waits for its reply before the next call starts. That keeps replies, and
        // requests taken later, in call order.
        TestHost.waitUntil { replies.size == 1 }
        // A header with a null value is dropped rather than sent, as the takeRequest check below
        // confirms.
        util.get(url("/headers"), hashMapOf("X-A" to "1", "X-Skip" to null), callBack)
        TestHost.waitUntil { replies.size == 2 }
        util.get(url("/one"), "X-B", "2", callBack)
        TestHost.waitUntil { replies.size == 3 }
        util.post(url("/form"), "a=1&b=%20", callBack)
        TestHost.waitUntil { replies.size == 4 }
        util.postFormatJson(url("/json"), "{\"k\":1}", hashMapOf("X-C" to "3"), callBack)
        TestHost.waitUntil { replies.size == 5 }
        // A null JSON body still sends a request, with zero body bytes, as the last bodySize check
        // confirms.
        util.postFormatJson(url("/empty"), null, callBack)
        TestHost.waitUntil { replies.size == 6 }

        assertEquals((0..5).map { "200 reply $it main=true" }, replies)
        server.takeRequest().let { assertEquals("/plain", it.path) }
        server.takeRequest().let { assertEquals("1", it.getHeader("X-A")); assertNull(it.getHeader("X-Skip")) }
        server.takeRequest().let { assertEquals("2", it.getHeader("X-B")) }
        server.takeRequest().let {
            assertEquals("a=1&b=%20", it.body.readUtf8())
            assertTrue(it.getHeader("Content-Type")!!.startsWith("application/x-www-form-urlencoded"))
        }
        server.takeRequest().let {
            assertEquals("{\"k\":1}", it.body.readUtf8())
            assertEquals("3", it.getHeader("X-C"))
        }
        assertEquals(0L, server.takeRequest().bodySize)
    }

    @Test
    fun okHttpUtilFailuresRejectionsFilesAndThreads() {
        val util = OkHttpUtil()
        server.enqueue(MockResponse().setBody("bytes"))
        var file: ByteArray? = null
        // getFile hands back the raw bytes, untrimmed, through its own callback type.
        util.getFile(url("/file"), object : OkHttpUtil.GetFileCallBack {
            override fun onGetFile(data: ByteArray?, code: Int) { file = data }
        })
        TestHost.waitUntil { file != null }
        assertArrayEquals("bytes".toByteArray(), file)

        server.enqueue(MockResponse().setBody(" child "))
        util.getChildThread(url("/child"), callBack)
        TestHost.waitUntil { replies.size == 1 }
        // getChildThread calls back off the main thread, so main=false, but the body is still
        // trimmed.
        assertEquals("200 child main=false", replies.removeAt(0))

        util.get("ftp://nowhere/", callBack)
        // Neither a non-http URL nor an empty URL produces a request or a callback. requestCount
        // and the replies list below confirm both.
        util.get("", callBack)
        // A proxy in use makes the proxy-checking calls return without a request.
        System.setProperty("http.proxyHost", "localhost")
        System.setProperty("http.proxyPort", server.port.toString())
        util.post(url("/never"), "a=1", callBack)
        System.clearProperty("http.proxyHost")
        // Gives any request the post might have made time to reach the server before the server
        // shuts down, so requestCount would include it.
        Thread.sleep(300)

        server.shutdown()
        util.get(url("/down"), callBack)
        TestHost.waitUntil { replies.isNotEmpty() }
        // A connection failure reaches the same callback with code -1 and an empty body, on the
        // main thread. The count of 2 covers only the file and child requests.
        assertEquals(listOf("-1  main=true"), replies)
        assertEquals(2, server.requestCount)
    }

    @Test
    fun isProxyFollowsTheProxyProperties() {
        assertFalse(NetWorkProxyUtil.isProxy())
        System.setProperty("http.proxyHost", "localhost")
        System.setProperty("http.proxyPort", "8080")
        // isProxy needs both the host and a usable port; a port of -1 counts as no proxy.
        assertTrue(NetWorkProxyUtil.isProxy())
        System.setProperty("http.proxyPort", "-1")
        assertFalse(NetWorkProxyUtil.isProxy())
    }

    @Test
    fun okHttpUtilKtRepliesOnTheMainThreadAndReportsFailures() {
        repeat(4) { server.enqueue(MockResponse().setBody("kt $it")) }
        // The Kotlin helpers take the success handler as a trailing lambda and, per the assertion
        // below, also run it on the main thread.
        OkHttpUtilKt.get(url("/get"), mapOf("X-D" to "4")) { _, body -> record(body, 200) }
        TestHost.waitUntil { replies.size == 1 }
        OkHttpUtilKt.post(url("/post"), "a=2") { _, body -> record(body, 200) }
        TestHost.waitUntil { replies.size == 2 }
        OkHttpUtilKt.postFormatJson(url("/json"), "[1]") { _, body -> record(body, 200) }
        TestHost.waitUntil { replies.size == 3 }
        OkHttpUtilKt.postFormatJson(url("/empty"), null) { _, body -> record(body, 200) }
        TestHost.waitUntil { replies.size == 4 }
        assertEquals((0..3).map { "200 kt $it main=true" }, replies)
        // With a timeout, takeRequest returns null for a request that never arrived, so !! turns
        // that case into a failure.
        assertEquals("4", server.takeRequest(1, TimeUnit.SECONDS)!!.getHeader("X-D"))
        assertEquals("a=2", server.takeRequest(1, TimeUnit.SECONDS)!!.body.readUtf8())
        assertEquals("[1]", server.takeRequest(1, TimeUnit.SECONDS)!!.body.readUtf8())
        assertEquals(0L, server.takeRequest(1, TimeUnit.SECONDS)!!.bodySize)

        // A URL without a scheme reaches neither handler, which is why replies stays at 4 below.
        OkHttpUtilKt.get("nowhere") { _, body -> record(body, 200) }
        server.shutdown()
        var failed = false
        // onFailure also runs on the main looper, and the wait ends only once it has.
        OkHttpUtilKt.get(url("/down"), onFailure = { _, _ -> failed = Looper.myLooper() == Looper.getMainLooper() }) { _, _ -> }
        TestHost.waitUntil { failed }
        assertEquals(4, replies.size)
    }

    @Test
    fun urlEncoders() {
        val util = OkHttpUtil()
        // urlEncoder2 encodes a space as %20 and each Chinese character as its three UTF-8 bytes.
        assertEquals("a%20b%E4%B8%AD%E4%B8%AD", util.urlEncoder2("a b中中", "UTF-8"))
        assertEquals("a%20b%E4%B8%AD", OkHttpUtilKt.urlEncoder2("a b中", "UTF-8"))
        // urlEncoder follows form encoding and turns a space into a plus sign.
        assertEquals("%E4%B8%AD+x", util.urlEncoder("中 x", "UTF-8"))
        assertEquals("中 x", util.urlDecoder("%E4%B8%AD+x", "UTF-8"))
        // With an unknown charset, the Java util returns the input unchanged while the Kotlin one
        // returns null.
        assertEquals("中 x", util.urlEncoder("中 x", "no-such-charset"))
        assertNull(OkHttpUtilKt.urlEncoder("x", "no-such-charset"))
        assertEquals("中", OkHttpUtilKt.urlDecoder("%E4%B8%AD", "UTF-8"))
        // Robolectric's default connectivity state counts as connected.
        assertTrue(util.getNetworkStatus(RuntimeEnvironment.getApplication()))
    }
}
