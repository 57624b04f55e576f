/*
 * Displays Glide-loaded drawables in an ImageView, with a tint chosen by load state. Placeholders
 * given to the load-start, load-failed and load-cleared callbacks are tinted before the base class
 * shows them. A finished resource, whether it arrives through onResourceReady or setResource, is
 * tinted with selectedTint and set on the view directly. All tinting goes through the static tint
 * helper.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Tints every drawable it shows. onLoadFailed and onLoadStarted use normalTint, onLoadCleared uses
 * pressedTint, loaded resources use selectedTint, and setDrawable passes the drawable through untinted.
 */
public class TintedImageViewTarget extends com.bumptech.glide.request.target.ImageViewTarget
{
  private final ColorStateList normalTint;
  private final ColorStateList selectedTint;
  private final ColorStateList pressedTint;

  @Override
  protected  void setResource(Object resource) {
    // Casts the resource to Drawable, so a load of any other resource type fails here with a
    // ClassCastException.
    setTintedImage((Drawable) resource);
  }

  @Override
  public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
    // This override replaces the base ready handling and shows the drawable through showTinted.
    showTinted((Drawable) resource,
            transition);
  }

  public TintedImageViewTarget(ImageView view,
                               ColorStateList normalTint,
                               ColorStateList selectedTint,
                               ColorStateList pressedTint)
  {
    super(view);
    this.normalTint = normalTint;
    this.selectedTint = selectedTint;
    this.pressedTint = pressedTint;
  }

  @Override
  public void setDrawable(Drawable drawable)
  {
    super.setDrawable(drawable);
  }

  @Override
  public void onLoadFailed(Drawable drawable)
  {
    // Failure and start placeholders both use normalTint; a null placeholder stays null.
    super.onLoadFailed(tint(drawable, normalTint));
  }

  @Override
  public void onLoadCleared(Drawable drawable)
  {
    super.onLoadCleared(tint(drawable, pressedTint));
  }

  @Override
  public void onLoadStarted(Drawable drawable)
  {
    super.onLoadStarted(tint(drawable, normalTint));
  }

  protected void setTintedImage(Drawable drawable)
  {
    ((ImageView) this.view)
        .setImageDrawable(tint(drawable, selectedTint));
  }

  public void showTinted(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> onResourceReady)
  {
    Drawable tintedDrawable = tint(drawable, selectedTint);
    ((ImageView) this.view).setImageDrawable(tintedDrawable);
  }

  // wraps the drawable and applies the tint list to it
  public static Drawable tint(Drawable input, ColorStateList tint) {
    // Null input returns null, so callbacks that receive no placeholder pass null on to the base
    // class.
    if (input == null) return null;
    // DrawableCompat.wrap returns a drawable that accepts a tint list on all API levels, and
    // setTintList then applies the state-dependent colours.
    Drawable wrappedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(input);
    androidx.core.graphics.drawable.DrawableCompat.setTintList(wrappedDrawable, tint);
    return wrappedDrawable;

  }
}
