/*
 * Redux middleware that rewrites two action types before passing them on. A request to load a
 * letter by id becomes an UpdateLetterData carrying the letter read from the mailbox data mapper,
 * and an attachment click becomes an AttachmentProgress for the same attachment id. Every other
 * action goes to next unchanged, and whatever the rest of the chain returns is checked non-null
 * and handed back to the caller.
 */
package de.welsarex.epostapp.features.letterdetails.middleware;

import de.welsarex.epostapp.details.MailItem;
import de.welsarex.epostapp.features.letterdetails.action.LetterDetailsAction;
import de.welsarex.epostapp.storage.data.MailboxCursorMapper;

import kotlin.jvm.internal.Intrinsics;

import me.tatarka.redux.middleware.Middleware;

public final class LetterDetailsMiddleware
    implements Middleware<LetterDetailsAction, LetterDetailsAction> {

  private final MailboxCursorMapper dataService;

  public LetterDetailsMiddleware(MailboxCursorMapper letterViewModelDataService) {
    Intrinsics.checkParameterIsNotNull(letterViewModelDataService, "letterViewModelDataService");

    this.dataService = letterViewModelDataService;
  }

  @Override
  public LetterDetailsAction dispatch(Middleware.Next<LetterDetailsAction, LetterDetailsAction> next,
      LetterDetailsAction action) {
    Intrinsics.checkParameterIsNotNull(next, "next");
    Intrinsics.checkParameterIsNotNull(action, "action");

    LetterDetailsAction newAction = action;

    if (newAction instanceof LetterDetailsAction.LoadLetterWithId) {
      newAction = toLetterLoadedAction(((LetterDetailsAction.LoadLetterWithId) action).getLetterId());
    } else if (newAction instanceof LetterDetailsAction.AttachmentClicked) {
      newAction = toAttachmentAction(((LetterDetailsAction.AttachmentClicked) action).getAttachmentUuid());
    }

    Object result = next.next(newAction);
    Intrinsics.checkExpressionValueIsNotNull(result, "next.next(newAction)");

    return (LetterDetailsAction) result;
  }

  private LetterDetailsAction toAttachmentAction(String attachmentUuid) {

    return new LetterDetailsAction.AttachmentProgress(attachmentUuid);
  }

  private LetterDetailsAction toLetterLoadedAction(long letterId) {
    // The lookup runs synchronously inside dispatch, on whatever thread dispatched the action. A
    // null result throws at the next check instead of being forwarded.
    MailItem letterViewModel = dataService.loadLetterById(letterId);

    Intrinsics.checkExpressionValueIsNotNull(letterViewModel, "letterViewModel");
    return new LetterDetailsAction.UpdateLetterData(letterViewModel);
  }
}
