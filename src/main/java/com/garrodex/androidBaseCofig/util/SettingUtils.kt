/*
 * Reads and writes single typed values in one private SharedPreferences file named "share",
 * without a Context being passed in. Every getter and setter first resolves the Application
 * through the app property, which calls ActivityThread.currentApplication by reflection. Each
 * method then opens the same file, so all of them share one key space. Writes go through an editor
 * and apply(). @JvmStatic lets Java callers use these as plain static methods.
 */
package com.garrodex.androidBaseCofig.util

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences

object SettingUtils {

    /**
     * Looked up again on every access, never cached. Any reflection exception is printed and
     * yields null, and the !! in each caller then throws NullPointerException before preferences
     * are touched.
     */
    private val app: Application?
        get() {
            try {
                @SuppressLint("PrivateApi")
                val activityThreadClass = Class.forName("android.app.ActivityThread")
                val method = activityThreadClass.getDeclaredMethod("currentApplication")
                // Invoked with a null receiver because currentApplication is static. If it returns
                // null, the cast throws, and the catch turns that into a null result.
                return method.invoke(null) as Application
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    @JvmStatic
    fun getStringSetting(key: String?, defValue: String?): String {
        val sp: SharedPreferences = app!!.getSharedPreferences("share", MODE_PRIVATE)
        // toString() on the nullable result turns a missing key with a null default into the text
        // "null", so getStringSetting("k", null) on an empty file returns "null", not null.
        return sp.getString(key, defValue).toString()
    }
    @JvmStatic
    fun getBooleanSetting(key:String?, defValue: Boolean): Boolean {
        val sp: SharedPreferences = app!!.getSharedPreferences("share", MODE_PRIVATE)
        // SharedPreferences getters throw ClassCastException when the key holds another type, so
        // each key must be read with the type it was written with.
        return sp.getBoolean(key, defValue)
    }
    @JvmStatic
    fun getIntSetting(key:String?, defValue:Int):Int{
        val sp: SharedPreferences = app!!.getSharedPreferences("share", MODE_PRIVATE)
        return sp.getInt(key, defValue)
    }
    @JvmStatic
    fun getFloatSetting(key:String?, defValue:Float):Float{
        val sp: SharedPreferences = app!!.getSharedPreferences("share", MODE_PRIVATE)
        return sp.getFloat(key, defValue)
    }
    @JvmStatic
    fun getLongSetting(key:String?, defValue:Long):Long{
        val sp: SharedPreferences = app!!.getSharedPreferences("share", MODE_PRIVATE)
        return sp.getLong(key, defValue)
    }

    @JvmStatic
    fun putStringSetting(key: String?, value: String?) {
        val sp: SharedPreferences = app!!.getSharedPreferences("share", MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString(key, value)
        // apply() returns before the disk write finishes, but the in-memory map is updated first,
        // so a following get in this process already sees the new value.
        editor.apply()
    }
    @JvmStatic
    fun putBooleanSetting(key:String?, value:Boolean){
        val sp: SharedPreferences = app!!.getSharedPreferences("share", MODE_PRIVATE)
        val editor = sp.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }
    @JvmStatic
    fun putIntSetting(key:String?, value:Int){
        val sp: SharedPreferences = app!!.getSharedPreferences("share", MODE_PRIVATE)
        val editor = sp.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    @JvmStatic
    fun putFloatSetting(key:String?, value:Float){
        val sp: SharedPreferences = app!!.getSharedPreferences("share", MODE_PRIVATE)
        val editor = sp.edit()
        editor.putFloat(key, value)
        editor.apply()
    }

    @JvmStatic
    fun putLongSetting(key:String?, value:Long){
        val sp: SharedPreferences = app!!.getSharedPreferences("share", MODE_PRIVATE)
        val editor = sp.edit()
        editor.putLong(key, value)
        editor.apply()
    }
}
