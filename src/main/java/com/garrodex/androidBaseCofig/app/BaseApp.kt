package com.garrodex.androidBaseCofig.app

import android.app.Application
import android.content.Context

/**
 * The application: keeps its own context for the helpers that are called without one.
 */
class BaseApp : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        @JvmField
        var context: Context? = null

        @JvmStatic
        fun getContext(): Context = context!!
    }
}
