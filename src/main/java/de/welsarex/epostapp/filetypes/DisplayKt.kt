/*
 * Kotlin extensions on Context that read the default display through the application context's
 * window manager and fill in its pixel size.
 */
@file:JvmName("DisplayKt")

package de.welsarex.epostapp.filetypes

import android.content.Context
import android.graphics.Point
import android.view.Display
import android.view.WindowManager

fun Context.defaultDisplay(): Display? {
    return applicationContext.getSystemService(Context.WINDOW_SERVICE).let {
        (it as WindowManager).defaultDisplay
    }
}

fun Context.defaultDisplaySize() = Point(0, 0).apply {
   // With no display the point stays at 0,0.
   defaultDisplay()?.getSize(this)
}
