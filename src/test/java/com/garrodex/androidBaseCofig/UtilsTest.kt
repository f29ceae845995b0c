/*
 * Checks the small static helpers: SettingUtils storing and reading back each value type,
 * TextUtil's string, time and number rules, and ThemeUtils resolving colours from a theme. The
 * timestamp checks switch the default time zone to UTC and restore it in finally. The default zone
 * is JVM-wide and the formatted text depends on it.
 */
package com.garrodex.androidBaseCofig

import android.graphics.Color
import android.view.ContextThemeWrapper
import com.garrodex.androidBaseCofig.util.SettingUtils
import com.garrodex.androidBaseCofig.util.TextUtil
import com.garrodex.androidBaseCofig.util.ThemeUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @Test
    fun settingsRoundTripEachType() {
        SettingUtils.putStringSetting("s", "text")
        SettingUtils.putBooleanSetting("b", true)
        SettingUtils.putIntSetting("i", 7)
        SettingUtils.putFloatSetting("f", 1.5f)
        // 1L shl 40 is 1099511627776, past the Int range, so this shows longs are stored whole.
        SettingUtils.putLongSetting("l", 1L shl 40)
        assertEquals("text", SettingUtils.getStringSetting("s", "d"))
        assertTrue(SettingUtils.getBooleanSetting("b", false))
        assertEquals(7, SettingUtils.getIntSetting("i", 0))
        assertEquals(1.5f, SettingUtils.getFloatSetting("f", 0f))
        assertEquals(1L shl 40, SettingUtils.getLongSetting("l", 0L))
        assertEquals(3, SettingUtils.getIntSetting("missing", 3))
        // A missing key with a null default comes back as the four-letter text null, not as a null
        // reference.
        assertEquals("null", SettingUtils.getStringSetting("missing", null))
    }

    @Test
    fun textRules() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", TextUtil.md5("abc"))
        // Empty input gives an empty string, not a digest.
        assertEquals("", TextUtil.md5(""))
        // Each of /, :, * and ? becomes #, so four such characters give four #.
        assertEquals("a#b#c#d#", TextUtil.filteringIllegalText("a/b:c*d?"))
        assertEquals("x.y", TextUtil.filtration("x*.y", "*", ""))
        // Both .mp3 suffixes are removed, not just the last one.
        assertEquals("a", TextUtil.FilteringSuffix("a.mp3.mp3"))
        val hash = "abcdef0123456789abcdef0123456789abcdef01"
        assertEquals(hash.uppercase(), TextUtil.getMagnetHash("magnet:?xt=urn:btih:$hash&dn=x"))
        // The btih hash comes back in upper case. Without one, the result is the text 0.
        assertEquals("0", TextUtil.getMagnetHash("no hash"))
        assertEquals("02:05", TextUtil.secToTime(125))
        assertEquals("01:02:05", TextUtil.secToTime(3725))
        assertEquals("99:59:59", TextUtil.secToTime(360000))
        // Under an hour the format is mm:ss, so 125 gives 02:05. From an hour up it is hh:mm:ss,
        // so 3725 gives 01:02:05. 360000 seconds, which is 100 hours, is capped at 99:59:59.
        assertEquals("00:00", TextUtil.secToTime(0))
        // Every delimited run is returned in order, with its inner characters kept.
        assertArrayEquals(arrayOf("1", "2*"), TextUtil.getCentreText("a[1]b[2*]", "[", "]"))
        assertEquals("", TextUtil.getCentreText2("abc", "[", "]"))
        assertEquals("a.b", TextUtil.getFileName("a.b.mp3"))
        assertEquals("README", TextUtil.getFileName("README"))
        // A trailing dot is skipped when taking the suffix.
        assertEquals("mp3", TextUtil.getFileNameSuffix("a.mp3."))
        assertEquals(2, TextUtil.searchText("abab", "ab", 1))
        assertEquals(2, TextUtil.DaoZhaoText("abab", "ab", 3))
        // Searching forward from 1 finds the second ab at 2. DaoZhaoText given 3 also returns 2. A
        // start past the end gives -1.
        assertEquals(-1, TextUtil.searchText("abab", "ab", 5))
        // A length past the end stops at the end, so starting at 3 gives lo.
        assertEquals("lo", TextUtil.getTextCenter("hello", 3, 10))
        assertEquals("llo", TextUtil.getTextRight("hello", 3))
        assertEquals("he", TextUtil.getTextLeft("hello", 2))
        // As a double, 2.675 is slightly less than 2.675, so multiplying by 100 and rounding would
        // give 2.67. The helper still gives 2.68.
        assertEquals(2.68, TextUtil.round(2.675, 2), 0.0)

        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            assertEquals("2023-11-14 22:13:20", TextUtil.timestamp2timeText("1700000000"))
            assertEquals("2023-11-14 22:13:20", TextUtil.timestamp2timeText("1700000000000"))
            // Ten-digit seconds and thirteen-digit milliseconds for the same instant give the same
            // text. Any other length gives an empty string.
            assertEquals("", TextUtil.timestamp2timeText("170000"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun themeColours() {
        // Each ThemeUtils call resolves an attribute from the context's theme, so a
        // ContextThemeWrapper is enough and no activity is needed.
        val themed = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.fenbeto.light.R.style.Theme_CatLight)
        assertEquals(Color.parseColor("#8A2BE2"), ThemeUtils.getThemeColor(themed))
        val dark = ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Material)
        assertEquals(Color.parseColor("#FF303030"), ThemeUtils.getColorBackground(dark))
    }
}
