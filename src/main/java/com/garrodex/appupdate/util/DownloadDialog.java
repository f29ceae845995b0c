/*
 * A dialog the user cannot cancel, showing a download's title, progress bar, percentage, byte
 * counts and two buttons. The inner DownloadPopup binds the views of dialog_download. Callers
 * update it through setInfo and learn of button presses through an OnClickCallBack, which receives
 * the pressed button's current text.
 */
package com.garrodex.appupdate.util;

import android.app.Dialog;
import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrodex.appupdate.R;

/**
 * 下载进度对话框：标题、进度条、已下载/总大小、取消按钮和操作按钮
 */
public class DownloadDialog extends Dialog {

    public final DownloadPopup mDownloadPopup;

    public DownloadDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);
        // Back presses and outside taps do not close the dialog. Only btnClose dismisses it.
        setCancelable(false);
        // Must come after setContentView. DownloadPopup's field initialisers call the dialog's
        // findViewById, which returns null before the layout is set, and the constructor's
        // setOnClickListener would then throw.
        mDownloadPopup = new DownloadPopup();
    }

    public interface OnClickCallBack {
        void OnClick(String text, View view);
    }

    public class DownloadPopup {
        private final TextView tvTitle = findViewById(R.id.tv_title);
        private final ProgressBar progressBar = findViewById(R.id.progress);
        private final TextView tvDownloadSize = findViewById(R.id.tv_download_size);
        private final TextView tvProgress = findViewById(R.id.tv_progress);
        private final Button btnClose = findViewById(R.id.btnClose);
        private final Button btnUpdate = findViewById(R.id.btnUpdate);
        private OnClickCallBack onClickCallBack;

        DownloadPopup() {
            // The callback sees the close press before the dialog is dismissed.
            btnClose.setOnClickListener(view -> {
                click(view);
                dismiss();
            });
            btnUpdate.setOnClickListener(this::click);
        }

        private void click(View view) {
            if (onClickCallBack != null) {
                // Passes the button's label, so whatever setInfo last put on btnUpdate tells the
                // callback which action was pressed.
                onClickCallBack.OnClick(((Button) view).getText().toString(), view);
            }
        }

        public void setInfo(int progress, String title, long soFarBytes, long totalBytes, String buttonText) {
            tvTitle.setText(title);
            progressBar.setProgress(progress);
            // progress is shown as a percentage label, e.g. 45 becomes "45%".
            tvProgress.setText(progress + "%");
            tvDownloadSize.setText(Formatter.formatFileSize(getContext(), soFarBytes) + " / "
                    + Formatter.formatFileSize(getContext(), totalBytes));
            btnUpdate.setText(buttonText);
        }

        public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
            this.onClickCallBack = onClickCallBack;
        }

        public void setButtonEnabled(boolean enabled) {
            btnUpdate.setEnabled(enabled);
        }
    }
}
