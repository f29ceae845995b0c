/*
 * Picks a working server host by probing a fixed host list over HTTP and reports the outcome
 * through TestCall callbacks posted with UiKit.post. start first checks the network and, when
 * there is none, shows an exit dialog that can't be dismissed. Otherwise it fills the static host
 * list once and starts a background thread that tries the hosts in order. That thread calls
 * succeed with the first host whose test page answers "ok" and fialed if none does. A non-empty
 * preferred host moves the first list entry containing it to the front. showMsg and testFailed are
 * separate helpers for showing a failure notice and reporting failure directly.
 */
package com.belnofen.yfoo.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Log;

import com.belnofen.yfoo.host.utils.ActivityUtils;
import com.belnofen.yfoo.host.utils.ClipboardUtils;
import com.belnofen.yfoo.host.utils.HttpClient;
import com.belnofen.yfoo.host.utils.ResourceUtils;
import com.belnofen.yfoo.host.utils.ToastUtils;
import com.belnofen.yfoo.host.utils.UiKit;
import com.belnofen.yfoo.host.utils.UpdateManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class HostHelper {
    private static final String TAG = HostHelper.class.getSimpleName();
    /**
     * Filled once by initHost and not changed after that; the no-preference thread reads it
     * directly, the preferred-host thread works on a copy.
     */
    private static List<String> sHost;

    public static void showMsg(Context context) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // ResourceUtils.init must run before getStringId, which looks up the app name whose
            // text is put into the message.
            ResourceUtils.init(context);
            final String title = "温馨提示";
            final int appId = ResourceUtils.getStringId("app_name");
            // The message is HTML, rendered by Html.fromHtml below, so line breaks and font colors
            // come from the tags.
            final String msg = "服务器初始化失败，可能会导致软件无法正常使用。建议重启应用或者切换网络。<br/><br/>如频繁弹出此公告，请关注" + URLDecoder.decode("%E5%BE%AE%E4%BF%A1%E5%85%AC%E4%BC%97%E5%8F%B7", "UTF-8") + "：<font color = '#F44236'>示例账号</font> 回复：<font color = '#F44236'>" + context.getString(appId) + "</font>，获取最新版本。";
            // The builder is made on the calling thread, but the dialog is built and shown inside
            // the posted block, which has its own catch.
            UiKit.post(()->{
                try {
                    builder.setTitle(title)
                            .setMessage(Html.fromHtml(msg))
                            .setPositiveButton("确定", null)
                            .setNegativeButton(URLDecoder.decode("%E5%A4%8D%E5%88%B6%E5%85%AC%E4%BC%97%E5%8F%B7", "UTF-8"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The negative button copies the account name to the clipboard
                                    // and confirms with a toast.
                                    ClipboardUtils.copyText(context, "示例账号");
                                    ToastUtils.toast(context,"复制成功," + "示例账号");
                                }
                            })
                            .show();
                }catch (Exception eee){
                    eee.printStackTrace();
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports failure at once with "test failed" without probing; the catch only runs if the
     * callback itself throws, and then calls it again with the exception text.
     */
    public static void testFailed(Context context, String host, TestCall call){
        try {
            call.fialed("test failed");
        } catch (Exception e) {
            e.printStackTrace();
            call.fialed(e.toString());
        }
    }

    public static void start(Context context, String host, TestCall call){
        try {
            // With no network the dialog is posted and start returns without calling either
            // callback.
            if (!UpdateManager.isNetworkAvailable(context)) {
                //没有网络
                UiKit.post(()->{
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setTitle("温馨提示")
                            .setMessage("无可用网络，请联网后使用软件")
                            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog's button finishes the Activity behind the
                                    // context, but only if one is found and it is not already
                                    // finishing.
                                    Activity activity = ActivityUtils.scanForActivity(context);
                                    if (activity != null && !activity.isFinishing()){
                                        activity.finish();
                                    }
                                }
                            }).create();

                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                });
                return;
            }

            // The list must be filled before either startTest reads it.
            initHost();

            // A null or empty host keeps the fixed order; anything else is used as a preferred
            // match.
            if ( host == null || host.equals("")){
                startTest(call);
            } else {
                startTest(host, call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            call.fialed(e.toString());
        }
    }

    private static void initHost(){
        if (sHost == null){
            sHost = new ArrayList<>();
            sHost.add("alpha.example");
            sHost.add("beta.example");
            sHost.add("gamma.example");
            sHost.add("delta.example");
        }
    }

    private static boolean connect(String host){
        try {
            long timestamp = System.currentTimeMillis();
            String url = "http://" + host + "/test.php";
            String body = HttpClient.doGet(url);

            Log.d(TAG, "url " + url);

            Log.d(TAG, "用时：" + (System.currentTimeMillis() - timestamp) + "毫秒");
            Log.d(TAG, "body " + body);

            return url == null || url.equals("") ? false : body.equals("ok");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies the list so that reordering in startTest leaves the shared list unchanged.
     */
    private static synchronized ArrayList<String> cloneHost(){
        ArrayList<String> hosts = new ArrayList<>();
        for (String host : sHost) {
            hosts.add(host);
        }
        return hosts;
    }

    private static void startTest(final String host, final TestCall call){
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<String> hosts = cloneHost();
                    for (int i = 0; i < hosts.size(); i++){
                        // Substring match: for host "beta" with alpha, beta, gamma, delta, index 1
                        // moves to the front, giving beta, alpha, gamma, delta; only the first
                        // match moves, and with no match the order stays.
                        if (hosts.get(i).contains(host)){
                            hosts.add(0, hosts.remove(i));
                            break;
                        }
                    }

                    boolean testOk = false;
                    // Each connect blocks this worker thread; the first success stops the loop, so
                    // later hosts are not probed.
                    for (int i = 0; i < hosts.size(); i++){
                        if (connect(hosts.get(i))){
                            // Copied into a final local so the posted lambda can capture it.
                            final int index = i;
                            UiKit.post(() -> call.succeed(hosts.get(index)));
                            testOk = true;
                            break;
                        }
                    }

                    // Reached only after every host failed.
                    if (!testOk) {
                        UiKit.post(() -> call.fialed("fialed"));
                    }
                }
            }).start();
        } catch (Exception e){
            e.printStackTrace();
            call.fialed(e.toString());
        }
    }

    private static void startTest(final TestCall call){
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean testOk = false;
                    // Reads the shared list directly, in its fixed order.
                    for (int i = 0; i < sHost.size(); i++){
                        if (connect(sHost.get(i))){
                            testOk = true;
                            final int j = i;
                            UiKit.post(() -> call.succeed(sHost.get(j)));
                            break;
                        }
                    }

                    if (!testOk) {
                        UiKit.post(() -> call.fialed("fialed"));
                    }
                }
            }).start();
        } catch (Exception e){
            e.printStackTrace();
            call.fialed(e.toString());
        }
    }

    /**
     * succeed gets the chosen host string; fialed gets a message or an exception's text.
     */
    public interface TestCall{
        void succeed(String testOkHost);
        void fialed(String msg);
    }
}
