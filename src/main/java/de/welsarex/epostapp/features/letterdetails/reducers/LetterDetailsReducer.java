/*
 * Reducer for the letter metadata part of the screen. An EmptyMetadata event toggles the collapsed
 * flag, an UpdateLetterData action refills every other field from the loaded letter, and any other
 * event returns the current state unchanged. It holds no state and is used through its one shared
 * instance.
 */
package de.welsarex.epostapp.features.letterdetails.reducers;

import de.welsarex.epostapp.features.base.mvp.UiEvent;
import de.welsarex.epostapp.features.letterdetails.action.LetterDetailsAction;
import de.welsarex.epostapp.features.letterdetails.attachment.LetterMetadataViewState;
import de.welsarex.epostapp.features.letterdetails.metadata.LetterMetadata;

import kotlin.jvm.internal.Intrinsics;

import me.tatarka.redux.Reducer;

public final class LetterDetailsReducer implements Reducer<UiEvent, LetterMetadataViewState> {

  public static final LetterDetailsReducer instance = new LetterDetailsReducer();

  private LetterDetailsReducer() {
    // singleton
  }

  @Override
  public LetterMetadataViewState reduce(
      UiEvent action, LetterMetadataViewState currentState) {
    Intrinsics.checkParameterIsNotNull(action, "action");
    Intrinsics.checkParameterIsNotNull(currentState, "currentState");

    if (action instanceof LetterMetadata.EmptyMetadata) {
      // Mask 4094 sets every bit except 1, so only collapsed takes the argument (the negated
      // current value) and the other eleven fields are kept.
      currentState = LetterMetadataViewState.copy(currentState, !currentState.isCollapsed(), null, false, null, null, false, null, null, null, null, null, null, 4094, null);
    } else if (action instanceof LetterDetailsAction.UpdateLetterData) {
      LetterDetailsAction.UpdateLetterData updateLetterData = (LetterDetailsAction.UpdateLetterData) action;

      // Mask 1 keeps the current collapsed value and takes the other eleven from the letter.
      // Received is true unless the letter is a draft or sent. Any value not wrapped in
      // emptyIfNull must be non-null, or the copy throws.
      currentState = LetterMetadataViewState.copy(currentState, false, updateLetterData.getLetterData().getFrankitId(),
          !updateLetterData.getLetterData().isDraftOrSent(),
          emptyIfNull(updateLetterData.getLetterData().getProductName()),
          emptyIfNull(updateLetterData.getLetterData().getReferenceCode()),
          updateLetterData.getLetterData().isEidasValidated(),
          updateLetterData.getLetterData().getFormattedSender(),
          updateLetterData.getLetterData().getBody(),
          emptyIfNull(updateLetterData.getLetterData().getNotes()),
          emptyIfNull(updateLetterData.getLetterData().getDescription()),
          updateLetterData.getLetterData().getRowState(),
          updateLetterData.getLetterData().getInfoboxes(), 1, null);
    }

    return currentState;
  }

  private static String emptyIfNull(String value) {
    return value == null ? "" : value;
  }
}
