/*
 * Shows XPopup dialogs: confirm prompts, text and number input boxes, and full-screen image
 * viewers. Each method starts a fresh XPopup.Builder, sets the popup to be destroyed on dismiss
 * and calls show() right away. The dialog methods attach a new DemoXPopupListener, which only logs
 * lifecycle events. The number dialog and the image viewers first build and configure their own
 * popup view, then hand it to the builder through asCustom.
 */
package com.garrodex.androidBaseCofig.util

import android.content.Context
import android.text.InputType
import android.util.Log
import android.widget.ImageView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.impl.InputConfirmPopupView
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnInputConfirmListener
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.garrodex.androidBaseCofig.weight.CustomImageViewPopupView

object XPopupUtilsKt {

    /**
     * Dark-themed confirm dialog: title is the heading, hint is the body text, and
     * onConfirmListener runs when the user confirms.
     */
    fun showHintDialog(
        context: Context?,
        title: String?,
        hint: String?,
        onConfirmListener: OnConfirmListener?,
    ) {
        XPopup.Builder(context)
            .hasStatusBarShadow(false)
            .isDestroyOnDismiss(true)
            .autoOpenSoftInput(true)
            .isDarkTheme(true)
            .borderRadius(20F)
            .setPopupCallback(DemoXPopupListener())
            .autoFocusEditText(true)
            .moveUpToKeyboard(true)
            .asConfirm(title, hint, onConfirmListener)
            .show()
    }

    /**
     * Light-themed text input dialog with no pre-filled text; the hint shows in the empty field
     * and onInputConfirmListener receives the typed text.
     */
    fun showTextInputDialog(
        context: Context?,
        title: String?,
        hint: String?,
        onInputConfirmListener: OnInputConfirmListener?,
    ) {
        XPopup.Builder(context)
            .hasStatusBarShadow(false)
            .isDestroyOnDismiss(true)
            .autoOpenSoftInput(true)
            .isDarkTheme(false)
            .borderRadius(20F)
            .setPopupCallback(DemoXPopupListener())
            .autoFocusEditText(true)
            .moveUpToKeyboard(true)
            .asInputConfirm(title, null, null, hint, onInputConfirmListener)
            .show()
    }

    /**
     * Number input dialog: inputContent2 is pre-filled and fully selected, so the first keystroke
     * replaces it.
     */
    fun showNumBerInputDialog(
        context: Context,
        title: String?,
        inputContent2: String?,
        hint: String?,
        onInputConfirmListener: OnInputConfirmListener?,
    ) {
        // Declared inside the function so that onCreate can read inputContent2 and
        // onInputConfirmListener from the enclosing call.
        class NumInputConfirmPopupView(
            context: Context,
            style: Int
        ) : InputConfirmPopupView(context, style) {

            override fun onCreate() {
                // The base setup runs first, so the assignments below overwrite whatever text and
                // input type it set on the field.
                super.onCreate()
                inputContent = inputContent2
                editText.setText(inputContent2)
                editText.selectAll()
                // Restricts the soft keyboard to digits, with no sign or decimal point.
                editText.inputType = InputType.TYPE_CLASS_NUMBER
                // Only the confirm listener is wired; passing null for the cancel listener means
                // cancelling just closes the popup.
                setListener(onInputConfirmListener, null)
            }
        }

        val popupView = NumInputConfirmPopupView(context, 0)
        // Title and hint are set before show(), while the view is still unattached; the middle
        // content argument is null, so no body text appears.
        popupView.setTitleContent(title, null, hint)
        XPopup.Builder(context)
            .hasStatusBarShadow(false)
            .isDestroyOnDismiss(true)
            .autoOpenSoftInput(true)
            .isDarkTheme(false)
            .setPopupCallback(DemoXPopupListener())
            .autoFocusEditText(true)
            .moveUpToKeyboard(true)
            .asCustom(popupView)
            .show()
    }

    /**
     * Image viewer for a single picture, opening from srcView. A null context throws at the `!!`.
     */
    fun showPicPreview(context: Context?,
                       srcView: ImageView?,
                       url: Any?,
                       bgColor: Int ){
        val popupView = ImageViewerPopupView(context!!)
            .setSingleSrcView(srcView, url)
            .setXPopupImageLoader(SmartGlideImageLoader())
        popupView.setBgColor(bgColor)
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .asCustom(popupView)
            .show()
    }

    /**
     * Image viewer for a list of pictures; position is the index in urls that opens first and that
     * srcView animates from.
     */
    fun showPicPreview(context: Context?,
                       srcView: ImageView?,
                       urls: List<Any>?,
                       position: Int,
                       bgColor: Int ){
        val popupView = ImageViewerPopupView(context!!)
            .setImageUrls(urls)
            .setSrcView(srcView, position)
            .setXPopupImageLoader(SmartGlideImageLoader())
        popupView.setBgColor(bgColor)
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .asCustom(popupView)
            .show()
    }

    /**
     * Viewer built on CustomImageViewPopupView with an optional save button. The default
     * background 0xff000000 is opaque black (alpha 255), which becomes -16777216 after toInt().
     */
    fun showPicPreview(context: Context,
                       srcView: ImageView?,
                       urls: List<Any>,
                       position: Int = 0,
                       bgColor: Int = 0xff000000.toInt(),
                       isShowSaveButton: Boolean = false){
        val popupView = CustomImageViewPopupView(context)
            .setImageUrls(urls)
            .setSrcView(srcView, position)
            .isShowSaveButton(isShowSaveButton)
            .setXPopupImageLoader(SmartGlideImageLoader())
        popupView.setBgColor(bgColor)
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .asCustom(popupView)
            .show()
    }

    /**
     * Same as the text input dialog above, but pre-filled with inputContent. Because hint follows
     * a defaulted parameter, callers that skip inputContent must name hint. A four-argument
     * positional call resolves to the earlier overload instead.
     */
    fun showTextInputDialog(
        context: Context?,
        title: String?,
        inputContent: String = "",
        hint: String?,
        onInputConfirmListener: OnInputConfirmListener?,
    ) {
        XPopup.Builder(context)
            .hasStatusBarShadow(false)
            .isDestroyOnDismiss(true)
            .autoOpenSoftInput(true)
            .isDarkTheme(false)
            .borderRadius(20F)
            .setPopupCallback(DemoXPopupListener())
            .autoFocusEditText(true)
            .moveUpToKeyboard(true)
            .asInputConfirm(title, null, inputContent, hint, onInputConfirmListener)
            .show()
    }

    /**
     * Popup的回调监听，打印各个生命周期的日志
     */
    class DemoXPopupListener : SimpleCallback() {
        override fun onCreated(pv: BasePopupView) {
            Log.e("tag", "onCreated")
        }

        override fun onShow(popupView: BasePopupView) {
            Log.e("tag", "onShow")
        }

        override fun onDismiss(popupView: BasePopupView) {
            Log.e("tag", "onDismiss")
        }

        override fun beforeDismiss(popupView: BasePopupView) {
            Log.e("tag", "beforeDismiss")
        }

        /**
         * Only logs, then returns false, so the back key is not consumed by this callback.
         */
        override fun onBackPressed(popupView: BasePopupView): Boolean {
            Log.e("tag", "拦截的返回按键，按返回键XPopup不会关闭了")
            return false
        }

        override fun onKeyBoardStateChanged(popupView: BasePopupView, height: Int) {
            // height is the keyboard height XPopup reports; the base handling runs before the log
            // line.
            super.onKeyBoardStateChanged(popupView, height)
            Log.e("tag", "onKeyBoardStateChanged height: $height")
        }
    }
}
