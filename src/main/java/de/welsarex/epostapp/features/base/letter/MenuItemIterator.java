/*
 * Read-only index cursor over a Menu; hasNext rereads menu.size() on every call, next does no
 * bounds check of its own, and remove always throws UnsupportedOperationException.
 */
package de.welsarex.epostapp.features.base.letter;

import android.view.Menu;
import android.view.MenuItem;

import java.util.Iterator;

public final class MenuItemIterator implements Iterator<MenuItem> {

  private int current;
  private final Menu menu;

  @Override
  public MenuItem next() {
    return nextItem();
  }

  public MenuItem nextItem() {
    MenuItem item = this.menu.getItem(this.current++);
    return item;
  }

  @Override
  public boolean hasNext() {
    boolean result;
    if (0 <= current ? current < this.menu.size() : false) {
      result = true;
    } else {
      result = false;
    }

    return result;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }

  public MenuItemIterator(Menu menu) {
    super();
    this.menu = menu;
  }
}
