/*
 * Guesses whether network traffic is being proxied or captured, using two independent checks. The
 * first looks for a VPN-style interface (tun0 or ppp0) that is up and has addresses, together with
 * either of two specific packages being installed. The second treats the JVM proxy properties as
 * set when http.proxyHost is non-empty and http.proxyPort parses to something other than -1. Any
 * throwable during either check yields false.
 */
package com.garrodex.androidBaseCofig.util.okhttpUtils

import android.content.pm.PackageInfo
import android.text.TextUtils
import com.garrodex.androidBaseCofig.app.BaseApp
import java.net.NetworkInterface
import java.util.Collections

object NetWorkProxyUtil {

    fun isProxy(): Boolean {
        return try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            if (networkInterfaces != null) {
                for (networkInterface in Collections.list(networkInterfaces)) {
                    if (networkInterface.isUp && networkInterface.interfaceAddresses.size != 0) {
                        if (networkInterface.name == "tun0" || networkInterface.name == "ppp0") {
                            if (installed("app.greyshirts.sslcapture") || installed("com.cyb.net.capture")) {
                                return true
                            }
                        }
                    }
                }
            }
            val proxyHost = System.getProperty("http.proxyHost")
            val proxyPort = System.getProperty("http.proxyPort")
            val port = Integer.parseInt(proxyPort ?: "-1")
            !TextUtils.isEmpty(proxyHost) && port != -1
        }catch (e : Throwable){
            e.printStackTrace()
            false
        }
    }

    /**
     * getPackageInfo throws when the package is absent. That exception is caught, packageInfo
     * stays null, and the method returns false.
     */
    private fun installed(packageName: String): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo =
                BaseApp.getContext().packageManager.getPackageInfo(packageName, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return if (packageInfo == null) {
            false
        } else {
            true
        }
    }
}
