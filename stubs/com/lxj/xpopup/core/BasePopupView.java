/*
 * Stand-in for XPopup's BasePopupView: a FrameLayout shown in a plain Dialog. onCreate builds the
 * content once, before the first show; the callback hears each moment of the popup's life.
 */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lxj.xpopup.interfaces.SimpleCallback;

public class BasePopupView extends FrameLayout {
    public boolean hasStatusBarShadow;
    public boolean isDestroyOnDismiss;
    public boolean autoOpenSoftInput;
    public boolean isDarkTheme;
    public float borderRadius;
    public SimpleCallback callback;
    public boolean autoFocusEditText;
    public boolean moveUpToKeyboard = true;

    private Dialog dialog;
    private boolean created;
    private int keyboardHeight;

    public BasePopupView(Context context) {
        super(context);
    }

    /**
     * Builds the popup's content; runs once, before the first show.
     */
    protected void onCreate() {
    }

    /**
     * The dialog theme the popup is shown with.
     */
    protected int getThemeRes() {
        return isDarkTheme ? android.R.style.Theme_Material_Dialog_NoActionBar
                : android.R.style.Theme_Material_Light_Dialog_NoActionBar;
    }

    public BasePopupView show() {
        if (!created) {
            created = true;
            onCreate();
            if (callback != null) callback.onCreated(this);
        }
        if (dialog == null) {
            dialog = new Dialog(getContext(), getThemeRes());
            dialog.setContentView(this);
            dialog.setOnKeyListener((d, keyCode, event) -> {
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) return false;
                if (callback == null || !callback.onBackPressed(this)) dismiss();
                return true;
            });
            dialog.setOnDismissListener(d -> onDismissed());
            Window window = dialog.getWindow();
            if (!hasStatusBarShadow) window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setSoftInputMode((moveUpToKeyboard ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE : 0)
                    | (autoOpenSoftInput ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE : 0));
            ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
                int height = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                if (height != keyboardHeight && callback != null) callback.onKeyBoardStateChanged(this, height);
                keyboardHeight = height;
                return insets;
            });
        }
        dialog.show();
        // onShow is called right after the dialog is shown; XPopup itself calls it only once its
        // show animation has finished, and this stub plays no animation.
        if (callback != null) callback.onShow(this);
        return this;
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (!isShow()) return;
        if (callback != null) callback.beforeDismiss(this);
        dialog.dismiss();
    }

    private void onDismissed() {
        if (callback != null) callback.onDismiss(this);
        if (isDestroyOnDismiss) {
            ((ViewGroup) getParent()).removeView(this);
            dialog = null;
        }
    }
}
