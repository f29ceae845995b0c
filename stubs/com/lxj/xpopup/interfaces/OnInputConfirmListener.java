/* Stand-in for XPopup's OnInputConfirmListener: hands back the typed text. */
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
