/*
 * Adapts a TextWatcher to a single callback: every onTextChanged call passes the edited view and a
 * String copy of the full current text, while the before and after notifications are ignored.
 */
package de.welsarex.epostapp.tools.ui.widgets;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextChangeWatcher implements TextWatcher {
    private final EditText editText;
    private final OnTextChangedCallback callback;

    public TextChangeWatcher(EditText editText, OnTextChangedCallback callback) {
        this.editText = editText;
        this.callback = callback;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        callback.onTextChanged2(editText, s.toString());
    }

    public interface OnTextChangedCallback {
        void onTextChanged2(EditText editText, String newText);
    }
}
