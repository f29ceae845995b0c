/*
 * Fetches the app configuration from appConfigUrl through the Security HTTP client and compares
 * its versionCode with the installed one. A newer code opens the update screen with the config's
 * fields. Otherwise a latest-version toast appears, but only when the caller asks for it. Failures
 * of the request and JSON errors are only logged.
 */
package com.fenbeto.light.app

import android.content.Context
import android.os.StrictMode
import android.util.Log
import android.widget.Toast
import androidx.core.content.pm.PackageInfoCompat
import com.belnofen.security.Security
import com.belnofen.security.http.Http
import com.garrodex.appupdate.R
import com.garrodex.appupdate.UpDateActivity
import org.json.JSONException
import org.json.JSONObject

/**
 * 服务器配置：读取appConfigUrl的配置，有新版本时打开更新页面
 */
object Config {
    private const val TAG = "Config"

    /**
     * Empty until set. init must run after this holds the config address and after Security's HTTP
     * client is initialised; otherwise onError logs "Security not initialised".
     */
    var appConfigUrl: String = ""

    /**
     * @param showLatest 没有新版本时提示已是最新版本
     */
    fun init(context: Context, showLatest: Boolean) {
        Security.getInstance().http.get(appConfigUrl, object : Http.Callback {
            override fun onSuccess(body: String) {
                try {
                    val config = JSONObject(body)
                    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                    // getLong throws JSONException when versionCode is missing, which skips both
                    // the update and the toast. The other fields are read with opt*, so absent
                    // ones arrive as "" or false. Example: a served code of 2 against an installed
                    // 2 is not newer.
                    if (config.getLong("versionCode") > PackageInfoCompat.getLongVersionCode(packageInfo)) {
                        UpDateActivity.upDate(
                            context,
                            config.optString("link"),
                            config.optString("content"),
                            config.optString("versionsName"),
                            config.optString("lanZouUlr"),
                            config.optString("lanZouDirUlr"),
                            config.optBoolean("isForcedUpdating"),
                            config.optBoolean("isLinearChain")
                        )
                    } else if (showLatest) {
                        Toast.makeText(context, R.string.latest_version, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: JSONException) {
                    Log.e(TAG, "config: $e")
                }
            }

            override fun onError(msg: String) {
                Log.e(TAG, "config: $msg")
            }
        })
    }

    /**
     * Clears StrictMode's VM policy, as FileUtils does, so the file:// URIs the app shares don't throw.
     */
    fun initViolation() {
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
    }
}
