/*
 * Drives the XPopup helpers in XPopupUtilsKt on a plain Robolectric activity and checks the
 * generated view bindings. Each popup appears as a dialog, and shown() digs the popup view out of
 * the latest dialog. It must therefore be called right after the helper that opened the popup,
 * before any other dialog appears. Confirm and input dialogs report into the typed list, picture
 * previews are checked for the picture chosen and the save button, and saving is checked to
 * request storage permission before it writes. Bindings are checked for inflating, attaching to a
 * parent, and failing to bind to the wrong tree.
 */
package com.garrodex.androidBaseCofig

import android.Manifest
import android.app.Activity
import android.os.Environment
import android.text.InputType
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.garrodex.androidBaseCofig.databinding.ActivityBrowserBinding
import com.garrodex.androidBaseCofig.databinding.IncludeToobarBinding
import com.garrodex.androidBaseCofig.util.XPopupUtilsKt
import com.garrodex.androidBaseCofig.weight.CustomImageViewPopupView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lxj.xpopup.impl.InputConfirmPopupView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PopupAndBindingTest {
    /**
     * Fully set up, so popups have a window to attach to.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Filled by the dialog callbacks in the order the confirms were clicked.
     */
    private val typed = mutableListOf<String>()

    private fun <T : BasePopupView> shown(): T {
        // The popup is the first child of the dialog's content frame. The cast is unchecked, so a
        // wrong T fails only where the result is used as T.
        @Suppress("UNCHECKED_CAST")
        return ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as T
    }

    @Test
    fun hintDialogCallsItsListenerAndInputDialogsHandBackTheText() {
        XPopupUtilsKt.showHintDialog(activity, "提示", "内容") { typed.add("confirmed") }
        val hint = shown<ConfirmPopupView>()
        hint.tv_confirm.performClick()
        assertEquals(listOf("confirmed"), typed)
        // Confirm runs the listener once and then dismisses the popup.
        assertFalse(hint.isShow)

        XPopupUtilsKt.showTextInputDialog(activity, "名称", "请输入") { typed.add(it) }
        val input = shown<InputConfirmPopupView>()
        // The hint argument becomes the EditText's hint, and confirm hands back what was typed.
        assertEquals("请输入", input.editText.hint.toString())
        input.editText.setText("typed")
        input.tv_confirm.performClick()

        // With inputContent set and nothing typed, confirm hands back the pre-filled text.
        XPopupUtilsKt.showTextInputDialog(activity, "名称", inputContent = "pre-filled", hint = "请输入") { typed.add(it) }
        shown<InputConfirmPopupView>().tv_confirm.performClick()

        XPopupUtilsKt.showNumBerInputDialog(activity, "数量", "42", "请输入数字") { typed.add(it) }
        val number = shown<InputConfirmPopupView>()
        assertEquals("42", number.editText.text.toString())
        assertEquals(0, number.editText.selectionStart)
        // The number dialog pre-fills the value and selects all of it: "42" selects from 0 to 2,
        // so typing replaces it.
        assertEquals(2, number.editText.selectionEnd)
        // Input is restricted to numbers.
        assertEquals(InputType.TYPE_CLASS_NUMBER, number.editText.inputType)
        number.tv_confirm.performClick()
        // One entry per confirmed dialog, in the order they were confirmed.
        assertEquals(listOf("confirmed", "typed", "pre-filled", "42"), typed)
    }

    @Test
    fun picturePreviewsOpenOnTheirPicture() {
        val pictures = (0..1).map { File(activity.cacheDir, "pic$it.png").apply { writeBytes(byteArrayOf(1, 2, 3)) } }
        XPopupUtilsKt.showPicPreview(activity, null, pictures[0].path, 0xff101010.toInt())
        val single = shown<ImageViewerPopupView>()
        assertNotNull((single.getChildAt(0) as ImageView).drawable)

        XPopupUtilsKt.showPicPreview(activity, null, pictures, 1, 0xff101010.toInt())
        val list = shown<ImageViewerPopupView>()
        // The list preview opens at the index passed in, here 1 of two pictures.
        assertEquals(1, list.realPosition)
        assertNotNull((list.getChildAt(0) as ImageView).drawable)

        XPopupUtilsKt.showPicPreview(activity, null, pictures, 1, isShowSaveButton = true)
        val custom = shown<ImageViewerPopupView>()
        // Asking for a save button swaps in CustomImageViewPopupView, whose save button is
        // visible.
        assertTrue(custom is CustomImageViewPopupView)
        assertTrue(custom.tv_save.isShown)
    }

    @Test
    fun saveAsksForStorageFirstThenSavesToTheAlbum() {
        val picture = File(activity.cacheDir, "cat.png").apply { writeBytes(byteArrayOf(9, 8, 7)) }
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cat.png")
        XPopupUtilsKt.showPicPreview(activity, null, listOf(picture), isShowSaveButton = true)
        val viewer = shown<CustomImageViewPopupView>()

        viewer.tv_save.performClick()
        val ask = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.action)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.toList())
        // Without the permission, the first click only starts the platform's permission request
        // for WRITE_EXTERNAL_STORAGE and writes nothing.
        assertFalse(saved.exists())

        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        viewer.tv_save.performClick()
        // Once the permission is granted, the same click copies the file's three bytes unchanged
        // into the public Pictures folder under the same name.
        assertEquals(listOf<Byte>(9, 8, 7), saved.readBytes().toList())
    }

    @Test
    fun bindingsInflateAndBindTheirViews() {
        val inflater = LayoutInflater.from(activity)
        val browser = ActivityBrowserBinding.inflate(inflater)
        // The toolbar comes in through an include, and its parent is the binding's root view.
        assertEquals(browser.getRoot(), browser.toolbar.parent)
        assertEquals(R.id.tips_layout, browser.tipsLayout.id)
        assertEquals(R.id.close_tips, browser.closeTips.id)
        assertEquals(R.id.root, browser.root.id)

        val parent = FrameLayout(activity)
        // Passing true attaches the inflated toolbar to parent instead of only using parent for
        // layout parameters.
        val toolbar = IncludeToobarBinding.inflate(inflater, parent, true)
        assertEquals(parent, toolbar.root.parent)
        assertEquals(R.id.toolbar, toolbar.toolbar.id)

        val error = runCatching { ActivityBrowserBinding.bind(toolbar.root) }.exceptionOrNull()
        // Binding a tree that lacks close_tips throws, and the message gives that id's full
        // resource name.
        assertEquals("Missing required view with ID: com.fenbeto.light:id/close_tips", error?.message)
    }
}
