/*
 * Static helpers that read a Context's resources to convert dp to pixels, test screen orientation,
 * decide from two boolean resources whether the device is a tablet, and clear the focused view of
 * an activity. Each public method first checks its Context argument and throws if it is null.
 */
package de.welsarex.epostapp.filetypes;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import de.welsarex.epostapp.R;

import kotlin.jvm.internal.Intrinsics;

public final class ContextUtilsKt {
   // Converts density-independent pixels to pixels, rounded to the nearest integer.
   public static final int dp2pixel(Context context, int dp) {
      Intrinsics.checkParameterIsNotNull(context, "$this$dp2pixel");
      // Adding 0.5 before the int cast rounds positive results. At density 1.5, 3 dp gives 4.5 +
      // 0.5 = 5.0, so 5 pixels; at density 2.625, 16 dp gives 42.0 + 0.5 = 42.5, so 42.
      return (int)((float)dp * displayMetrics(context).density + 0.5F);
   }

   public static final boolean isTabletInLandscape(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "$this$isTabletInLandscape");
      boolean result;
      // True only when both conditions hold, so a tablet in portrait or a phone in landscape gives
      // false.
      if(isTablet(context) && isLandscape(context)) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public static final boolean isLandscape(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "$this$isLandscape");
      // 2 is Configuration.ORIENTATION_LANDSCAPE
      return isOrientation(context, 2);
   }

   public static final boolean isOrientation(Context context, int orientation) {
      Intrinsics.checkParameterIsNotNull(context, "$this$isOrientation");
      boolean result;
      // Compares against the current configuration, so the answer can change after a rotation.
      if(context.getResources().getConfiguration().orientation == orientation) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public static final boolean isSmallTablet(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "$this$isSmallTablet");
      // Read from the current resources on each call; nothing is cached here.
      return context.getResources().getBoolean(R.bool.isSmallTablet);
   }

   public static final boolean isLargeTablet(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "$this$isLargeTablet");
      return context.getResources().getBoolean(R.bool.isLargeTablet);
   }

   public static final DisplayMetrics displayMetrics(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "$this$displayMetrics");
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      Intrinsics.checkExpressionValueIsNotNull(metrics, "this.getResources().getDisplayMetrics()");
      return metrics;
   }

   public static final boolean isTablet(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "$this$isTablet");
      boolean result;
      // Either resource flag is enough to count as a tablet; only both false gives false.
      if(!isLargeTablet(context) && !isSmallTablet(context)) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static final void clearFocus(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "$this$clearFocus");
      // A Context that is not an activity, such as an application context, leaves focus unchanged,
      // and with no focused view nothing happens.
      if(context instanceof Activity) {
         View focused = ((Activity)context).getCurrentFocus();
         if(focused != null) {
            focused.clearFocus();
         }
      } else {
         if(!(context instanceof AppCompatActivity)) {
            return;
         }

         View focused = ((AppCompatActivity)context).getCurrentFocus();
         if(focused != null) {
            focused.clearFocus();
         }
      }

   }
}
