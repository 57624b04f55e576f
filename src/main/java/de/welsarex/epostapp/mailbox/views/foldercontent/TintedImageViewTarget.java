package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Tints every drawable it shows. b and a(Drawable) use normalTint, c uses pressedTint, loaded
 * resources use selectedTint, and e passes the drawable through untinted.
 */
public class TintedImageViewTarget extends com.bumptech.glide.f.a.d
{
  private final ColorStateList normalTint;
  private final ColorStateList selectedTint;
  private final ColorStateList pressedTint;

  @Override
  protected  void a(Object resource) {
    setTintedImage((Drawable) resource);
  }

  @Override
  public void a(Object resource, com.bumptech.glide.f.b.b transition) {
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
  public void e(Drawable drawable)
  {
    super.e(drawable);
  }

  @Override
  public void b(Drawable drawable)
  {
    super.b(tint(drawable, normalTint));
  }

  @Override
  public void c(Drawable drawable)
  {
    super.c(tint(drawable, pressedTint));
  }

  @Override
  public void a(Drawable drawable)
  {
    super.a(tint(drawable, normalTint));
  }

  protected void setTintedImage(Drawable drawable)
  {
    ((ImageView) this.a)
        .setImageDrawable(tint(drawable, selectedTint));
  }

  public void showTinted(Drawable drawable, com.bumptech.glide.f.b.b<? super Drawable> onResourceReady)
  {
    // The transition argument is ignored. The tinted drawable is set directly.
    Drawable tintedDrawable = tint(drawable, selectedTint);
    ((ImageView) this.a).setImageDrawable(tintedDrawable);
  }

  // wraps the drawable and applies the tint list to it
  public static Drawable tint(Drawable input, ColorStateList tint) {
    // A null input returns null and skips tinting.
    if (input == null) return null;
    // The tint is applied to the returned wrapped drawable, so callers must use the return value
    // rather than input.
    Drawable wrappedDrawable = androidx.core.graphics.drawable.a_2.g(input);
    androidx.core.graphics.drawable.a_2.a(wrappedDrawable, tint);
    return wrappedDrawable;

  }
}
