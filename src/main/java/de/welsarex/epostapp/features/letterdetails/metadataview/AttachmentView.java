/*
 * Builds the row for one attachment as a ConstraintLayout that inflates one of three layouts,
 * depending on the inline and notSelectable flags. The constructor also picks the background and a
 * layout width, where only the inline selectable case depends on the passed width. The title,
 * subtitle, icons and progress bar are read and written through child views fetched by id and kept
 * in a lazy cache. Boolean setters switch child views between visible and gone.
 */
package de.welsarex.epostapp.features.letterdetails.metadataview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.features.base.utils.DimensionConverter;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AttachmentView extends ConstraintLayout {

  /**
   * Map from view id to child view. It is created on first lookup and is filled only with ids
   * already searched.
   */
  private HashMap viewCache;

  private final boolean inline;

  public final boolean isInline() {
    return this.inline;
  }

  /**
   * Only matters when inline is true; non-inline views always use the selectable layout.
   */
  private final boolean notSelectable;

  public final void setHighlighted(boolean highlighted) {
  }

  private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    this.setHighlighted(false);
    // The attribute array is recycled right after it is obtained, so no attribute value reaches
    // the view.
    TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LetterAttachmentView, defStyleAttr, defStyleRes);
    styledAttributes.recycle();
  }

  public final void setOpenExternal(View view) {
  }

  public final String getTitle() {
    // Text getters return the current text as a plain String, which is empty if none was set.
    TextView view = (TextView) this.findCachedView(R.id.content_title);
    Intrinsics.checkExpressionValueIsNotNull(view, "content_title");
    return view.getText().toString();
  }

  public final void setTitle(String value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    TextView view = (TextView) this.findCachedView(R.id.content_title);
    Intrinsics.checkExpressionValueIsNotNull(view, "content_title");
    view.setText((CharSequence) value);
  }

  public final String getSubtitle() {
    TextView view = (TextView) this.findCachedView(R.id.content_subtitle);
    Intrinsics.checkExpressionValueIsNotNull(view, "content_subtitle");
    return view.getText().toString();
  }

  public final void setSubtitle(String value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    TextView view = (TextView) this.findCachedView(R.id.content_subtitle);
    Intrinsics.checkExpressionValueIsNotNull(view, "content_subtitle");
    view.setText((CharSequence) value);
  }

  public final Drawable getContentTypeDrawable() {
    ImageView view = (ImageView) this.findCachedView(R.id.content_type_icon);
    Intrinsics.checkExpressionValueIsNotNull(view, "content_type_icon");
    Drawable drawable = view.getDrawable();
    // Fails with an exception when the icon has no drawable, because the check rejects null.
    Intrinsics.checkExpressionValueIsNotNull(drawable, "content_type_icon.drawable");
    return drawable;
  }

  public final void setContentTypeDrawable(Drawable value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    ((ImageView) this.findCachedView(R.id.content_type_icon)).setImageDrawable(value);
  }

  public final void setContentTypeResource(int resource) {
    ((ImageView) this.findCachedView(R.id.content_type_icon)).setImageResource(resource);
  }

  public final Drawable getEncryptionIcon() {
    ImageView view = (ImageView) this.findCachedView(R.id.content_encryption_icon);
    Intrinsics.checkExpressionValueIsNotNull(view, "content_encryption_icon");
    Drawable drawable = view.getDrawable();
    Intrinsics.checkExpressionValueIsNotNull(drawable, "content_encryption_icon.drawable");
    return drawable;
  }

  public final void setEncryptionIcon(Drawable value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    ((ImageView) this.findCachedView(R.id.content_encryption_icon)).setImageDrawable(value);
  }

  public final Drawable getDecryptionIcon() {
    ImageView view = (ImageView) this.findCachedView(R.id.content_decryption_icon);
    Intrinsics.checkExpressionValueIsNotNull(view, "content_decryption_icon");
    Drawable drawable = view.getDrawable();
    Intrinsics.checkExpressionValueIsNotNull(drawable, "content_decryption_icon.drawable");
    return drawable;
  }

  public final void setDecryptionIcon(Drawable value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    ((ImageView) this.findCachedView(R.id.content_decryption_icon)).setImageDrawable(value);
  }

  public final void setEncryptionDone(boolean value) {
    ImageView view = (ImageView) this.findCachedView(R.id.content_decryption_icon);
    Intrinsics.checkExpressionValueIsNotNull(view, "content_decryption_icon");
    // 0 is View.VISIBLE and 8 is View.GONE, so a hidden icon takes no layout space.
    view.setVisibility(value ? 0 : 8);
  }

  public final void setEncrypted(boolean value) {
    ImageView view = (ImageView) this.findCachedView(R.id.content_encryption_icon);
    Intrinsics.checkExpressionValueIsNotNull(view, "content_encryption_icon");
    view.setVisibility(value ? 0 : 8);
  }

  public final boolean getProgressShown() {
    ProgressBar bar = (ProgressBar) this.findCachedView(R.id.attachment_progressBar);
    Intrinsics.checkExpressionValueIsNotNull(bar, "attachment_progressBar");
    // Only VISIBLE counts as shown; INVISIBLE and GONE both return false.
    return bar.getVisibility() == 0;
  }

  public final void setProgressShown(boolean value) {
    ProgressBar bar = (ProgressBar) this.findCachedView(R.id.attachment_progressBar);
    Intrinsics.checkExpressionValueIsNotNull(bar, "attachment_progressBar");
    bar.setVisibility(value ? 0 : 8);
  }

  public final Drawable getActionDrawable() {
    ImageView view = (ImageView) this.findCachedView(R.id.action_icon);
    Intrinsics.checkExpressionValueIsNotNull(view, "action_icon");
    Drawable drawable = view.getDrawable();
    Intrinsics.checkExpressionValueIsNotNull(drawable, "action_icon.drawable");
    return drawable;
  }

  public final void setActionDrawable(Drawable value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    ((ImageView) this.findCachedView(R.id.action_icon)).setImageDrawable(value);
  }

  public final View getOpenExternal() {
    // Looks the view up directly each time instead of going through findCachedView.
    View view = this.findViewById(R.id.action_icon);
    return view;
  }

  public AttachmentView(Context context, int width, AttributeSet attrs, int defStyleAttr, boolean inline, boolean notSelectable) {
    super(context, attrs, defStyleAttr);
    Intrinsics.checkParameterIsNotNull(context, "context");
    this.inline = inline;
    this.notSelectable = notSelectable;
    // -1 is ViewGroup.LayoutParams.MATCH_PARENT, the width kept by every branch except the inline
    // selectable one.
    int layoutWidth = -1;
    if (this.inline) {
      if (!this.notSelectable) {
        inflate(context, R.layout.view_letter_attachment_inline_selectable, (ViewGroup)this);
        this.setBackgroundResource(R.drawable.attachment_list_background_selector);
        Resources resources = context.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Intrinsics.checkExpressionValueIsNotNull(displayMetrics, "context.resources.displayMetrics");
        // narrow containers get three quarters of the width, wider ones a fixed width
        if (width < DimensionConverter.toPixels(460, 1, displayMetrics)) {
          // Three quarters of the width is rounded with Math.rint, which rounds half to even:
          // width 601 gives 450.75, so 451, and width 6 gives 4.5, so 4.
          float scaledWidth = (float)width * 0.75F;
          int roundedWidth = (int)((float)Math.rint((double)scaledWidth));
          layoutWidth = roundedWidth;
        } else {
          Resources fallbackResources = context.getResources();
          Intrinsics.checkExpressionValueIsNotNull(fallbackResources, "context.resources");
          DisplayMetrics fallbackMetrics = fallbackResources.getDisplayMetrics();
          Intrinsics.checkExpressionValueIsNotNull(fallbackMetrics, "context.resources.displayMetrics");
          // Wide containers ignore the passed width and use this fixed size, converted through the
          // display metrics.
          short fixedWidthDp = 312;
          layoutWidth = DimensionConverter.toPixels(fixedWidthDp, 1, fallbackMetrics);
        }
      } else {
        inflate(context, R.layout.view_letter_attachment_inline_notselectable, (ViewGroup)this);
        this.setBackgroundResource(R.drawable.attachment_list_background_noselector);
        // Not-selectable inline rows fill the parent whatever width is passed.
        layoutWidth = -1;
      }
    } else {
      // Non-inline rows use the selectable layout and background and keep the full parent width.
      inflate(context, R.layout.view_letter_attachment_selectable, (ViewGroup)this);
      this.setBackgroundResource(R.drawable.attachment_list_background_selector);
    }

    // -2 is WRAP_CONTENT, so the height follows the inflated content. These params replace any
    // that the caller supplied.
    this.setLayoutParams(new ViewGroup.LayoutParams(layoutWidth, -2));
    // Runs after inflation, so the child views exist when style handling starts.
    this.applyStyle(context, attrs, defStyleAttr, 0);
  }

  public AttachmentView(Context context, int width, AttributeSet attrs, int defStyleAttr, boolean inline, boolean notSelectable, int mask, DefaultConstructorMarker defaultConstructorMarker) {
    // Mask bits choose defaults: bit 4 sets attrs to null, bit 8 sets defStyleAttr to 0, and bits
    // 16 and 32 set inline and notSelectable to false. Context and width are always taken as
    // passed.
    this(context, width, (mask & 4) != 0 ? (AttributeSet)null : attrs, (mask & 8) != 0 ? 0 : defStyleAttr, (mask & 16) != 0 ? false : inline, (mask & 32) != 0 ? false : notSelectable);
  }

  public View findCachedView(int id) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }

    View view = (View)viewCache.get(id);
    // A missing id is stored as null and found as null again, so that id is searched anew on every
    // call.
    if (view == null) {
      view = this.findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }

}
