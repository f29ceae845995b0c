/*
 * show and describe turn any activity into a printed view tree and an image file. start uses them
 * on the main screen and, when the chain opens it, on the update screen. Between the two it prints
 * the requests served and the configuration and Security state.
 */
package com.fenbeto.light

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belnofen.security.Security
import com.fenbeto.light.app.Config
import com.garrodex.appupdate.UpDateActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RobolectricConfig
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start, with Robolectric as the host: opens MainActivity with the server stand-in on
 * this machine, lets the start-up chain run, prints each screen it reaches and saves it as a PNG
 * under target/. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RobolectricConfig(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        // The server starts before the app is signed and the activity is built. The finally block
        // stops it even if a step throws.
        val server = TestHost.startServer()
        TestHost.signApp()
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            show(main, "main")
            val app = RuntimeEnvironment.getApplication()
            // runCatching swallows whatever the wait throws, so the report still prints when the
            // chain opens no activity.
            runCatching { TestHost.waitUntil { shadowOf(app).peekNextStartedActivity() != null } }
            println("start-up chain: requests ${server.requests}")
            println("start-up chain: config ${Config.appConfigUrl}, security initialised ${Security.getInstance().isInit}")
            // Unlike the peek above, this removes the intent from Robolectric's queue of started
            // activities.
            val next = shadowOf(app).nextStartedActivity
            if (next?.component?.className == UpDateActivity::class.java.name) {
                println("start-up chain: the server offers version ${next.getStringExtra(UpDateActivity.KEY_VERSIONS_NAME)}")
                // Building UpDateActivity from that same intent hands it the extras the chain put
                // there.
                show(Robolectric.buildActivity(UpDateActivity::class.java, next).setup().get(), "update")
            } else {
                println("start-up chain: no update screen opened")
            }
        } finally {
            TestHost.stopServer(server)
        }
    }

    private fun show(activity: Activity, name: String) {
        val root = activity.window.decorView
        println("== screen $name (${activity.javaClass.simpleName})")
        describe(root, "  ")
        // NATIVE graphics mode makes draw render real pixels. The qualifiers give a 360×640 dp
        // screen at xhdpi, which is 720×1280 pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, so the image lands in target/ when the
        // test runs from the project root.
        val file = File("target/screen-$name.png")
        // PNG is lossless, so the quality argument of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.path}")
    }

    private fun describe(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        // Only positive ids are looked up, and an id whose lookup throws is treated as no id.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        val colour = (view.background as? ColorDrawable)?.let { " #%08X".format(it.color) } ?: ""
        // Views with neither an id nor text are not printed, but their children are still visited.
        // A hidden view hides its whole subtree. A colour prints as eight hex digits, alpha first,
        // e.g. #FF8A2BE2.
        if (id != null || text.isNotEmpty()) println("$indent${view.javaClass.simpleName}${id?.let { " @$it" } ?: ""}$text$colour")
        if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i), "$indent  ")
    }
}
