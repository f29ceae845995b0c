/*
 * Stateless string, file-name, time and size helpers. Several helpers wrap caller text in \Q...\E
 * so characters such as * or ? match literally. filtration and filterText replace text this way,
 * filteringIllegalText and FilteringSuffix chain those calls, and getCentreText builds a
 * lookaround pattern for regex. secToTime relies on unitFormat for zero padding.
 */
package com.garrodex.androidBaseCofig.util

import android.content.Context
import android.text.TextUtils
import android.text.format.Formatter
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

object TextUtil {
    private const val TAG = "TextUtil"

    /**
     * Returns 32 lowercase hex characters of the MD5 digest of the string's UTF-8 bytes, or "" for
     * empty input or when the algorithm is unavailable.
     */
    fun md5(string: String): String {
        if (TextUtils.isEmpty(string)) {
            return ""
        }
        try {
            val md5 = MessageDigest.getInstance("MD5")
            val bytes: ByteArray = md5.digest(string.toByteArray())
            val result = StringBuilder()
            for (b in bytes) {
                // Masking with 0xff maps a negative byte into 0..255, and the padding keeps two
                // digits per byte: -1 gives "ff" and 5 gives "05".
                var temp = Integer.toHexString(b.toInt() and 0xff)
                if (temp.length == 1) {
                    temp = "0$temp"
                }
                result.append(temp)
            }
            return result.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return ""
    }

    @JvmStatic
    fun filtration(text: String, target: String, replacement: String?): String {
        return if (target == "" || text == "") {
            ""
        } else {
            text.replace(("\\Q" + target + "\\E").toRegex(), replacement!!)
        }
    }

    /**
     * Turns each of \ * ? / : < > | into #, so "a/b:c" becomes "a#b#c". An empty path yields ""
     * from the first call.
     */
    fun filteringIllegalText(path: String): String {
        var path = path
        path = filtration(path, "\\", "#")
        path = filtration(path, "*", "#")
        path = filtration(path, "?", "#")
        path = filtration(path, "/", "#")
        path = filtration(path, ":", "#")
        path = filtration(path, "<", "#")
        path = filtration(path, ">", "#")
        path = filtration(path, "|", "#")
        return path
    }

    /**
     * Takes the first run of 40 letters or digits, or failing that 32, and uppercases it. A longer
     * alphanumeric stretch yields its first 40 characters. With no match it returns the empty
     * string's hashCode as text, "0".
     */
    fun getMagnetHash(magnet: String?): String {
        var magnetHash: String? = ""
        var pattern = Pattern.compile("[a-zA-Z0-9]{40}")
        var matcher = pattern.matcher(magnet)
        if (matcher.find()) {
            magnetHash = matcher.group(0).toString()
        }
        if (magnetHash == "") {
            pattern = Pattern.compile("[a-zA-Z0-9]{32}")
            matcher = pattern.matcher(magnet)
            if (matcher.find()) {
                magnetHash = matcher.group(0).toString()
            }
        }

        magnetHash = if (magnetHash == "") {
            magnetHash.hashCode().toString()
        } else {
            magnetHash!!.uppercase(Locale.getDefault())
        }
        return magnetHash
    }

    /**
     * Gives MM:SS below an hour and HH:MM:SS from 3600 up. 125 gives "02:05", and 3725 gives hour
     * 1, minute 2, second 5, so "01:02:05". Zero or less gives "00:00".
     */
    fun secToTime(time: Int): String {
        var timeStr: String
        var hour: Int
        var minute: Int
        var second: Int
        if (time <= 0) return "00:00" else {
            minute = time / 60
            if (minute < 60) {
                second = time % 60
                timeStr = unitFormat(minute) + ":" + unitFormat(second)
            } else {
                hour = minute / 60
                // Reached once time is 360000 or more, which clamps the result.
                if (hour > 99) return "99:59:59"
                minute %= 60
                second = time - hour * 3600 - minute * 60
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second)
            }
        }
        return timeStr
    }

    /**
     * Pads only 0..9 to two digits, so 7 gives "07". Negatives and values of 10 or more are
     * returned unchanged, so 123 gives "123".
     */
    fun unitFormat(i: Int): String {
        return if (i >= 0 && i < 10) "0" + Integer.toString(i) else "" + Integer.toString(i)
    }

    /**
     * Removes every case-sensitive occurrence of these extensions, not only a trailing one, so
     * "a.mp3.mp3" becomes "a". An empty name gives "".
     */
    fun FilteringSuffix(name: String): String {
        return filterText(
            filterText(
                filterText(
                    filterText(
                        filterText(
                            filterText(name, ".flac", ""),
                            ".mp3",
                            ""
                        ), ".wav", ""
                    ), ".ape", ""
                ), ".ogg", ""
            ), ".m4a", ""
        )
    }

    @JvmStatic
    fun getCentreText(str: String, left: String, right: String): Array<String?> {
        var group: Array<String?> = arrayOfNulls(0)
        if (str == "" || left == "" || right == "") {
            return group
        }
        group = regex(str, "(?<=\\Q" + left + "\\E).*?(?=\\Q" + right + "\\E)")
        return group
    }

    @JvmStatic
    fun getCentreText2(str: String, left: String, right: String): String? {
        val centreTexts = getCentreText(str, left, right)
        return if (centreTexts.isNotEmpty()) centreTexts[0]?.toString() else ""
    }

    @JvmStatic
    fun byteToString(data: ByteArray): String? {
        var count = data.size
        for (i in data.indices) {
            if (data[i].toInt() == 0) {
                count = i
                break
            }
        }
        val newBytes = ByteArray(count)
        Arrays.fill(newBytes, 0x00.toByte())
        System.arraycopy(data, 0, newBytes, 0, count)
        return String(newBytes, StandardCharsets.UTF_8)
    }

    /**
     * Collects the full text of each successive match. DOTALL lets . cross line breaks, and
     * MULTILINE makes ^ and $ match at every line. No match gives an empty array.
     */
    fun regex(text: String?, statement: String?): Array<String?> {
        val pattern = Pattern.compile(statement, Pattern.DOTALL or Pattern.MULTILINE)
        val matcher = pattern.matcher(text)
        val groups: MutableList<String?> = ArrayList()
        while (matcher.find()) {
            groups.add(matcher.group())
        }
        return groups.toTypedArray()
    }

    /**
     * Same behaviour as filtration, including "" when text or target is empty.
     */
    fun filterText(text: String, target: String, replacement: String?): String {
        return if (target == "" || text == "") {
            ""
        } else {
            text.replace(("\\Q" + target + "\\E").toRegex(), replacement!!)
        }
    }

    /**
     * Drops the last dot and what follows, so "a.b.mp3" gives "a.b". A name without a dot comes
     * back whole.
     */
    fun getFileName(filename: String): String {
        return filename.substringBeforeLast(".")
    }

    fun getFileNameSuffix(filename: String): String {
        // Trailing empty pieces are dropped before the last piece is taken, so "a.mp3." gives
        // "mp3". A name without a dot comes back whole.
        val stringArray = Regex("\\.").split(filename).dropLastWhile { it.isEmpty() }.toTypedArray()
        return stringArray[stringArray.size - 1]
    }

    /**
     * Returns "" when the file does not exist. Otherwise it sizes one buffer from available(),
     * reads once and decodes with the named charset. Any exception is printed and leaves text at
     * "".
     */
    fun ReadTextFile(filename: String?, charset: String?): String? {
        if (!File(filename).exists()) {
            return ""
        }
        var text: String? = ""
        try {
            FileInputStream(filename).use { fis ->
                val len = fis.available()
                val buffer = ByteArray(len)
                fis.read(buffer)
                text = String(buffer, 0, len, Charset.forName(charset!!))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return text
    }

    fun round(r: Double, p: Int): Double {
        // Building from the decimal string makes round(2.675, 2) give 2.68 under HALF_UP.
        // BigDecimal(2.675) holds the binary value just under 2.675, which would give 2.67.
        return BigDecimal(r.toString()).setScale(p, RoundingMode.HALF_UP).toDouble()
    }


    fun covertSize(context: Context?, size: Long): String {
        return Formatter.formatFileSize(context, size)
    }

    fun covertSpeed(context: Context?, size: Long): String {
        // Treats size as kilobytes per second: it is multiplied by 1024 before formatting and "/s"
        // is appended.
        Log.d("TextUtil", "size:" + size)
        return Formatter.formatFileSize(context, size * 1024) + "/s"
    }

    // Accepts 10-digit (seconds) or 13-digit (milliseconds) timestamps
    fun timestamp2timeText(timestamp: String?): String {
        if (timestamp.isNullOrEmpty()) {
            return ""
        }
        var timestampInt = 0L
        // Any other length returns "". toLong runs outside the try, so non-digit text of a valid
        // length throws NumberFormatException. Formatting uses the default time zone and locale.
        if (timestamp.length == 10) {
            timestampInt = timestamp.toLong() * 1000
        } else if (timestamp.length == 13) {
            timestampInt = timestamp.toLong()
        } else {
            return ""
        }
        try {
            val date = Date(timestampInt)
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return sdf.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    @JvmStatic
    fun searchText(text: String, target: String, start: Int): Int {
        return if (start < 0 || start > text.length || text == "" || target == "") {
            -1
        } else text.indexOf(target, start)
    }

    /**
     * Sorts the array in place ignoring case, so ["b", "A", "c"] becomes ["A", "b", "c"].
     */
    fun TextArraySort(str: Array<String>?) {
        Arrays.sort(str, String.CASE_INSENSITIVE_ORDER)
    }

    /**
     * Backward counterpart of searchText: the last index of target starting at or before start, so
     * ("abab", "ab", 3) gives 2.
     */
    fun DaoZhaoText(text: String, target: String, start: Int): Int {
        return if (start < 0 || start > text.length || text == "" || target == "") {
            -1
        } else text.lastIndexOf(target, start)
    }

    /**
     * Up to len characters from start, clipped at the end of str, so ("hello", 3, 10) gives "lo".
     * A start equal to the length gives "".
     */
    fun getTextCenter(str: String, start: Int, len: Int): String? {
        return if (str == "" || start < 0 || len <= 0 || start > str.length) {
            ""
        } else {
            var end = start + len
            if (end > str.length) end = str.length
            str.substring(start, end)
        }
    }

    /**
     * Last len characters, so ("hello", 3) gives "llo". The whole string comes back when len
     * exceeds its length.
     */
    fun getTextRight(str: String, len: Int): String? {
        return if (str == "" || len <= 0) {
            ""
        } else {
            var str = str
            if (len <= str.length) str = str.substring(str.length - len)
            str
        }
    }

    @JvmStatic
    fun getTextLeft(str: String, len: Int): String? {
        return if (str == "" || len <= 0) {
            ""
        } else {
            var str = str
            if (len <= str.length) str = str.substring(0, len)
            str
        }
    }

}
