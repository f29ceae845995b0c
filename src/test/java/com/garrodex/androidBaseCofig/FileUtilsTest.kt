/*
 * Exercises FileUtils under Robolectric against the app's internal files folder and its external
 * files folder. One test takes a single file through creation, writing, reading, renaming,
 * searching and deletion, and each step relies on the state the step before it left. A second test
 * checks suffix splitting and media classification. A third checks the VIEW and SEND intents and
 * the toasts that opening and sharing produce. Each test first clears FileProvider's path cache so
 * the authority's folders are resolved against that test's application, which the content URIs
 * asserted later depend on.
 */
package com.garrodex.androidBaseCofig

import android.content.Intent
import com.fenbeto.light.TestHost
import com.garrodex.androidBaseCofig.util.FileUtils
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestHost.forgetFileProviderPaths()

    @Test
    fun createsWritesReadsRenamesFindsAndDeletes() {
        val root = app.filesDir.path
        // getFileDir leaves the named folder in place as a real directory, not just a path string.
        assertTrue(FileUtils.getFileDir(app, "logs").isDirectory)
        assertEquals(app.getExternalFilesDir(null)!!.path, FileUtils.getThisAppInstallDir(app))
        // A trailing slash is accepted, and both missing levels, a and b, are created in one call.
        assertTrue(FileUtils.createDir("$root/a/b/"))
        assertTrue(FileUtils.isDirtory("$root/a/b"))
        val note = File("$root/a/b/note.txt")
        assertTrue(FileUtils.createOrExistsFile(note))
        FileUtils.writeToFile(note.path, "hello\r\nworld".toByteArray())
        // readTextFile works line by line, ending each line with a bare \n. The \r\n therefore
        // becomes \n and a final \n is added, so 12 input bytes come back as 12 characters with
        // different endings. readFile, by contrast, returns the raw bytes untouched.
        assertEquals("hello\nworld\n", FileUtils.readTextFile(note.path))
        assertArrayEquals("hello\r\nworld".toByteArray(), FileUtils.readFile(note))
        // A directory path yields null rather than text or an exception.
        assertNull(FileUtils.readTextFile("$root/a"))

        assertTrue(FileUtils.alterFileName(note.path, "$root/a/b/renamed.txt"))
        assertFalse(FileUtils.fileIsExits(note.path))
        File("$root/a/renamed.txt.bak").createNewFile()
        // renamed.txt already exists in b from the first rename, so renaming the .bak file onto it
        // reports false and leaves both files in place.
        assertFalse(FileUtils.alterFileName("$root/a/renamed.txt.bak", "$root/a/b/renamed.txt"))
        // The exact name anywhere in the tree wins over a partial match near the root.
        assertEquals("$root/a/b/renamed.txt", FileUtils.findFile(root, "renamed.txt"))
        // No file is named exactly txt.bak, so a partial name still finds renamed.txt.bak.
        assertEquals("$root/a/renamed.txt.bak", FileUtils.findFile("$root/a", "txt.bak"))
        assertNull(FileUtils.findFile(root, "absent"))

        assertTrue(FileUtils.delFile("$root/a/renamed.txt.bak"))
        // Deleting a path that no longer exists reports false, not an error.
        assertFalse(FileUtils.delFile("$root/a/renamed.txt.bak"))
        // The folder still holds b and renamed.txt, so deleteDirectory has to remove its contents
        // too.
        assertTrue(FileUtils.deleteDirectory("$root/a"))
        assertFalse(FileUtils.isExists("$root/a"))
    }

    @Test
    fun classifiesBySuffix() {
        // The suffix is the text after the last dot, so a.tar.gz gives gz. getFileName keeps
        // everything before that dot, folders included, and returns the whole name when there is
        // no dot.
        assertEquals("gz", FileUtils.getFileSuffix("a.tar.gz"))
        assertEquals("", FileUtils.getFileSuffix(""))
        assertEquals("dir/a.tar", FileUtils.getFileName("dir/a.tar.gz"))
        assertEquals("README", FileUtils.getFileName("README"))
        assertTrue(FileUtils.isImageFile("photo.JPG"))
        // JPG in all capitals counts as an image while mixed-case Jpg does not.
        assertFalse(FileUtils.isImageFile("photo.Jpg"))
        assertTrue(FileUtils.isVideoFile("CLIP.MP4"))
        // mp3 is treated as video as well as audio, while mp4 is not treated as audio.
        assertTrue(FileUtils.isVideoFile("song.mp3"))
        assertTrue(FileUtils.isAudioFile("song.FLAC"))
        assertFalse(FileUtils.isAudioFile("clip.mp4"))
    }

    @Test
    fun openFilePicksTheTypeBySuffixThroughFileProvider() {
        val dir = app.getExternalFilesDir(null)!!
        val types = mapOf("song.mp3" to "audio/*", "clip.mkv" to "video/*", "pic.png" to "image/*",
            "update.apk" to "application/vnd.android.package-archive", "book.pdf" to "application/pdf", "data.bin" to "*/*")
        for ((name, type) in types) {
            File(dir, name).writeText("x")
            FileUtils.openFile(app, File(dir, name).path)
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(type, intent.type)
            assertTrue(name, intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
            // Files under the external files folder map to the external_files root of the
            // com.fenbeto.light authority.
            assertEquals("content://com.fenbeto.light/external_files/$name", intent.data.toString())
        }

        FileUtils.shareFile(File(dir, "pic.png").path, app)
        // The started intent carries the SEND intent in EXTRA_INTENT. Its stream is a plain file
        // URI, unlike openFile's content URI.
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("file://${dir.path}/pic.png", share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString())
        // An empty path shows a toast and starts nothing.
        FileUtils.shareFile("", app)
        assertEquals("文件不存在,请重新选择!!", ShadowToast.getTextOfLatestToast())

        FileUtils.openFile(app, File(dir, "missing.txt").path)
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast())
        File(app.cacheDir, "outside.pdf").writeText("x")
        // A missing file gets its own toast text. A file in the cache folder exists but is not
        // covered by the provider's paths, so opening it fails with a different toast.
        FileUtils.openFile(app, File(app.cacheDir, "outside.pdf").path)
        assertEquals("打开失败", ShadowToast.getTextOfLatestToast())
    }
}
