/*
 * Robolectric tests for WeChatOfficialAccountUpdateActivity. Each test opens the activity through
 * its static update() from a bare launcher activity, takes the intent that call started and builds
 * the activity from it. setUp starts a local AppServer through TestHost before every test.
 * tearDown stops that server and puts back the list URL, which two tests change with setUrl. The
 * tests wait for the list fetched from the server to fill the RecyclerView and force a layout so
 * row views exist. They then tap a row and check the clipboard and the next started activity, or
 * check that a useless reply leaves the list empty.
 */
package com.garrodex.appupdate

import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.fenbeto.light.TestHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeChatOfficialAccountUpdateActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A plain Activity whose only use is as the context update() is called with; the activity it
     * starts is read back in open() through shadowOf(app).nextStartedActivity.
     */
    private val launcher = Robolectric.buildActivity(Activity::class.java).create().get()
    private var server: AppServer? = null

    @Before
    fun setUp() {
        server = TestHost.startServer()
    }

    @After
    fun tearDown() {
        TestHost.stopServer(server)
        // setUrl is called on the class, so the URL outlives a test instance; putting the default
        // back here keeps one test's setUrl from steering the next test's request.
        WeChatOfficialAccountUpdateActivity.setUrl("https://updates.example/gzh/gzhList.php?f=小橘音乐")
    }

    private fun open(): WeChatOfficialAccountUpdateActivity {
        WeChatOfficialAccountUpdateActivity.update(launcher, "请关注公众号获取新版本")
        // nextStartedActivity hands out the intent update() just started and removes it from the
        // queue; setup() then takes the new activity through create, start, resume and visible
        // before the assertions run.
        return Robolectric.buildActivity(WeChatOfficialAccountUpdateActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
    }

    private fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun showsTheListAndATapCopiesTheTitleAndOpensWeChat() {
        // A launcher activity registered for com.tencent.mm with the shadow package manager, so
        // that package can be resolved and started when a row is tapped.
        val weChat = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        shadowOf(app.packageManager).addActivityIfNotPresent(weChat)
        shadowOf(app.packageManager).addIntentFilterForActivity(weChat,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })

        val activity = open()
        assertEquals("请关注公众号获取新版本", activity.findViewById<TextView>(R.id.tv_content).text.toString())
        // The list arrives in the background, so waitUntil polls until the adapter holds the two
        // rows the server answers with from data/gzh/小橘音乐.json for f=小橘音乐.
        TestHost.waitUntil { rows(activity).adapter!!.itemCount == 2 }
        assertEquals(listOf("https://updates.example/gzh/gzhList.php"), server!!.requests)
        assertEquals("回复：补光灯", activity.findViewById<TextView>(R.id.tvRevert).text.toString())
        // A RecyclerView creates no row views until it is measured and laid out; without these two
        // calls findViewHolderForAdapterPosition would give null and the !! would throw.
        rows(activity).measure(0, 0)
        rows(activity).layout(0, 0, 480, 800)
        val first = rows(activity).findViewHolderForAdapterPosition(0)!!.itemView as TextView
        assertEquals("示例账号", first.text.toString())

        first.performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("示例账号", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("com.tencent.mm", shadowOf(app).nextStartedActivity.component!!.packageName)

        // The back key goes in as a full press, down then up; the activity must still not be
        // finishing afterwards, so it is expected to swallow back.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aTapOpensTheUrlWhenTheListSaysSo() {
        // f=网页 makes the server answer with data/gzh/网页.json, a one-row list whose row should open
        // a page when tapped.
        WeChatOfficialAccountUpdateActivity.setUrl("http://updates.example/gzh/gzhList.php?f=网页")
        val activity = open()
        TestHost.waitUntil { rows(activity).adapter!!.itemCount == 1 }
        rows(activity).measure(0, 0)
        rows(activity).layout(0, 0, 480, 800)
        rows(activity).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val page = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The page address comes from that list file and points at the same server's host.
        assertEquals("http://updates.example/kitten-light/", page.data.toString())
    }

    @Test
    fun anEmptyOrBrokenReplyLeavesTheListEmpty() {
        // "ok" is no list; with the server gone (the proxy setting left on a closed port) the reply is empty.
        WeChatOfficialAccountUpdateActivity.setUrl("http://updates.example/test.php")
        val broken = open()
        // Waits until the first activity's request has been recorded before the server is stopped,
        // so the second open finds no server.
        TestHost.waitUntil { server!!.requests.isNotEmpty() }
        server!!.stop()
        server = null
        val empty = open()
        // The replies are handled in the background: the sleep gives both requests time to finish
        // or fail, and idling the main looper runs any adapter update they posted before the
        // counts are checked.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, rows(broken).adapter!!.itemCount)
        assertEquals(0, rows(empty).adapter!!.itemCount)
    }
}
