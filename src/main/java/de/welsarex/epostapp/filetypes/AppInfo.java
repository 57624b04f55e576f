/*
 * Supplies the app's version name, version code, a combined version label and a user-agent string.
 * Each is built once, on first read, through a Kotlin Lazy and is then cached for the life of the
 * instance. The public constructor takes its version data from a new AppVersionInfo. The two
 * derived values read the other two through their getters, so asking for either one first also
 * fills the name and code.
 */
package de.welsarex.epostapp.filetypes;

import android.content.Context;
import android.os.Build;

import de.welsarex.epostapp.tools.AppVersionInfo;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class AppInfo {
   /**
    * Property metadata for the four lazy values, in the order the getters index it: 0 versionName,
    * 1 versionCode, 2 versionInfo, 3 userAgent.
    */
   static final KProperty[] delegatedProperties = {
         Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppInfo.class), "versionName", "getVersionName()Ljava/lang/String;")),
         Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppInfo.class), "versionCode", "getVersionCode()I")),
         Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppInfo.class), "versionInfo", "getVersionInfo()Ljava/lang/String;")),
         Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppInfo.class), "userAgent", "getUserAgent()Ljava/lang/String;"))};
   private final Lazy<String> versionName;
   private final Lazy<Integer> versionCode;
   private final Lazy<String> versionInfo;
   private final Lazy<String> userAgent;

   public AppInfo(Context context) {
      this(context, new AppVersionInfo());
   }

   private AppInfo(Context context, AppVersionInfo versionSource) {
      this.versionName = LazyKt.lazy(() -> versionSource.getVersionName());
      this.versionCode = LazyKt.lazy(() -> versionSource.getVersionCode());
      // Joins name and code; for example, name 2.4.1 and code 241 give 2.4.1 (241).
      this.versionInfo = LazyKt.lazy(() -> getVersionName() + " (" + getVersionCode() + ")");
      // Format is package/code/name, then brand, model and device, then the Android release and
      // SDK level in parentheses. For example, package p, code 241 and name 2.4.1 on Android 13
      // (SDK 33) give p/241/2.4.1 (brand model device; Android 13 33).
      this.userAgent = LazyKt.lazy(() -> context.getPackageName() + "/" + getVersionCode() + "/" + getVersionName() + " (" + Build.BRAND + " " + Build.MODEL
            + " " + Build.DEVICE + "; Android " + Build.VERSION.RELEASE + " " + Build.VERSION.SDK_INT + ")");
   }

   public final String getVersionName() {
      Lazy<String> lazy = this.versionName;
      KProperty property = delegatedProperties[0];
      return lazy.getValue();
   }

   public final int getVersionCode() {
      Lazy<Integer> lazy = this.versionCode;
      KProperty property = delegatedProperties[1];
      return lazy.getValue();
   }

   public final String getVersionInfo() {
      Lazy<String> lazy = this.versionInfo;
      KProperty property = delegatedProperties[2];
      return lazy.getValue();
   }

   public final String getUserAgent() {
      Lazy<String> lazy = this.userAgent;
      KProperty property = delegatedProperties[3];
      return lazy.getValue();
   }
}
