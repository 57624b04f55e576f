/*
 * Recolours one menu item's icon black by wrapping it for compat tinting, tinting the wrapper and
 * putting it back on the item.
 */
package de.welsarex.epostapp.features.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import kotlin.jvm.internal.Intrinsics;

public final class MenuIconTinter {
    public static final void tintMenuItem(Menu menu, Context context, int resourceId) {
        Intrinsics.checkParameterIsNotNull(menu, "$this$tintCompatDrawable");
        Intrinsics.checkParameterIsNotNull(context, "context");
        MenuItem findItem = menu.findItem(resourceId);
        // If the id is not in this menu, findItem returns null and this check throws.
        Intrinsics.checkExpressionValueIsNotNull(findItem, "this.findItem(resourceId)");
        Drawable drawable = DrawableCompat.wrap(findItem.getIcon());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, android.R.color.black));
        findItem = menu.findItem(resourceId);
        Intrinsics.checkExpressionValueIsNotNull(findItem, "this.findItem(resourceId)");
        // The wrapped drawable must be set back because the wrap may return a different object
        // from the item's original icon.
        findItem.setIcon(drawable);
    }
}
