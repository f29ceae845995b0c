/*
 * Stand-in for XPopup's InputConfirmPopupView: the confirm popup with a text field whose text the
 * listener receives. style names the real library's layout; this stand-in builds its own views.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.EditText;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {
    public String inputContent;
    public EditText editText;
    private OnInputConfirmListener inputConfirmListener;

    public InputConfirmPopupView(Context context, int style) {
        super(context);
    }

    public void setListener(OnInputConfirmListener inputConfirmListener, Runnable cancelListener) {
        this.inputConfirmListener = inputConfirmListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        editText = new EditText(getContext());
        editText.setSingleLine();
        editText.setHint(hint);
        editText.setText(inputContent);
        editText.setTextColor(textColor());
        body.addView(editText);
        if (autoFocusEditText) editText.requestFocus();
    }

    @Override
    protected void onConfirm() {
        if (inputConfirmListener != null) inputConfirmListener.onConfirm(editText.getText().toString());
    }
}
