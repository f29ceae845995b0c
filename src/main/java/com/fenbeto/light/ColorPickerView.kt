/*
 * Paints a hue-by-saturation palette and reports the colour under the finger. onSizeChanged builds
 * one shader sized to the view, and onDraw fills the whole view with it. onTouchEvent turns each
 * touch position into a colour through colorAt, which follows the shader's mapping, so the
 * reported colour matches the pixel drawn at that point.
 */
package com.fenbeto.light

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 取色板：横向为色相，纵向由纯色渐变到白色；按下或滑动时取手指下的颜色
 */
class ColorPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint()
    private var onColorChangeListener: ((Int) -> Unit)? = null

    fun setOnColorChangeListener(listener: (Int) -> Unit) {
        onColorChangeListener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Seven stops at 0, 60, …, 300 and 360 degrees. The last one wraps to 0, so the strip
        // starts and ends on red.
        val hues = IntArray(7) { Color.HSVToColor(floatArrayOf(it * 60f % 360f, 1f, 1f)) }
        // White drawn over the hues with an alpha growing downwards: the colour at height y is
        // exactly HSV(hue, 1 - y/h, 1), which colorAt computes.
        paint.shader = ComposeShader(
            LinearGradient(0f, 0f, w.toFloat(), 0f, hues, null, Shader.TileMode.CLAMP),
            LinearGradient(0f, 0f, 0f, h.toFloat(), Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP),
            PorterDuff.Mode.SRC_OVER
        )
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.actionMasked
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            onColorChangeListener?.invoke(colorAt(event.x, event.y))
        }
        // Returning true claims the gesture. Android needs that after ACTION_DOWN to deliver the
        // ACTION_MOVE events that follow.
        return true
    }

    private fun colorAt(x: Float, y: Float): Int {
        // Clamping keeps drags outside the view on the edge colours, and % 360 maps the right edge
        // back to red. Example: x = width/3 and y = height/2 give hue 120 and saturation 0.5.
        val hue = (x / width).coerceIn(0f, 1f) * 360f % 360f
        val saturation = 1f - (y / height).coerceIn(0f, 1f)
        return Color.HSVToColor(floatArrayOf(hue, saturation, 1f))
    }
}
