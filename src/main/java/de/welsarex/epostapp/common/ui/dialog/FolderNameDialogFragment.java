/*
 * Shows a CompatDialog with one text field for a folder name and reports the text to a
 * FolderNameListener after every edit and once when the fragment starts. The listener can then
 * validate the name and answer with showError or clearError. The dialog's dismiss callback leads
 * to onConfirmed, which hands the final text to onNameConfirmed, while its cancel callback only
 * dismisses. setListener has to be called before onStart, because onStart dismisses the dialog
 * when no listener is set.
 */
package de.welsarex.epostapp.common.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.welsarex.epostapp.R;
import de.welsarex.dialog.ButtonType;
import de.welsarex.dialog.CompatDialog;

/**
 * Zeigt einen Dialog zur Eingabe eines neuen Folder-Namens.
 * <p>
 * Für jedes Zeichen das eingegeben wird, wird -wenn gesetzt- der Listener informiert.
 */

public class FolderNameDialogFragment extends DialogFragment
{
    public interface FolderNameListener
    {
        public void onNameChanged(String name);


        public void onNameConfirmed(String name);
    }



    protected FolderNameListener listener;

    protected TextView errorView;

    protected EditText folderNameInput;

    public FolderNameDialogFragment()
    {
        super();
    }

    public void setListener(FolderNameListener listener)
    {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        CompatDialog.Builder builder = new CompatDialog.Builder(getActivity());

        builder.setTitle(R.string.string_create_folder_create_folder);

        builder.setNeutralText(getResources().getString(R.string.string_create_folder_create_folder));
        builder.setPositiveText(R.string.string_create_folder_abort);

        // createContentView also fills errorView and folderNameInput, so both stay null until
        // onCreateDialog has run.
        builder.setCustomView(createContentView(), false);

        builder.setCallback(new CompatDialog.LifecycleCallback()
        {

            @Override
            public void onDismiss(CompatDialog dialog)
            {
                onConfirmed();
            }


            @Override
            public void onCancel(CompatDialog dialog)
            {
                onCancelled();
            }

        });

        Dialog dialog = builder.build();

        // Asks for the soft keyboard as soon as the window appears, so the name can be typed at
        // once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return dialog;
    }

    private View createContentView()
    {
        View frame = View.inflate(getActivity(), R.layout.dialogfragment_create_folder, null);

        errorView = ((TextView) frame.findViewById(R.id.error_text));

        folderNameInput = (EditText) frame.findViewById(R.id.folder_name);
        folderNameInput.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }


            @Override
            public void afterTextChanged(Editable s)
            {
                // Called once per edit with the whole current text; typing "ab" reports "a" and
                // then "ab".
                notifyListener();
            }
        });
        return frame;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // ohne Listener wird der Dialog geschlossen
        if (listener == null)
        {
            dismiss();
        }
        else
        {
            // The first report carries the initial text, which is empty for a new dialog, so the
            // listener can flag it before any typing.
            notifyListener();
        }
    }

    protected void onCancelled()
    {
        dismiss();
    }

    /**
     * dismiss() runs before the listener is told, and the text is read after dismiss().
     */
    protected void onConfirmed()
    {
        dismiss();
        listener.onNameConfirmed(folderNameInput.getText().toString());
    }

    protected void notifyListener()
    {
        if (listener != null)
            listener.onNameChanged(folderNameInput.getText().toString());
    }

    /**
     * Works only while getDialog returns the CompatDialog built in onCreateDialog; before that it
     * is null.
     */
    private void setPositiveEnabled(boolean enabled)
    {
        ((CompatDialog) getDialog()).getActionButton(ButtonType.POSITIVE).setEnabled(
            enabled);
    }

    /**
     * Zeigt den übergebenen Fehlertext an.
     *
     * @param text der Fehlertext, der angezeigt werden soll.
     */
    public void showError(String text)
    {
        // errorView is set in createContentView, so this needs the dialog to have been created.
        errorView.setText(text);

        // Positiv-Button blocken
        setPositiveEnabled(false);
    }

    /**
     * Errortext ausblenden, Positiv-Button wieder freigeben.
     */
    public void clearError()
    {
        errorView.setText("");
        setPositiveEnabled(true);
    }
}
