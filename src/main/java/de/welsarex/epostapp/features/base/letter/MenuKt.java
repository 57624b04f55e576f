/*
 * Adapts a Menu to a MenuItemIterator so its items can be walked.
 */
package de.welsarex.epostapp.features.base.letter;

import android.view.Menu;

public final class MenuKt {

  public static final MenuItemIterator iterator(Menu $this$iterator) {
    return new MenuItemIterator($this$iterator);
  }
}
