/*
 * Turns a menu resource into FloatingActionButtons: the XML is inflated into a throwaway menu,
 * each item passes through the filter, and every kept item becomes a button carrying its id, title
 * and icon inside the target FloatingActionMenu. Theme and filter are read during inflateInto, so
 * they must be set before calling it, and each call first removes the buttons already present.
 */
package de.welsarex.epostapp.features.base.letter;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ActionMenuView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt;

/**
 * Equivalent to {@link android.view.MenuInflater} but produces FloatingActionButton
 * from com.github.clans.fab
 *
 */
public final class FabMenuInflater {

  private final Context context;
  /**
   * 0 means no theme, so buttons are built from the plain context; any other value wraps the
   * context with that style.
   */
  private int themeResId;

  /**
   * The default filter keeps every menu item.
   */
  private Function1<? super MenuItem, Boolean> filter = (MenuItem menu) -> {
    return true;
  };

  public FabMenuInflater(Context context) {
    this.context = context;
  }

  public final void setThemeResId(int themeResId) {
    this.themeResId = themeResId;
  }

  public final void setFilter(Function1<? super MenuItem, Boolean> filter) {
    this.filter = filter;
  }

  public final void inflateInto(int menuRes, FloatingActionMenu menu) {
    try {
      // Clearing first makes repeated calls replace the buttons instead of appending duplicates.
      menu.removeAllMenuButtons();
    } catch (Exception e) {
      // failures while clearing the old buttons are ignored
    }
    MenuInflater supportInflater = new MenuInflater(this.context);
    // The ActionMenuView only supplies a Menu to inflate into; it is never shown.
    ActionMenuView tempMenu = new ActionMenuView(this.context);
    Menu menuBuilder = tempMenu.getMenu();
    supportInflater.inflate(menuRes, menuBuilder);

    Iterator itemIterator = SequencesKt.filter(SequencesKt.asSequence((Iterator) MenuKt.iterator(menuBuilder)),
      this.filter).iterator();

    while (itemIterator.hasNext()) {
      MenuItem item = (MenuItem) itemIterator.next();
      FloatingActionButton button;
      if (this.themeResId == 0) {
        button = new FloatingActionButton(context);
      } else {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, this.themeResId);
        button = new FloatingActionButton(wrapper);
      }
      // Copying the item id lets click handling match buttons against the same ids as the menu
      // resource.
      button.setId(item.getItemId());
      button.setLabelText(item.getTitle().toString());
      button.setImageDrawable(item.getIcon());
      menu.addMenuButton(button);
    }
  }
}
