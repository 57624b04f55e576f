package de.welsarex.epostapp.features.letterdetails.store;

import de.welsarex.epostapp.features.base.mvp.BaseViewModel;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

/**
 * View model shared by reference count. The count starts at zero, and each retain must be matched
 * by exactly one release.
 */
public abstract class RefCountedStore<S, SR extends me.tatarka.redux.SimpleStore<S>> extends BaseViewModel<S, SR> {

  private final java.lang.Runnable onShareCleared;

  private final AtomicInteger refCount;

  public RefCountedStore(SR store, java.lang.Runnable onShareCleared) {
    super(store);
    Intrinsics.checkParameterIsNotNull(store, "store");
    Intrinsics.checkParameterIsNotNull(onShareCleared, "mOnShareCleared");
    this.onShareCleared = onShareCleared;
    this.refCount = new AtomicInteger(0);
  }

  // Called once the last reference has been released.
  public void onShareCleared() {
  }

  @Override
  protected void onCleared() {
    release();
  }

  public final int retain() {
    return this.refCount.incrementAndGet();
  }

  /**
   * When the count reaches zero, the onShareCleared runnable runs before onShareCleared(). Releasing past zero resets
   * the count to 0 and runs neither callback.
   */
  private int release() {
    int remaining = this.refCount.decrementAndGet();
    if (remaining == 0) {
      onShareCleared.run();
      onShareCleared();
    } else if (remaining < 0) {
      // unbalanced release: clamp the count back to zero
      this.refCount.set(0);
      remaining = 0;
    }

    return remaining;
  }

  /**
   * Releases one at a time until zero, so the callbacks fire only once. If the count is already
   * zero, nothing happens.
   */
  public final void releaseAll() {
    while (refCount.get() > 0) {
      release();
    }

  }
}
