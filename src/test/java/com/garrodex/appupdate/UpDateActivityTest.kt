/*
 * Drives UpDateActivity end to end under Robolectric. Before each test, TestHost starts the local
 * AppServer and routes the update host names to it through the JVM proxy settings, and
 * FileDownloader's service is wired into the app so downloads run in the test process. open()
 * calls the static upDate entry point from a launcher activity, then builds the activity from the
 * intent that call started. Tests click through the screen and the download dialog and pump the
 * main looper until a download finishes or fails. They then check the clipboard, toasts, started
 * intents, the saved update.apk and the URLs that reached the server. For links that are not
 * direct, LastWebView captures the WebView that loads the page, so tests can fire its download and
 * error callbacks.
 */
package com.garrodex.appupdate

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import appserver.AppServer
import com.fenbeto.light.TestHost
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.MessageSnapshotGate
import com.liulishuo.filedownloader.message.MessageSnapshotFlow
import com.liulishuo.filedownloader.services.FileDownloadService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.io.File

/** Robolectric has no browser engine: this keeps the WebView that last loaded a page, to play the engine's part. */
@Implements(WebView::class)
class LastWebView : ShadowWebView() {
    /**
     * Robolectric fills this with the WebView this shadow belongs to.
     */
    @field:RealObject
    lateinit var real: WebView

    @Implementation
    override fun loadUrl(url: String) {
        super.loadUrl(url)
        // last is static and is never reset, so each test reads it right after the click that
        // loads a page.
        last = real
    }

    companion object {
        var last: WebView? = null
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LastWebView::class])
class UpDateActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val launcher = Robolectric.buildActivity(android.app.Activity::class.java).create().get()
    /**
     * The server serves this apk as 40000 bytes, which the length checks below rely on.
     */
    private val apk = "http://updates.example/kitten-light/kitten-light-2.0.apk"
    private val lanZou = "http://updates.example/lanzou/kitten-light.html"
    /**
     * Nullable so that stopServer, which accepts null, can run even if setUp failed before
     * assigning it.
     */
    private var server: AppServer? = null

    @Before
    fun setUp() {
        server = TestHost.startServer()
        TestHost.forgetFileProviderPaths()
        // Binding FileDownloader's service is the host's part; its state outlives a test, so each
        // test sets it up afresh for its own application.
        FileDownloader.setupOnApplicationOnCreate(app)
        val service = Robolectric.setupService(FileDownloadService.SeparateProcessService::class.java)
        // Registers the service's binder, so the app's bindService connects to this in-process
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FileDownloadService.SeparateProcessService::class.java), service.onBind(Intent()))
        // In its own process the service's message flow would be its own; here the app's side keeps it.
        MessageSnapshotFlow.getImpl().setReceiver(MessageSnapshotGate())
    }

    @After
    fun tearDown() {
        // Teardown runs in reverse order: the downloader is unbound first, then the server stops
        // and the proxy properties are cleared.
        FileDownloader.getImpl().unBindService()
        TestHost.stopServer(server)
    }

    private fun open(link: String, forced: Boolean, linear: Boolean, lanZouUrl: String? = lanZou): UpDateActivity {
        // The long form passes the page URL and an empty string before the forced and linear
        // flags. open() then builds the activity from the intent this started.
        UpDateActivity.upDate(launcher, link, "修复已知问题", "2.0", lanZouUrl, "", forced, linear)
        return Robolectric.buildActivity(UpDateActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun clipboardText() =
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    private fun apkFile(activity: UpDateActivity) = File(activity.getExternalFilesDir(null), "update.apk")

    @Test
    fun showsTheVersionCopiesTheLinkAndKeepsBack() {
        val forced = open(apk, forced = true, linear = true)
        assertEquals("2.0", forced.findViewById<TextView>(R.id.tv_version).text.toString())
        assertEquals("修复已知问题", forced.findViewById<TextView>(R.id.tv_content).text.toString())
        // A forced update hides the close button, and a full back press, key down then key up,
        // does not finish the activity.
        assertEquals(View.GONE, forced.findViewById<View>(R.id.img_close).visibility)
        forced.findViewById<View>(R.id.tv_copy).performClick()
        assertEquals(apk, clipboardText())
        assertEquals("已复制链接", ShadowToast.getTextOfLatestToast())
        forced.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        forced.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(forced.isFinishing)

        // The six-argument form, not forced, shows the close button, and clicking it finishes the
        // activity.
        UpDateActivity.upDate(launcher, apk, "修复已知问题", "2.0", false, true)
        val optional = Robolectric.buildActivity(UpDateActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(View.VISIBLE, optional.findViewById<View>(R.id.img_close).visibility)
        optional.findViewById<View>(R.id.img_close).performClick()
        assertTrue(optional.isFinishing)
    }

    @Test
    fun directLinkDownloadsWithProgressThenInstallsAndCancelDeletes() {
        val activity = open(apk, forced = false, linear = true)
        activity.findViewById<View>(R.id.tv_update).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val action = dialog.findViewById<Button>(R.id.btnUpdate)
        // The action button stays disabled during the download, so enabled means the download has
        // ended. Progress arrives from other threads, hence the looper pumping.
        TestHost.waitUntil { action.isEnabled }

        assertEquals(100, dialog.findViewById<ProgressBar>(R.id.progress).progress)
        assertEquals("下载完成", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("安装", action.text.toString())
        // The activity starts the installer by itself once the download completes: a VIEW intent
        // with the file's content URI and the package-archive type.
        assertEquals(40000L, apkFile(activity).length())
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("content://com.fenbeto.light/external_files/update.apk", install.data.toString())
        assertEquals("application/vnd.android.package-archive", install.type)

        // Closing the dialog after completion deletes the downloaded file and dismisses the
        // dialog.
        dialog.findViewById<Button>(R.id.btnClose).performClick()
        assertFalse(apkFile(activity).exists())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun downloadErrorCopiesAndOpensTheLink() {
        val activity = open("http://updates.example/kitten-light/missing.apk", forced = false, linear = true)
        activity.findViewById<View>(R.id.tv_update).performClick()
        // The failure arrives from the downloader's thread, so the test waits for the browser
        // intent.
        TestHost.waitUntil { shadowOf(app).peekNextStartedActivity() != null }

        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://updates.example/kitten-light/missing.apk", browser.data.toString())
        assertEquals("http://updates.example/kitten-light/missing.apk", clipboardText())
        assertEquals("下载错误,已复制链接请打开浏览器下载", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun lanZouLinkDownloadsTheFileThePageLeadsTo() {
        // The six-argument form's one link, when not direct, is the page to parse.
        UpDateActivity.upDate(launcher, lanZou, "修复已知问题", "2.0", false, false)
        Robolectric.buildActivity(UpDateActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            .findViewById<View>(R.id.tv_update).performClick()
        // Clicking update loads the page in a WebView instead of downloading the link.
        assertEquals(lanZou, shadowOf(LastWebView.last!!).lastLoadedUrl)

        val direct = "http://beta.example/kitten-light/kitten-light-2.0.apk"
        // With linear false, the page given as lanZouUrl is loaded first even when a direct link
        // exists.
        val activity = open(direct, forced = false, linear = false)
        activity.findViewById<View>(R.id.tv_update).performClick()
        val page = LastWebView.last!!
        assertEquals(lanZou, shadowOf(page).lastLoadedUrl)
        // Plays the engine's part by reporting an apk download from the page. The activity
        // downloads that URL, and it is the only one to reach the server.
        shadowOf(page).downloadListener.onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 40000)
        TestHost.waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        // requests records host and path without the scheme.
        assertEquals(setOf("updates.example/kitten-light/kitten-light-2.0.apk"), server!!.requests.toSet())
        assertEquals(40000L, apkFile(activity).length())
    }

    @Test
    fun lanZouErrorOrAUrlWithoutApkFallsBackToTheDirectLink() {
        val direct = "http://beta.example/kitten-light/kitten-light-2.0.apk"
        open(direct, forced = false, linear = false).findViewById<View>(R.id.tv_update).performClick()
        val page = LastWebView.last!!
        // A page error, here code -2, makes the activity download the direct link instead.
        shadowOf(page).webViewClient.onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", lanZou)
        TestHost.waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(setOf("beta.example/kitten-light/kitten-light-2.0.apk"), server!!.requests.toSet())
        // Clears the installer intent so the next wait sees only the second run's intent.
        shadowOf(app).clearNextStartedActivities()

        server!!.requests.clear()
        open(direct, forced = false, linear = false).findViewById<View>(R.id.tv_update).performClick()
        // A reported download with an html URL and a text/html type is not taken, and the direct
        // link is downloaded instead.
        shadowOf(LastWebView.last!!).downloadListener.onDownloadStart("http://updates.example/lanzou/file.html", "", "", "text/html", 10)
        TestHost.waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(setOf("beta.example/kitten-light/kitten-light-2.0.apk"), server!!.requests.toSet())
    }
}
