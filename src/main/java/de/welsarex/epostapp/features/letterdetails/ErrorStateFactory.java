/*
 * Turns a failed REST response into an ErrorState for the letter details screen. It picks the
 * wrapper and the message using the status checks inherited from HttpStatusChecks. A single
 * INSTANCE serves every caller, since the factory keeps no state of its own.
 */
package de.welsarex.epostapp.features.letterdetails;

import android.content.Context;

import de.welsarex.epostapp.filetypes.HttpStatusChecks;
import de.welsarex.epostapp.rest.common.ResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorStateFactory extends HttpStatusChecks {
    public static final ErrorStateFactory INSTANCE = new ErrorStateFactory();

    private ErrorStateFactory() {}

    public final ErrorState createErrorState(
            Context context, ResponseData result) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(result, "result");

        ErrorState errorState;

        // Checked before isNotFound, so a response that passes both checks gets the
        // LetterErrorHolder with DefaultErrorMessage.
        if (isBadRequest(result)) {
            errorState =
                    (ErrorState)
                            (new LetterErrorHolder(
                                    (ErrorMessage) (new DefaultErrorMessage())));
        } else if (this.isNotFound(result)) {
            // A not-found response gets a LetterErrorState whose message is built from the
            // context.
            errorState =
                    (ErrorState)
                            (new LetterErrorState(
                                    (ErrorMessage) (new ResourceNotFoundError(context))));
        } else {
            // Any response that passes neither check carries its numeric code as text; for
            // example, a code of 500 passes the string "500" to StatusCodeError.
            errorState =
                    (ErrorState)
                            (new LetterErrorState(
                                    (ErrorMessage)
                                            (new StatusCodeError(
                                                    context, String.valueOf(result.code.intValue())))));
        }

        return errorState;
    }
}
