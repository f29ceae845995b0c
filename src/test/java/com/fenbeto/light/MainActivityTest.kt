/*
 * Robolectric tests of MainActivity's colour screen. They cover the starting colours and
 * brightness, the colour picker, the swatches, the brightness and saturation sliders, split-screen
 * mode and the sliding panel. assertScreen ties the upper half to tvColor and the status bar, and
 * the lower half to tvColor2 and the navigation bar, so each check covers both the view and the
 * window.
 */
package com.fenbeto.light

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Both halves open in this colour, and in split mode the upper half starts in it.
     */
    private val purple = Color.parseColor("#8A2BE2")
    /**
     * The lower half's colour on entering split mode.
     */
    private val cyan = Color.parseColor("#A5F1F9")
    private lateinit var activity: MainActivity

    @Before
    fun open() {
        // Without a network the start-up chain stops at its dialog; the screen works all the same.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager::class.java))
            .setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null)
        // Fixes the system brightness at 100, so the opening test can expect 100 on the slider and
        // 100/255 on the window.
        Settings.System.putInt(RuntimeEnvironment.getApplication().contentResolver, Settings.System.SCREEN_BRIGHTNESS, 100)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the main-thread work posted during setup before any test inspects the screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun colorOf(id: Int) = (activity.findViewById<View>(id).background as ColorDrawable).color
    private fun seekBar2() = activity.findViewById<SeekBar>(R.id.seekBar2)

    private fun assertScreen(upper: Int, lower: Int) {
        assertEquals(upper, colorOf(R.id.tvColor))
        assertEquals(upper, activity.window.statusBarColor)
        assertEquals(lower, colorOf(R.id.tvColor2))
        assertEquals(lower, activity.window.navigationBarColor)
    }

    /**
     * HSV index 1 is saturation, from 0 to 1. The saturation slider holds it times 255.
     */
    private fun saturation(color: Int) = FloatArray(3).also { Color.colorToHSV(color, it) }[1]

    @Test
    fun opensWithPurpleBarsSystemBrightnessAndSaturation() {
        assertScreen(purple, purple)
        assertEquals(100, activity.findViewById<SeekBar>(R.id.seekBar).progress)
        assertEquals(100 / 255f, activity.window.attributes.screenBrightness, 0.001f)
        // 206 is purple's saturation on the 0–255 slider. #8A2BE2 has max 226 and min 43, so
        // (226-43)/226 ≈ 0.81, and times 255 that is 206.5, truncated to 206.
        assertEquals(206, seekBar2().progress)
    }

    @Test
    fun brightnessIs255WhenTheSettingIsMissing() {
        // With the setting removed, the activity opens at full brightness, 255.
        Settings.System.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.System.SCREEN_BRIGHTNESS, null)
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(255, second.findViewById<SeekBar>(R.id.seekBar).progress)
    }

    @Test
    fun touchOnThePickerPicksTheColourUnderIt() {
        val picker = activity.findViewById<ColorPickerView>(R.id.color_picker)
        val x = picker.width / 3f
        val y = picker.height / 2f
        // A third of the width and half the height should give hue 120 and saturation 0.5. The
        // tolerances absorb pixel rounding.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        val picked = colorOf(R.id.tvColor)
        assertScreen(picked, picked)
        val hsv = FloatArray(3).also { Color.colorToHSV(picked, it) }
        assertEquals(120f, hsv[0], 2f)
        assertEquals(0.5f, hsv[1], 0.02f)
        // The saturation slider follows the pick: 0.5 × 255 gives about 127.
        assertEquals((saturation(picked) * 255).toInt(), seekBar2().progress)
    }

    @Test
    fun swatchesApplyTheirColours() {
        // mapOf keeps insertion order, so color1 comes last and the screen ends on purple again.
        // Each click recolours both halves and moves the saturation slider; white, for example,
        // has saturation 0.
        val swatches = mapOf(R.id.color2 to "#A5F1F9", R.id.color3 to "#FFB6C1", R.id.color4 to "#FFFFFF", R.id.color1 to "#8A2BE2")
        for ((id, hex) in swatches) {
            activity.findViewById<View>(id).performClick()
            val color = Color.parseColor(hex)
            assertScreen(color, color)
            assertEquals((saturation(color) * 255).toInt(), seekBar2().progress)
        }
    }

    @Test
    fun brightnessSliderSetsTheWindowBrightness() {
        activity.findViewById<SeekBar>(R.id.seekBar).progress = 128
        // The window brightness is progress / 255, here about 0.502.
        assertEquals(128 / 255f, activity.window.attributes.screenBrightness, 0.0001f)
    }

    @Test
    fun saturationSliderRecoloursBothHalvesOrTheChosenHalf() {
        seekBar2().progress = 100
        val hsv = FloatArray(3).also { Color.colorToHSV(purple, it) }
        // Hue and value stay purple's, and only saturation becomes 100/255.
        hsv[1] = 100 / 255f
        val faded = Color.HSVToColor(hsv)
        assertScreen(faded, faded)

        activity.findViewById<Button>(R.id.button).performClick()
        // Split mode with the lower half chosen. The slider then changes only tvColor2 and the
        // navigation bar, and the upper half shows plain purple again.
        activity.findViewById<Button>(R.id.button3).performClick()
        seekBar2().progress = 30
        val lower = FloatArray(3).also { Color.colorToHSV(cyan, it) }
        lower[1] = 30 / 255f
        assertScreen(purple, Color.HSVToColor(lower))
    }

    @Test
    fun splitScreenSwitchesOnAndOffAndChoosesTheHalf() {
        val button = activity.findViewById<Button>(R.id.button)
        val upper = activity.findViewById<Button>(R.id.button2)
        val lower = activity.findViewById<Button>(R.id.button3)
        // A swatch picked before split mode does not carry over: the halves open as purple and
        // cyan.
        activity.findViewById<View>(R.id.color3).performClick()

        button.performClick()
        assertEquals("取消分屏", button.text.toString())
        assertEquals(View.VISIBLE, upper.visibility)
        assertEquals(View.VISIBLE, lower.visibility)
        assertScreen(purple, cyan)

        lower.performClick()
        // Choosing a half prompts for its colour, and the next swatch applies to that half only.
        assertEquals("请设置下屏颜色值", ShadowToast.getTextOfLatestToast())
        activity.findViewById<View>(R.id.color4).performClick()
        assertScreen(purple, Color.WHITE)
        upper.performClick()
        assertEquals("请设置上屏颜色值", ShadowToast.getTextOfLatestToast())
        activity.findViewById<View>(R.id.color2).performClick()
        assertScreen(cyan, Color.WHITE)

        button.performClick()
        assertEquals("分屏", button.text.toString())
        assertEquals(View.GONE, upper.visibility)
        assertEquals(View.GONE, lower.visibility)
        // Leaving split mode resets both views to purple, while the bars keep cyan, the last
        // colour applied.
        assertEquals(purple, colorOf(R.id.tvColor))
        assertEquals(purple, colorOf(R.id.tvColor2))
        assertEquals(cyan, activity.window.statusBarColor)
        assertEquals(cyan, activity.window.navigationBarColor)
    }

    @Test
    fun tapOnTheColourSlidesThePanelOutAndBack() {
        val panel = activity.findViewById<View>(R.id.blurView)
        val tvColor = activity.findViewById<TextView>(R.id.tvColor)
        tvColor.performClick()
        // 400 ms of main-looper time lets the slide-out finish before the checks that the panel is
        // hidden and moved down by its own height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(View.GONE, panel.visibility)
        assertEquals(panel.height.toFloat(), panel.translationY)

        tvColor.performClick()
        // Sliding back shows the panel at once, and the panel returns to translation 0 after the
        // animation.
        assertEquals(View.VISIBLE, panel.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(0f, panel.translationY)
    }
}
