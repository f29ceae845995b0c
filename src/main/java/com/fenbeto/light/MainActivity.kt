/*
 * Turns the screen into a coloured light. The colour fills two text views and the status and
 * navigation bars, and can come from a colour picker, four preset swatches or a saturation slider,
 * while a second slider sets this window's brightness. Split mode lets the upper part (tvColor and
 * status bar) and the lower part (tvColor2 and navigation bar) hold different colours, with index
 * choosing which part later edits reach. thisColor, hsv, index and isSplitScreen are shared by
 * every listener, so hsv must be refreshed for the target part before the saturation slider reuses
 * its hue and value. Creation also starts host lookup, which on success sets up adverts and the
 * server config.
 */
package com.fenbeto.light

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.fenbeto.light.app.Config
import com.belnofen.security.Security
import com.belnofen.yfoo.host.HostHelper
import com.xieqing.yfoo.advertising.Pusher

import eightbitlab.com.blurview.BlurView

class MainActivity : Activity() {
    /**
     * Last colour picked outside split-screen selection; leaving split mode paints both system
     * bars with it.
     */
    var thisColor:Int=Color.parseColor("#8A2BE2")
    /**
     * Working HSV triple. The saturation slider overwrites only hsv[1] and keeps hue and value
     * from whichever colour was last converted into it.
     */
    private val hsv = FloatArray(3)
    var tvColor:TextView?=null
    var tvColor2:TextView?=null
    var button:Button?=null
    var button2:Button?=null
    var button3:Button?=null
    var color_picker:ColorPickerView?=null
    var blurView: BlurView?=null
    var linearLayout: LinearLayout?=null
    var color1: LinearLayout?=null
    var color2: LinearLayout?=null
    var color3: LinearLayout?=null
    var color4: LinearLayout?=null
    var seekBar:SeekBar?=null
    var seekBar2:SeekBar?=null
    /**
     * 0 targets tvColor and the status bar, 1 targets tvColor2 and the navigation bar; it is read
     * only while isSplitScreen is true.
     */
    var index=0
    var isSplitScreen=false
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    fun setNavigationBarColor(activity: Activity, color: Int) {
        activity.window.navigationBarColor = color
    }

    fun setSystemBarsColor(activity: Activity, statusBarColor: Int, navigationBarColor: Int) {
        setStatusBarColor(activity, statusBarColor)
        setNavigationBarColor(activity, navigationBarColor)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initActivity()
    }
    /**
     * Binds views by id, so it must run after setContentView; otherwise each lookup yields null
     * and every ?. call below silently does nothing.
     */
    fun initActivity()
    {
        initHost()
        tvColor=findViewById(R.id.tvColor)
        tvColor2=findViewById(R.id.tvColor2)
        blurView=findViewById(R.id.blurView)
        linearLayout=findViewById(R.id.linearLayout)
        color1=findViewById(R.id.color1)
        color2=findViewById(R.id.color2)
        color3=findViewById(R.id.color3)
        color4=findViewById(R.id.color4)
        color_picker=findViewById(R.id.color_picker)
        seekBar2=findViewById(R.id.seekBar2)
        seekBar=findViewById(R.id.seekBar)
        button=findViewById(R.id.button)
        button2=findViewById(R.id.button2)
        button3=findViewById(R.id.button3)
        // Starts the bars on the same preset as thisColor's initial value and the color1 swatch,
        // so the first state is consistent.
        setSystemBarsColor(this, Color.parseColor("#8A2BE2"), Color.parseColor("#8A2BE2"))
        // thisColor is updated before setColor because the non-split branch of setColor derives
        // hsv from thisColor.
        color_picker?.setOnColorChangeListener {
                color->thisColor=color
            setColor(color)
        }
        color1?.setOnClickListener {
            thisColor=Color.parseColor("#8A2BE2")
            setColor(Color.parseColor("#8A2BE2"))
        }
        color2?.setOnClickListener {
            thisColor=Color.parseColor("#A5F1F9")
            setColor(Color.parseColor("#A5F1F9"))
        }
        color3?.setOnClickListener {
            thisColor=Color.parseColor("#FFB6C1")
            setColor(Color.parseColor("#FFB6C1"))
        }
        color4?.setOnClickListener {
            thisColor=Color.parseColor("#FFFFFF")
            setColor(Color.parseColor("#FFFFFF"))
        }
        // Selects the upper part for editing. If tvColor's background is a ColorDrawable, its
        // colour is copied into thisColor and hsv so the slider continues from it; otherwise hsv
        // keeps its previous values. Outside split mode the click does nothing.
        button2?.setOnClickListener {
            if(isSplitScreen){
                Toast.makeText(this,"请设置上屏颜色值",Toast.LENGTH_SHORT).show()
                index=0
                val textBackground=tvColor?.background
                if (textBackground is ColorDrawable) {
                    thisColor = textBackground.color
                    Color.RGBToHSV(Color.red(thisColor), Color.green(thisColor), Color.blue(thisColor), hsv)
                }
            }
        }
        // Same as the upper-part selector but for tvColor2; println only writes the drawable to
        // standard output.
        button3?.setOnClickListener {
            if(isSplitScreen){
                index=1
                Toast.makeText(this,"请设置下屏颜色值",Toast.LENGTH_SHORT).show()
                val textBackground=tvColor2?.background
                println(textBackground)
                if (textBackground is ColorDrawable) {
                    thisColor = textBackground.color
                Color.RGBToHSV(Color.red(thisColor), Color.green(thisColor), Color.blue(thisColor), hsv)
            }}
        }
        // Toggles the blurView panel with a 300 ms slide.
        tvColor?.setOnClickListener {
            if (blurView?.visibility == View.VISIBLE) {
                // Hiding slides the panel down by its own height, and only at animation end is it
                // set to GONE, so it stays drawn during the slide.
                val animator = ObjectAnimator.ofFloat(blurView, "translationY", 0f, blurView!!.height.toFloat())
                animator.interpolator = AccelerateDecelerateInterpolator()
                animator.duration = 300
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        blurView?.visibility = View.GONE
                    }
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                animator.start()
            } else {
                 // Made visible before animating so the slide from one panel-height below back to
                 // 0 is drawn.
                 blurView?.visibility = View.VISIBLE

                val animator = ObjectAnimator.ofFloat(blurView, "translationY", blurView!!.height.toFloat(), 0f)
                animator.interpolator = AccelerateDecelerateInterpolator()
                animator.duration = 300
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                animator.start()
            }
        }
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Maps slider progress to a window brightness fraction, e.g. 128 gives 128/255 ≈
                // 0.502 and 255 gives 1.0.
                val screenBrightness = progress / 255.0f
                setScreenBrightness(screenBrightness)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // Set after the listener is attached, so a value differing from the current progress also
        // fires onProgressChanged and applies that brightness to the window.
        val brightness = getScreenBrightness(this)

        seekBar?.progress = brightness
        // Saturation 0..1 is scaled to 0..255 and truncated; a saturation of 0.5 gives progress
        // 127.
        seekBar2?.max = 255
        Color.RGBToHSV(Color.red(thisColor), Color.green(thisColor), Color.blue(thisColor), hsv)
        seekBar2?.progress=(hsv[1] * 255).toInt()
        seekBar2?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // All three branches rebuild the colour from hsv with the new saturation and differ
            // only in which views and bars they paint. Setting progress from code, as setColor
            // does, also lands here.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if(isSplitScreen&&index==0){
                    hsv[1] = progress.toFloat()/255
                    val mixedColor = Color.HSVToColor(hsv)
                    tvColor?.setBackgroundColor(mixedColor)
                    setStatusBarColor(this@MainActivity, mixedColor)
                } else if(isSplitScreen&&index==1){
                    hsv[1] = progress.toFloat()/255
                    val mixedColor = Color.HSVToColor(hsv)
                    tvColor2?.setBackgroundColor(mixedColor)
                    setNavigationBarColor(this@MainActivity, mixedColor)
                }
                else {
                    hsv[1] = progress.toFloat()/255
                    val mixedColor = Color.HSVToColor(hsv)
                    tvColor?.setBackgroundColor(mixedColor)
                    tvColor2?.setBackgroundColor(mixedColor)
                    setSystemBarsColor(this@MainActivity, mixedColor, mixedColor)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        // Toggles split mode. Entering paints the two parts with two different presets and does
        // not reset index, so edits go to whichever part was last selected. Leaving resets both
        // views to the first preset while the bars take thisColor, and hides the part buttons.
        button?.setOnClickListener {
            if (!isSplitScreen) {
                isSplitScreen = true
                button2?.visibility = View.VISIBLE
                button3?.visibility = View.VISIBLE
                button?.text="取消分屏"
                tvColor?.setBackgroundColor(Color.parseColor("#8A2BE2"))
                tvColor2?.setBackgroundColor(Color.parseColor("#A5F1F9"))
                setStatusBarColor(this, Color.parseColor("#8A2BE2"))
                setNavigationBarColor(this, Color.parseColor("#A5F1F9"))
            } else {
                isSplitScreen = false
                tvColor?.setBackgroundColor(Color.parseColor("#8A2BE2"))
                tvColor2?.setBackgroundColor(Color.parseColor("#8A2BE2"))
                button?.text="分屏"
                setStatusBarColor(this, thisColor)
                setNavigationBarColor(this, thisColor)
            button2?.visibility = View.GONE
            button3?.visibility = View.GONE
        }}
    }

    /**
     * 分屏时只给当前选中的上屏或下屏设置颜色，否则两屏都设置
     */
    fun setColor(color: Int) {
        // Each split branch converts the new colour into hsv before moving the slider, so a
        // following slider callback keeps this colour's hue and value.
        if (isSplitScreen && index == 0) {
            tvColor?.setBackgroundColor(color)
            setStatusBarColor(this, color)
            Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv)
            seekBar2?.progress = (hsv[1] * 255).toInt()
        } else if (isSplitScreen && index == 1) {
            tvColor2?.setBackgroundColor(color)
            setNavigationBarColor(this, color)
            Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv)
            seekBar2?.progress = (hsv[1] * 255).toInt()
        } else {
            tvColor?.setBackgroundColor(color)
            tvColor2?.setBackgroundColor(color)
            setSystemBarsColor(this, color, color)
            // Reads thisColor rather than color; every caller assigns thisColor to the same value
            // before calling, so both give the same hsv.
            Color.RGBToHSV(Color.red(thisColor), Color.green(thisColor), Color.blue(thisColor), hsv)
            seekBar2?.progress = (hsv[1] * 255).toInt()
        }
    }

    /**
     * Reassigning window.attributes is what applies the change; it affects only this window, not
     * the system brightness setting.
     */
    private fun setScreenBrightness(brightness: Float) {
        val layoutParams = window.attributes
        layoutParams.screenBrightness = brightness
        window.attributes = layoutParams
    }
    /**
     * Falls back to 255 when the setting cannot be found, which puts the brightness slider at its
     * maximum of 255/255.
     */
    private fun getScreenBrightness(context: Context): Int {
        var brightness = 255
        try {
            brightness = Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        return brightness
    }
    companion object {
        const val TAG = "MainActivity"
    }


    /**
     * 配置好服务器配置，初始化host
     */
    private fun initHost() {
        // On success the ad pusher is configured and the config URL is built from the returned
        // host before initServerConfig runs, because Config.init is called only after that URL is
        // set.
        HostHelper.start(this, "hosts.example", object : HostHelper.TestCall {
            override fun succeed(host: String) {
                Log.d(TAG, "succeed host: $host")
                //以下是广告
                Pusher.getInstance().setHost("http://adverts.example")
                Pusher.getInstance().init(0L, this@MainActivity)
                Pusher.getInstance().takeAdverts()
                Config.appConfigUrl = "http://$host/kitten-light/config.php"
                Log.d("MainActivity+", Config.appConfigUrl)
                initServerConfig()
            }

            // Failure is only logged, so neither adverts nor the server config are initialised.
            override fun fialed(msg: String) {
                Log.d(TAG, "fialed $msg")
            }
        })
    }


    /**
     * Config.init and Config.initViolation run inside the callback passed to Security.init, so
     * they run only when that callback is invoked.
     */
    private fun initServerConfig() {
        Security.getInstance().init(this) {
            Config.init(this, false)
            Config.initViolation()
        }
    }
}
