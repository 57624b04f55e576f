/*
 * Builds a dialog that cannot be cancelled, shows an HTML-formatted string resource and closes
 * itself from its button click handler.
 */
package de.welsarex.epostapp.filetypes;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;

import de.welsarex.epostapp.R;
import de.welsarex.dialog.ButtonType;
import de.welsarex.dialog.CompatDialog;

public final class HybridLetterDialog {
   public static Dialog createHybridLetterDialog(Context context, DialogInterface.OnDismissListener listener) {
      Spanned message = Html.fromHtml(context.getString(R.string.hybrid_letter_message));
      return (new CompatDialog.Builder(context)).setContent(message).setCancelable(false).setContentId(android.R.string.ok).setButtonClickListener((dialog, buttonType) -> dismissDialog(listener, dialog, buttonType)).build();
   }

   /**
    * The listener is attached only at click time, just before dismiss, so it fires for this
    * dismissal. With a null listener the dialog simply closes, and any button type dismisses it.
    */
   private static void dismissDialog(DialogInterface.OnDismissListener listener, CompatDialog dialog, ButtonType buttonType) {
      if(listener != null) {
         dialog.setOnDismissListener(listener);
      }

      dialog.dismiss();
   }
}
