/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry reached here serves: the
 * members the app calls, on plain Android dialogs and views.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

/**
 * Collects popup options in a builder and copies them onto the view when asConfirm, asInputConfirm
 * or asCustom runs, so options set afterwards do not reach that view, and the builder itself shows
 * nothing. moveUpToKeyboard starts true and the other options start false, zero or null. The two
 * confirm variants pass no cancel listener, and the input one keeps null initial text as null.
 */
public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean hasStatusBarShadow;
        private boolean isDestroyOnDismiss;
        private boolean autoOpenSoftInput;
        private boolean isDarkTheme;
        private float borderRadius;
        private SimpleCallback callback;
        private boolean autoFocusEditText;
        private boolean moveUpToKeyboard = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder hasStatusBarShadow(boolean hasStatusBarShadow) {
            this.hasStatusBarShadow = hasStatusBarShadow;
            return this;
        }

        public Builder isDestroyOnDismiss(boolean isDestroyOnDismiss) {
            this.isDestroyOnDismiss = isDestroyOnDismiss;
            return this;
        }

        public Builder autoOpenSoftInput(boolean autoOpenSoftInput) {
            this.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        public Builder isDarkTheme(boolean isDarkTheme) {
            this.isDarkTheme = isDarkTheme;
            return this;
        }

        public Builder borderRadius(float borderRadius) {
            this.borderRadius = borderRadius;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder autoFocusEditText(boolean autoFocusEditText) {
            this.autoFocusEditText = autoFocusEditText;
            return this;
        }

        public Builder moveUpToKeyboard(boolean moveUpToKeyboard) {
            this.moveUpToKeyboard = moveUpToKeyboard;
            return this;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, OnConfirmListener listener) {
            ConfirmPopupView popupView = new ConfirmPopupView(context);
            popupView.setTitleContent(title, content, null);
            popupView.setListener(listener, null);
            asCustom(popupView);
            return popupView;
        }

        public InputConfirmPopupView asInputConfirm(CharSequence title, CharSequence content, CharSequence inputContent,
                                                    CharSequence hint, OnInputConfirmListener listener) {
            InputConfirmPopupView popupView = new InputConfirmPopupView(context, 0);
            popupView.setTitleContent(title, content, hint);
            popupView.inputContent = inputContent == null ? null : inputContent.toString();
            popupView.setListener(listener, null);
            asCustom(popupView);
            return popupView;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.hasStatusBarShadow = hasStatusBarShadow;
            popupView.isDestroyOnDismiss = isDestroyOnDismiss;
            popupView.autoOpenSoftInput = autoOpenSoftInput;
            popupView.isDarkTheme = isDarkTheme;
            popupView.borderRadius = borderRadius;
            popupView.callback = callback;
            popupView.autoFocusEditText = autoFocusEditText;
            popupView.moveUpToKeyboard = moveUpToKeyboard;
            return popupView;
        }
    }
}
