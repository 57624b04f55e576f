/*
 * Builds, but does not show, themed alert dialogs: one with a text message and an OK button, and
 * one with an inflated layout and a custom button label; each button only dismisses.
 */
package de.welsarex.epostapp.features.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import de.welsarex.epostapp.R;

import kotlin.jvm.internal.Intrinsics;

public final class DialogFactory {
    public static final DialogFactory INSTANCE = new DialogFactory();

    private DialogFactory() {
    }

    public static final Dialog createMessageDialog(Context context, int messageResId) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // setCancelable(false) means back press or an outside touch does not close this dialog, so
        // OK is the only way out.
        Dialog create = new AlertDialog.Builder(context, R.style.EpostDialogTheme).setMessage(messageResId).setCancelable(false).setPositiveButton(android.R.string.ok, DismissOkClickListener.INSTANCE).create();
        Intrinsics.checkExpressionValueIsNotNull(create, "dialog");
        return create;
    }

    public static final Dialog createDialogWithView(Context context, int viewResId, int buttonResId) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Unlike the message dialog, this one keeps the builder's default cancelable behaviour.
        Dialog create = new AlertDialog.Builder(context, R.style.EpostDialogTheme).setView(viewResId).setPositiveButton(buttonResId, DismissClickListener.INSTANCE).create();
        Intrinsics.checkExpressionValueIsNotNull(create, "dialog");
        return create;
    }
}
