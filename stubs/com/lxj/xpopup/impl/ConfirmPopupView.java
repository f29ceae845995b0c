/*
 * Stand-in for XPopup's ConfirmPopupView: title, content and the buttons 取消 / 确定, on a rounded
 * light or dark card.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends BasePopupView {
    protected CharSequence title;
    protected CharSequence content;
    protected CharSequence hint;
    protected Runnable cancelListener;
    private OnConfirmListener confirmListener;

    /** Holds the title and the content; subclasses add their fields here. */
    protected LinearLayout body;
    public TextView tv_cancel;
    public TextView tv_confirm;

    public ConfirmPopupView(Context context) {
        super(context);
    }

    public void setTitleContent(CharSequence title, CharSequence content, CharSequence hint) {
        this.title = title;
        this.content = content;
        this.hint = hint;
    }

    /**
     * The cancel listener is a plain Runnable here; XPopup's setListener takes an OnCancelListener
     * and returns the popup, while this one returns nothing.
     */
    public void setListener(OnConfirmListener confirmListener, Runnable cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    protected int textColor() {
        return isDarkTheme ? Color.WHITE : Color.parseColor("#222222");
    }

    @Override
    protected void onCreate() {
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(padding, padding, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(isDarkTheme ? Color.parseColor("#303030") : Color.WHITE);
        background.setCornerRadius(borderRadius);
        card.setBackground(background);
        body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        card.addView(body);
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = text(title);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            tvTitle.setTextSize(18);
            body.addView(tvTitle);
        }
        if (!TextUtils.isEmpty(content)) body.addView(text(content));
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        tv_cancel = text("取消");
        tv_confirm = text("确定");
        tv_confirm.setTextColor(Color.parseColor("#1E88E5"));
        tv_cancel.setPadding(padding, padding / 2, padding, padding / 2);
        tv_confirm.setPadding(padding, padding / 2, 0, padding / 2);
        buttons.addView(tv_cancel);
        buttons.addView(tv_confirm);
        card.addView(buttons);
        addView(card);
        tv_cancel.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.run();
            dismiss();
        });
        tv_confirm.setOnClickListener(v -> {
            // Confirm always dismisses here, while XPopup's ConfirmPopupView dismisses after
            // onConfirm only when the popup's autoDismiss option is on.
            onConfirm();
            dismiss();
        });
    }

    protected void onConfirm() {
        if (confirmListener != null) confirmListener.onConfirm();
    }

    private TextView text(CharSequence text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(textColor());
        textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        return textView;
    }
}
