/*
 * Robolectric tests of the start-up chain against an AppServer. They cover host probing through
 * HostHelper, Security initialisation and its retry dialog, the encrypted HTTP client, the config
 * check in Config and the dialog shown without network. setUp resets Security's init flag, signs
 * the app and starts a fresh server. Each test reads the server's request log to see which steps
 * ran.
 */
package com.fenbeto.light

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import appserver.AppServer
import com.belnofen.security.Security
import com.belnofen.security.encrypt.Encrypt
import com.belnofen.yfoo.host.HostHelper
import com.fenbeto.light.app.Config
import com.garrodex.appupdate.UpDateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartupChainTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Nullable because a test may stop the server itself. tearDown then receives null.
     */
    private var server: AppServer? = null

    @Before
    fun setUp() {
        // Security is a process-wide singleton: each test starts uninitialised.
        Security::class.java.getDeclaredField("mIsInit").apply { isAccessible = true }.set(Security.getInstance(), false)
        // Signing comes before the server starts. Security's init depends on the package
        // signature, as the retry-dialog test shows.
        TestHost.signApp()
        server = TestHost.startServer()
    }

    @After
    fun tearDown() = TestHost.stopServer(server)

    /**
     * Records the last HostHelper result as text, "succeed <host>" or "fialed <msg>", so each
     * assert compares one string.
     */
    private class Outcome : HostHelper.TestCall {
        var result: String? = null
        override fun succeed(testOkHost: String) { result = "succeed $testOkHost" }
        override fun fialed(msg: String) { result = "fialed $msg" }
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun openingTheScreenRunsTheChainToTheUpdateScreen() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Blocks until the chain has started an activity.
        TestHost.waitUntil { shadowOf(app).peekNextStartedActivity() != null }

        // The chain first probes alpha.example with test.php, then fetches that host's config, and
        // Config keeps the config's URL.
        assertEquals(listOf("alpha.example/test.php", "alpha.example/kitten-light/config.php"), server!!.requests)
        assertEquals("http://alpha.example/kitten-light/config.php", Config.appConfigUrl)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(UpDateActivity::class.java.name, intent.component!!.className)
        val update = Robolectric.buildActivity(UpDateActivity::class.java, intent).setup().get()
        // The served versionCode is higher than the installed one, so the update screen opens with
        // the served version name and change notes.
        assertEquals("2.0", update.findViewById<TextView>(com.garrodex.appupdate.R.id.tv_version).text.toString())
        assertTrue(update.findViewById<TextView>(com.garrodex.appupdate.R.id.tv_content).text.startsWith("1. 新增分屏取色"))
    }

    @Test
    fun configWithNothingNewerOnlyToastsWhenAsked() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).create().get()
        // Raising the installed version code to 2 means the served config is no longer newer.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 2
        Security.getInstance().init(activity)
        Config.appConfigUrl = "http://updates.example/kitten-light/config.php"
        Config.init(activity, false)
        // Two checks run, and only the second asks for the latest-version toast.
        Config.init(activity, true)
        TestHost.waitUntil { ShadowToast.getTextOfLatestToast() != null && server!!.requests.size == 2 }
        // The pause and the idle give a late reply from the first check time to post anything
        // before the toast count is read.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
        // Exactly one toast and no started activity: the false call stayed silent, and neither
        // call opened the update screen.
        assertEquals(1, ShadowToast.shownToastCount())
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun withoutNetworkTheExitDialogFinishesTheActivity() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Running the main looper shows the no-network dialog posted during start-up.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = latestDialog()
        assertEquals("无可用网络，请联网后使用软件", shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        // The dialog's positive button finishes the activity. Without network the chain made no
        // request at all.
        assertTrue(server!!.requests.isEmpty())
    }

    @Test
    fun whenNoHostAnswersTheChainStops() {
        // The proxy setting stays, pointing at a closed port.
        server!!.stop()
        server = null
        val outcome = Outcome()
        HostHelper.start(app, "hosts.example", outcome)
        TestHost.waitUntil { outcome.result != null }
        // When no host answers, the message passed to fialed is itself "fialed".
        assertEquals("fialed fialed", outcome.result)

        // Through the screen: nothing after the host probe runs.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waiting half a second and then idling gives the chain time to run. Security staying
        // uninitialised and no activity starting show that the chain stopped after the probe.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(Security.getInstance().isInit)
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun hostContainingTheGivenNameIsTriedFirst() {
        val outcome = Outcome()
        HostHelper.start(app, "gamma", outcome)
        TestHost.waitUntil { outcome.result != null }
        assertEquals("succeed gamma.example", outcome.result)
        // The host whose name contains "gamma" is probed first, and its success ends the search
        // after a single request.
        assertEquals(listOf("gamma.example/test.php"), server!!.requests)
    }

    @Test
    fun showMsgNamesTheAppAndCopiesTheAccount() {
        HostHelper.showMsg(Robolectric.buildActivity(MainActivity::class.java).get())
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = latestDialog()
        // The dialog text includes the app's name. Its negative button copies the account and
        // confirms with a toast.
        assertTrue(shadowOf(dialog).message.toString().contains(app.getString(R.string.app_name)))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("示例账号", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功,示例账号", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun testFailedReportsTestFailed() {
        val outcome = Outcome()
        HostHelper.testFailed(app, "alpha.example", outcome)
        // The result is checked right after the call, without waiting, so testFailed reports
        // synchronously.
        assertEquals("fialed test failed", outcome.result)
    }

    @Test
    fun securityInitCallsBackOnceReadyAndAtOnceAfter() {
        var calls = 0
        Security.getInstance().init(app) { calls++ }
        // The callback ran exactly once, before init returned.
        assertEquals(1, calls)
        assertTrue(Security.getInstance().isInit)
        var body: String? = null
        val callback = object : com.belnofen.security.http.Http.Callback {
            override fun onSuccess(body2: String) { body = body2 }
            override fun onError(msg: String) { body = msg }
        }
        Security.getInstance().http.get("http://updates.example/kitten-light/config.php", callback)
        TestHost.waitUntil { body != null }
        // The config body reaches onSuccess already decrypted, as readable JSON.
        assertTrue(body!!.contains("\"versionsName\": \"2.0\""))
        // A reply that is not cipher text is an error, not plain text passed on.
        body = null
        Security.getInstance().http.get("http://updates.example/test.php", callback)
        TestHost.waitUntil { body != null }
        assertEquals("decrypt failed", body)

        // Calling init on an initialised Security runs the callback straight away, so calls
        // reaches 2.
        Security.getInstance().init(app) { calls++ }
        assertEquals(2, calls)
    }

    @Test
    fun securityInitFailureShowsTheRetryDialog() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        // Without signatures, init neither calls back nor initialises, and a retry dialog appears
        // instead.
        info.signatures = null
        var calls = 0
        Security.getInstance().init(activity) { calls++ }
        assertEquals(0, calls)
        val dialog = latestDialog()
        assertEquals("初始化失败，可能因为网络波动或开启了VPN，请重试", shadowOf(dialog).message.toString())

        TestHost.signApp()
        // After the app is signed again, the retry button reruns init, which now calls back once.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, calls)
    }

    @Test
    fun encryptRoundTripsOnlyOnceSecurityIsInitialised() {
        val encrypt = Encrypt()
        // Before init, encrypt and decrypt both return their input unchanged.
        assertEquals("明文 text", encrypt.encrypt("明文 text"))
        assertEquals("明文 text", encrypt.decrypt("明文 text"))

        Security.getInstance().init(app)
        val secret = encrypt.encrypt("明文 text")
        assertNotEquals("明文 text", secret)
        assertEquals("明文 text", encrypt.decrypt(secret))
        // doFinal with true and then with false returns the original text.
        assertEquals("明文 text", encrypt.doFinal(encrypt.doFinal("明文 text", true), false))
        // Input that is not Base64 makes decrypt return null rather than throw.
        assertNull(encrypt.decrypt("not base64!"))
    }
}
