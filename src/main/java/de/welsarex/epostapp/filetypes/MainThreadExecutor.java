/*
 * Executor that posts each runnable to a handler on the main looper, so work runs later on the
 * main thread in posting order, even when execute is called from that thread.
 */
package de.welsarex.epostapp.filetypes;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

public final class MainThreadExecutor implements Executor {
   private final Handler handler = new Handler(Looper.getMainLooper());

   @Override
   public void execute(Runnable runnable) {
      Intrinsics.checkParameterIsNotNull(runnable, "runnable");
      this.handler.post(runnable);
   }
}
