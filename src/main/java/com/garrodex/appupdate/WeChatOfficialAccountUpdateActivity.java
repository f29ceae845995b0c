/*
 * Shows an update screen that lists accounts fetched from a remote JSON endpoint and lets the user
 * pick one to get a new version. Callers launch it through update, which stores the message text
 * in a static field that onCreate then shows. setUrl replaces the static endpoint that initUpdate
 * reads. onCreate wires a RecyclerView adapter and its click handler, then initUpdate fills the
 * adapter from the response's "data" array and sets the shared isGoToUrl flag that decides what a
 * click does.
 */
package com.garrodex.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrodex.appupdate.util.HttpUtil;
import com.garrodex.appupdate.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeChatOfficialAccountUpdateActivity extends Activity {

    public static String updateContent = "";
    private static String url = "https://updates.example/gzh/gzhList.php?f=小橘音乐";

    /**
     * The content is stored after startActivity returns, but onCreate of the new activity runs
     * later on the main thread, so it still reads this value.
     */
    public static void update(Context context, String content) {
        context.startActivity(new Intent(context, WeChatOfficialAccountUpdateActivity.class));
        WeChatOfficialAccountUpdateActivity.updateContent = content;
    }

    /**
     * Only affects activities created afterwards, because the url is read once, in initUpdate
     * during onCreate.
     */
    public static void setUrl(String url) {
        WeChatOfficialAccountUpdateActivity.url = url;
    }

    private WeChatOfficialAccountUpdateListAdapter adapter;
    private TextView tvRevert;
    /**
     * Starts false, so clicks take the copy-and-open branch unless the server response sets it to
     * true.
     */
    private boolean isGoToUrl = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat_official_account_update);

        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(updateContent);

        tvRevert = findViewById(R.id.tvRevert);

        TextView textView2 = findViewById(R.id.textView2);
        try {
            textView2.setText(URLDecoder.decode("%E4%BD%A0%E5%8F%AF%E4%BB%A5%E9%80%89%E6%8B%A9%E4%BB%A5%E4%B8%8B%E5%85%B6%E4%B8%AD%E4%B8%80%E4%B8%AA%E5%85%AC%E4%BC%97%E5%8F%B7%E6%9D%A5%E8%BF%9B%E8%A1%8C%E6%9B%B4%E6%96%B0%E6%9C%AC%E8%BD%AF%E4%BB%B6", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new WeChatOfficialAccountUpdateListAdapter());
        // Any exception from opening the link or the external app falls to the catch, which still
        // copies the title and shows the same toast.
        adapter.setOnItemClickListen(item -> {
            try {
                if (isGoToUrl) {
                    Utils.openUrl(this, item.url);
                } else {
                    Utils.putTextIntoClip(this, item.title);
                    Utils.openAPP(this, "com.tencent.mm");
                    Toast.makeText(getApplicationContext(), URLDecoder.decode("%E5%B7%B2%E5%A4%8D%E5%88%B6%E5%85%AC%E4%BC%97%E5%8F%B7%2C%E5%BF%AB%E7%B2%98%E8%B4%B4%E6%90%9C%E7%B4%A2%E5%90%A7", "UTF-8"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utils.putTextIntoClip(this, item.title);
                try {
                    Toast.makeText(getApplicationContext(), URLDecoder.decode("%E5%B7%B2%E5%A4%8D%E5%88%B6%E5%85%AC%E4%BC%97%E5%8F%B7%2C%E5%BF%AB%E7%B2%98%E8%B4%B4%E6%90%9C%E7%B4%A2%E5%90%A7", "UTF-8"), Toast.LENGTH_LONG).show();
                } catch (UnsupportedEncodingException unsupportedEncodingException) {
                    unsupportedEncodingException.printStackTrace();
                }
            }
        });
        initUpdate();
    }

    private void initUpdate() {
        HttpUtil util = new HttpUtil();
        util.get(url, response -> {
            // An empty or null response leaves the list empty and the tvRevert text as set by the
            // layout.
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        WeChatOfficialAccountUpdateListAdapter.Item item = WeChatOfficialAccountUpdateListAdapter.Item.toItem(obj);
                        // Each element overwrites the flag and the revert text, so the last
                        // element wins. For example, with flags true then false, every click
                        // copies the title instead of opening a link.
                        isGoToUrl = obj.getBoolean("isGoToUrl");
                        tvRevert.setText(obj.getString("revert"));
                        adapter.add(item);
                    }
                    // A JSON error in any element jumps to the catch before this call, so elements
                    // already added are not announced to the adapter here.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // The back key is swallowed so the update screen cannot be dismissed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
