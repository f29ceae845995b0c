/*
 * Shows an update prompt as a full-window activity, filled from Intent extras that upDate writes:
 * link, release notes, version name and two flags. onCreate sets up FileDownloader, fixes the APK
 * path, wires the views in initView and then fills them in initData; initData relies on the views
 * initView found. The update button either downloads the link directly or first resolves lanZouUrl
 * through a ParseWebView, falling back to the original link. Download progress goes into a
 * DownloadDialog, and the finished file goes to the system installer through a FileProvider URI,
 * with file-open and browser fallbacks.
 */
package com.garrodex.appupdate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.garrodex.appupdate.util.DownloadDialog;
import com.garrodex.androidBaseCofig.util.FileUtils;
import com.garrodex.appupdate.util.LogUtil;
import com.garrodex.appupdate.util.Utils;
import com.garrodex.appupdate.widget.ParseWebView;

import java.io.File;

/**
 * 更新对话框Activity
 */
@Deprecated
public class UpDateActivity extends Activity {
    private static final String TAG = "UpDateActivity";
    //download url
    public static final String KEY_LIKE = "link";
    //更新的内容
    public static final String KEY_CONTENT = "content";
    //是否强制更新弹窗
    public static final String KEY_IS_ForcedUpdating = "isForcedUpdating";
    //新版本号
    public static final String KEY_VERSIONS_NAME = "versionsName";
    //是否直链
    public static final String KEY_IS_LinearChain = "isLinearChain";
    //Lan Zou URL
    public static final String KEY_LAN_ZOU_URL = "lanZouUlr";
    //Lan ZouDir URL
    public static final String KEY_LAN_ZOU_DIR_URL = "lanZouDirUlr";

    //设置背景样式  0 1 2 3 4
    private static int bgType = 1;

    private TextView tv_version;
    private TextView tv_content;
    private TextView tv_copy;
    private TextView tv_update;
    private ImageView img_close;

    /**
     * Chooses the update path. true downloads url as given; false resolves lanZouUrl first. Set
     * from the intent, default false.
     */
    private boolean isLinearChain = false;
    private String lanZouUrl;
    private String lanZouDirUlr;
    /**
     * Single target for every download here. download deletes it before each attempt, and
     * installingAPK and the cancel handler use the same path.
     */
    private String apkPath = "";
    /**
     * Direct link from KEY_LIKE. It is reused by the copy button, the download error handler and
     * every fallback after a failed resolve.
     */
    private String url = "";

    /**
     * bgType is static, so this affects every later instance in the process. initView reads it;
     * values outside 0 to 4 keep the layout's own background, and 1 is the default.
     */
    public static void setBgType(int bgType) {
        UpDateActivity.bgType = bgType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_datae);
        // Runs before any task is created in download.
        initDownloader();

        // Set here because the install directory needs a Context; a directory D gives
        // D/update.apk.
        apkPath = FileUtils.getThisAppInstallDir(this) + "/update.apk";

        initView();
        initData();
    }

    // 配置一次即可，最好在 Application 中配置
    private void initDownloader() {
        // Connect and read timeouts are both 15,000 ms, i.e. 15 seconds, for requests made through
        // FileDownloader.
        FileDownloader.setupOnApplicationOnCreate(getApplication())
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000) // set connection timeout.
                        .readTimeout(15_000) // set read timeout.
                )).commit();
    }

    /**
     * 启动更新
     *
     * @param context
     * @param link         下载地址
     * @param content      描述
     * @param isForcedUpdating  是否强制更新（不显示关闭按钮）
     */
    public static void upDate(Context context, String link, String content, String versionsName, boolean isForcedUpdating, boolean isLinearChain) {
        Intent intent = new Intent(context, UpDateActivity.class);
        intent.putExtra(KEY_LIKE, link);
        intent.putExtra(KEY_CONTENT, content);
        intent.putExtra(KEY_VERSIONS_NAME, versionsName);
        intent.putExtra(KEY_IS_ForcedUpdating, isForcedUpdating);
        intent.putExtra(KEY_IS_LinearChain, isLinearChain);
        // This overload has no separate lanZouUrl, so link is stored under both keys.
        // KEY_LAN_ZOU_DIR_URL stays unset and reads back as null.
        intent.putExtra(KEY_LAN_ZOU_URL, link);
        context.startActivity(intent);
    }

    /**
     * Same as the shorter overload, but carries distinct lanZouUrl and lanZouDirUlr values instead
     * of reusing link.
     */
    public static void upDate(Context context, String link, String content, String versionsName, String lanZouUlr, String lanZouDirUlr, boolean isForcedUpdating, boolean isLinearChain) {
        Intent intent = new Intent(context, UpDateActivity.class);
        intent.putExtra(KEY_LIKE, link);
        intent.putExtra(KEY_CONTENT, content);
        intent.putExtra(KEY_VERSIONS_NAME, versionsName);
        intent.putExtra(KEY_IS_ForcedUpdating, isForcedUpdating);
        intent.putExtra(KEY_IS_LinearChain, isLinearChain);
        intent.putExtra(KEY_LAN_ZOU_URL, lanZouUlr);
        intent.putExtra(KEY_LAN_ZOU_DIR_URL, lanZouDirUlr);
        context.startActivity(intent);
    }


    /**
     * Missing string extras come back null, which the TextViews show as empty text. Any exception
     * is logged and swallowed, leaving fields at their defaults.
     */
    private void initData() {
        try {
            if (getIntent() != null) {
                Intent intent = getIntent();
                url = intent.getStringExtra(KEY_LIKE);
                String content = intent.getStringExtra(KEY_CONTENT);
                tv_content.setText(content);
                String versionsName = intent.getStringExtra(KEY_VERSIONS_NAME);
                tv_version.setText(versionsName);
                // Defaults to true, so an intent without this extra hides the close button.
                boolean isForcedUpdating = intent.getBooleanExtra(KEY_IS_ForcedUpdating, true);
                isLinearChain = intent.getBooleanExtra(KEY_IS_LinearChain, false);
                lanZouUrl = intent.getStringExtra(KEY_LAN_ZOU_URL);
                lanZouDirUlr = intent.getStringExtra(KEY_LAN_ZOU_DIR_URL);

                if (isForcedUpdating) {
                    img_close.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            LogUtil.D("initData", "" + e);
        }
    }


    private void initView() {

        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        LinearLayout llBg = findViewById(R.id.llBg);

        // Maps bgType to a background, with 1 giving dialog_bg3.
        switch (bgType) {
            case 0:
                llBg.setBackground(ContextCompat.getDrawable(this, R.drawable.dialog_bg2));
                break;
            case 1:
                llBg.setBackground(ContextCompat.getDrawable(this, R.drawable.dialog_bg3));
                break;
            case 2:
                llBg.setBackground(ContextCompat.getDrawable(this, R.drawable.dialog_bg));
                break;
            case 3:
                llBg.setBackground(ContextCompat.getDrawable(this, R.drawable.dialog_bg4));
                break;
            case 4:
                llBg.setBackground(ContextCompat.getDrawable(this, R.drawable.dialog_bg5));
                break;
        }

        img_close = findViewById(R.id.img_close);

        img_close.setOnClickListener(view -> finish());
        tv_copy = findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the direct url from KEY_LIKE, not lanZouUrl.
                Utils.setClipboardText(UpDateActivity.this, url);
                Toast.makeText(UpDateActivity.this, "已复制链接", Toast.LENGTH_SHORT).show();
            }
        });
        tv_version = findViewById(R.id.tv_version);
        tv_content = findViewById(R.id.tv_content);
        // Lets long release notes scroll inside the TextView.
        tv_content.setMovementMethod(new ScrollingMovementMethod());
        tv_update = findViewById(R.id.tv_update);
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, so it uses the value initData set.
                if (isLinearChain) {
                    download(url);
                } else {
                    paresLanzous(lanZouUrl);
                }
            }
        });
    }

    /**
     * Deletes any earlier file, opens a DownloadDialog and starts one FileDownloader task writing
     * to apkPath. The listener callbacks below update the dialog and start installation.
     */
    private void download(String url) {

        //先删除已经存在的文件
        FileUtils.delFile(apkPath);
        LogUtil.D(TAG, "apkPath: " + apkPath + "  url: " + url);
        DownloadDialog mDialog = new DownloadDialog(this);
        mDialog.show();

        // Starting state before any progress callback: 0 percent, 0 of 0 bytes.
        mDialog.mDownloadPopup.setInfo(0, "正在下载", 0, 0, "安装");
        mDialog.mDownloadPopup.setOnClickCallBack(new DownloadDialog.OnClickCallBack() {
            @Override
            public void OnClick(String text, View view) {
                // The dialog passes its button text. The cancel text pauses every FileDownloader
                // task, not just this one, and removes the partial file; any other text runs the
                // installer.
                if (text.equals("取消")) {
                    FileDownloader.getImpl().pauseAll();
                    FileUtils.delFile(apkPath);

                } else {
                    installingAPK();
                }
            }
        });

        LogUtil.D(TAG, "开始下载......");

        FileDownloader.getImpl().create(url)
                .setPath(apkPath)
                .setListener(new FileDownloadListener() {

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        // Percent is computed in float and then truncated: 512 of 2048 bytes gives
                        // 0.25 * 100 = 25.
                        mDialog.mDownloadPopup.setInfo((int) ((float) soFarBytes / totalBytes * 100), "正在下载", soFarBytes, totalBytes, "安装");

                        LogUtil.D("progress: ", "" + ((float) soFarBytes / totalBytes * 100));
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Uses the task's final byte count as both current and total, so the
                        // dialog shows a full bar.
                        mDialog.mDownloadPopup.setInfo(100, "下载完成", task.getSmallFileSoFarBytes(), task.getSmallFileSoFarBytes(), "安装");
                        // The installer opens right away; enabling the button afterwards lets the
                        // user start it again from the dialog.
                        installingAPK();
                        mDialog.mDownloadPopup.setButtonEnabled(true);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // On failure the direct link is put on the clipboard and opened
                        // externally, so it can still be fetched by hand.
                        Toast.makeText(UpDateActivity.this, "下载错误,已复制链接请打开浏览器下载", Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "error: " + e);
                        Utils.putTextIntoClip(UpDateActivity.this, url);
                        Utils.openUrl(UpDateActivity.this, url);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }


                    @Override
                    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                    }

                }).start();

        mDialog.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so a back press never closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds an ACTION_VIEW intent for the APK and grants read permission on its content URI. The
     * FileProvider authority is the application package name, so getUriForFile throws unless a
     * provider with that authority is declared. On failure it tries FileUtils.openFile, and if
     * that throws too it opens lanZouUrl.
     */
    private void installingAPK() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            LogUtil.E(TAG, "getPackageName: com.garrodex.wkDownloader.fileProvider----" + getApplicationContext().getPackageName());
            String fileProvider = getApplicationContext().getPackageName();
            Log.d(TAG, "fileProvider:" + fileProvider);
            Uri fileUri = FileProvider.getUriForFile(this, fileProvider, new File(apkPath));
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.E(TAG, "运行时错误: " + e);
            try {
                FileUtils.openFile(this, apkPath);
            } catch (Exception ex) {
                ex.printStackTrace();
                Utils.openUrl(this, lanZouUrl);
            }
        }
    }


    /**
     * 获取蓝奏云下载地址
     *
     * @param lanZouUrl 蓝奏云地址
     */
    private void paresLanzous(String lanZouUrl) {
        Log.d(TAG, "paresLanzous: " + lanZouUrl);
        // Indeterminate and cancelable; both callback paths dismiss it before starting a download.
        ProgressDialog loadingDialog;
        //创建对应的ProgressDialog
        loadingDialog = ProgressDialog.show(this, "", "正在获取...", true, true);

        // ParseWebView loads the trimmed address and reports the result through the callback
        // registered below.
        ParseWebView parseWebView = new ParseWebView(this);
        parseWebView.paresLink(lanZouUrl.trim());

        parseWebView.setOnCallBack(new ParseWebView.OnCallBack() {
            @Override
            public void onSuccess(String url) {
                loadingDialog.dismiss();
                try {
                    // Accepts the resolved address only when it is non-empty and contains .apk; an
                    // empty result or a plain page address falls back to the direct url.
                    if (!TextUtils.isEmpty(url)&& url.contains(".apk") ) {
                        //下载
                        Log.d(TAG, "UpDateActivity.this.url:  " + url);

                        download(url);
                    } else {
                        Log.d(TAG, "UpDateActivity.this.url: " + UpDateActivity.this.url);

                        download(UpDateActivity.this.url);
                    }
                } catch (Exception e) {
                    // Any exception while choosing or starting the download retries with the
                    // direct url.
                    e.printStackTrace();
                    //下载
                    download(UpDateActivity.this.url);
                }
            }

            @Override
            public void onError(String error) {
                // A resolve error also falls back to the direct url, so the update still
                // downloads.
                loadingDialog.dismiss();
                //下载
                download(UpDateActivity.this.url);
            }
        });
    }


}
