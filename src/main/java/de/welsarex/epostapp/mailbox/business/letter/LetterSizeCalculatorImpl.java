/*
 * Creates a LetterSizeCalculator whose edit state comes from LetterEditStateHolder for the
 * context. The presenter is not set here, so setLetterEditView must be called before getSize.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditStateHolder;

public final class LetterSizeCalculatorImpl extends LetterSizeCalculator {

	private Context context;
	
	private LetterSizeCalculatorImpl(Context context) { // no direct instantiation
		this.context = context;
		afterInject();
	}
	
	public static LetterSizeCalculatorImpl create(Context context) {
		
		LetterSizeCalculatorImpl instance = new LetterSizeCalculatorImpl(context);
		
		return instance;
	}
	
	private void afterInject() {
		
		this.letterEdit = LetterEditStateHolder.getInstance(context);
	}

}
