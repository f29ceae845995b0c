package com.fenbeto.light

import android.content.pm.Signature
import android.os.Looper
import androidx.core.content.FileProvider
import appserver.AppServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.time.Duration

/**
 * The host's part in tests: the server stand-in on this machine, the app's signature and the
 * main looper.
 */
object TestHost {

    /**
     * Starts the server stand-in and points the code's host names at it with the JVM's proxy
     * settings; its certificate is trusted.
     */
    fun startServer(): AppServer {
        val data = File("stubs/appserver/data")
        val server = AppServer(data)
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().hostAddress)
        System.setProperty("http.proxyPort", server.port.toString())
        System.setProperty("https.proxyHost", InetAddress.getLoopbackAddress().hostAddress)
        System.setProperty("https.proxyPort", server.tunnelPort.toString())
        System.setProperty("javax.net.ssl.trustStore", AppServer.keyStore(data).path)
        System.setProperty("javax.net.ssl.trustStorePassword", AppServer.KEY_STORE_PASSWORD)
        return server
    }

    fun stopServer(server: AppServer?) {
        server?.stop()
        listOf("http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort").forEach(System::clearProperty)
    }

    /** Robolectric installs the app unsigned; an installed app always has a signature. */
    fun signApp() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("308201a2"))
    }

    /** FileProvider keeps each authority's folders for the process; each test has folders of its own. */
    fun forgetFileProviderPaths() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /** Runs the main looper until done() holds, for replies that come from other threads. */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Advances the paused clock too, for messages posted with a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }
}
