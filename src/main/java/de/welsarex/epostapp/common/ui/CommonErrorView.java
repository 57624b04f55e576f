/*
 * Error panel that inflates the shared error layout into itself and keeps the message view's
 * initial text as the default. setErrorMessage shows the panel and replaces the text only when the
 * given message is non-empty, so an empty message leaves whatever text is showing;
 * resetErrorMessage hides the panel and puts the default text back. Hidden means GONE for both
 * this view and the inflated layout.
 */
package de.welsarex.epostapp.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.welsarex.epostapp.R;

/**
 * A common error view that displays an error message
 *
 */
public class CommonErrorView extends RelativeLayout
{
	private TextView messageView;
	private View     errorLayout;
	private CharSequence defaultErrorText;

	public CommonErrorView(Context context) {
		super(context);
		initView();
	}

	public CommonErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView()
	{
		errorLayout = inflate(getContext(), R.layout.include_error_layout, this);
		messageView = (TextView) findViewById(R.id.textview_errormessage);
		defaultErrorText = messageView.getText();

		// The layout editor preview shows the panel as visible.
		if (isInEditMode()) {
			setVisibility(true);
		}
	}

	private void setVisibility(boolean hasError)
	{
		setVisibility( hasError ? VISIBLE : GONE );
		errorLayout.setVisibility(hasError ? VISIBLE : GONE );
	}

	public void setError(boolean hasError)
	{
		setVisibility(hasError);
	}

	public void setErrorMessage(CharSequence errorMessage) {
		setError(true);
		if (errorMessage.length() > 0) {
			messageView.setText(errorMessage);
		}
	}

	public void resetErrorMessage() {
		setError(false);
		messageView.setText(defaultErrorText);
	}

	public CharSequence getDefaultErrorText() {
		return defaultErrorText;
	}
}
