/*
 * Reads colors from a Context's current theme: the primary color through a styled-attribute array
 * and the background through attribute resolution.
 */
package com.garrodex.androidBaseCofig.util

import android.content.Context
import android.util.TypedValue
import androidx.annotation.ColorInt

object ThemeUtils {
    @ColorInt
    fun getThemeColor(context: Context): Int {
        val attributeFields = intArrayOf(
            android.R.attr.colorPrimary
        )
        // 获取当前主题的 TypedArray 资源集合
        val typedArray = context.theme.obtainStyledAttributes(attributeFields)
        // The second argument is returned when the theme lacks colorPrimary. After recycle() the
        // TypedArray must not be read.
        val colorPrimary = typedArray.getColor(0, 0x00FF00FF)
        typedArray.recycle()
        return colorPrimary
    }
    @ColorInt
    fun getColorBackground(context: Context): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.colorBackground, typedValue, true)
        // data is a color only when the attribute resolves to one, and passing true follows
        // references first.
        return typedValue.data
    }
}
