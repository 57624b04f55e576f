/*
 * Turns each app-specific alert into a call on the show helpers inherited from AlertDialogs,
 * taking the title, text and button strings from resources and passing the caller's listener
 * through. Some methods resolve strings with getContext() first and pass text, while others pass
 * resource ids to the base helpers. The class declares no fields, so every dialog depends only on
 * the inherited context and the arguments given.
 */
package de.welsarex.epostapp.common.ui.dialog;

import android.content.Context;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.ui.dialog.base.AlertDialogs;
import de.welsarex.epostapp.common.ui.dialog.base.ConfirmListener;
import de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener;
import de.welsarex.epostapp.storage.data.UserIdentityDaoImpl;

public class AlertDialogFactory extends AlertDialogs
{
    public void showResetTextDialog(ConfirmListener confirmListener)
    {
        // The title reuses the header string of the letter-edit validation warnings, not a
        // dedicated reset header.
        showConfirmDialog(
                getContext().getString(R.string.string_fragment_letter_edit_alertdialog_validation_warnings_header),
                getContext().getString(R.string.string_activity_main_alertdialog_security_hint_reset_to_simple_text),
                getContext().getString(R.string.string_activity_main_alertdialog_security_hint_reset_to_simple_ok),
                false, confirmListener
        );
    }

    public void showDeadEndDialog()
    {
        Context context = getContext();

        // The message resource is formatted with the stored user's first name, which is read from
        // UserIdentityDaoImpl each time the dialog opens.
        showMessage(context.getString(R.string.deadend_message, UserIdentityDaoImpl.getInstance_(context).getFirstName()));
    }

    public void showSecurityHintDialog(ThreeButtonListener buttonListener)
    {
        showThreeButtonDialog(
                R.string.string_activity_main_alertdialog_security_hint_header,
                R.string.string_activity_main_alertdialog_security_hint_text,
                R.string.string_activity_main_alertdialog_security_hint_proceed,
                R.string.string_activity_main_alertdialog_security_hint_security, true,
                buttonListener
        );
    }

    public void showCrashDialog(String message, ConfirmListener confirmListener)
    {
        // Only the body comes from the caller; the header and the button text are fixed resources.
        showConfirmDialog(
                getContext().getString(R.string.string_activity_main_alertdialog_crash_hint_header),
                message,
                getContext().getString(R.string.string_activity_main_alertdialog_crash_hint_ok),
                true, confirmListener
        );
    }

    public void showCrashConfirmDialog(ConfirmListener confirmListener)
    {
        showConfirmDialog(
                R.string.string_activity_main_alertdialog_crash_hint_header,
                R.string.string_activity_main_alertdialog_crash_hint_text,
                R.string.string_activity_main_alertdialog_crash_hint_yes,
                R.string.string_activity_main_alertdialog_crash_hint_no,
                true, confirmListener
        );
    }
}
