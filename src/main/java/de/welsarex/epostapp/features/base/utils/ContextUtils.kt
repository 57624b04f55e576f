/*
 * Extension helpers on Context. They read the default display and its pixel size, pass a content
 * URI to another app to view or send, and show a popup menu anchored to a view with its item icons
 * forced visible. Both intent helpers return false instead of throwing when no activity can handle
 * the intent.
 */
@file:JvmName("ContextUtils")

package de.welsarex.epostapp.features.base.utils

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu

/**
 * Looked up through the application context's window manager, not this Context's own.
 */
@Suppress("DEPRECATION")
val Context.defaultDisplay: Display?
    get() = applicationContext
            .getSystemService(Context.WINDOW_SERVICE)
            .let { it as WindowManager }
            .defaultDisplay

val Context.defaultDisplaySize: Point
    get() {
        // Starts at 0x0 and is filled in only when a display is found, so a null display yields a
        // zero size.
        val point = Point(0, 0)
        defaultDisplay?.getSize(point)
        return point
    }

fun Context.openFile(fileUri: Uri, contentType: String, title: String): Boolean {
    val intent = Intent()
    intent.action = Intent.ACTION_VIEW
    intent.setDataAndType(fileUri, contentType)
    // Assigning flags replaces any earlier flags, so the read grant has to be added after this
    // line. The new-task flag lets the chooser start from a non-Activity context.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    return try {
        // Only ActivityNotFoundException becomes false; any other exception from startActivity
        // propagates.
        startActivity(Intent.createChooser(intent, title))
        true
    } catch (anfe: ActivityNotFoundException) {
        false
    }
}

fun Context.share(fileUri: Uri, contentType: String): Boolean {
    val intent = Intent()
    intent.action = Intent.ACTION_SEND
    intent.type = contentType
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.putExtra(Intent.EXTRA_STREAM, fileUri)
    return try {
        startActivity(intent)
        true
    } catch (anfe: ActivityNotFoundException) {
        false
    }
}

/**
 * Creates and displays a popup menu anchored to the provided view and using the provided menu
 * resource and OnMenuItemClickListener.
 */
@SuppressLint("RestrictedApi")
fun Context.showPopup(anchor: View, menuResId: Int, listener: PopupMenu.OnMenuItemClickListener) {
    val menu: PopupMenu = object : PopupMenu(this, anchor, Gravity.DISPLAY_CLIP_HORIZONTAL) {}
    menu.inflate(menuResId)
    menu.setOnMenuItemClickListener(listener)
    val anchorX = anchor.pivotX.toInt()
    val anchorY = anchor.pivotY.toInt() - anchor.y.toInt()
    // The menu is shown through a separate MenuPopupHelper, not PopupMenu.show(), so icons can be
    // forced on. These are restricted library classes, hence the lint suppression.
    val menuBuilder = menu.menu as MenuBuilder
    val popup = MenuPopupHelper(this, menuBuilder, anchor)
    popup.setForceShowIcon(true)
    popup.show(anchorX, anchorY)
}
