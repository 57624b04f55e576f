/*
 * Turns letter-details actions into a new LetterDetailsState, with one branch per action. Each
 * branch rebuilds the state through a positional copy that replaces only the slices it changes.
 * Metadata is delegated to LetterDetailsReducer. Incoming attachments are split between a vertical
 * list (items the predicate keeps) and a horizontal list (all others). Per-attachment loading and
 * selection flags are then updated in both lists by uuid. Cover-letter and focus flags are toggled
 * by UpdateLetterData, LoadCoverLetter, InitialLoad, RetryLoad and ShowAttachmentInline.
 */
package de.welsarex.epostapp.features.letterdetails.reducers

import android.net.Uri
import de.welsarex.epostapp.features.letterdetails.action.LetterDetailsAction
import de.welsarex.epostapp.features.letterdetails.attachment.ForceFocusState
import de.welsarex.epostapp.features.letterdetails.attachment.InlineAttachmentViewState
import de.welsarex.epostapp.features.letterdetails.attachment.LetterAttachmentListViewItemState
import de.welsarex.epostapp.features.letterdetails.attachment.LetterAttachmentListViewState
import de.welsarex.epostapp.features.letterdetails.attachment.LetterCoverLetterViewState
import de.welsarex.epostapp.features.letterdetails.attachment.LetterDetailsState
import de.welsarex.epostapp.features.letterdetails.attachment.LetterMetadataViewState
import de.welsarex.epostapp.features.letterdetails.attachment.LetterProgressBarViewState
import de.welsarex.epostapp.features.letterdetails.metadata.LetterMetadata
import de.welsarex.epostapp.filetypes.FileType
import de.welsarex.epostapp.filetypes.FileType.FileTypeCategory
import de.welsarex.epostapp.storage.data.LetterAttachmentData
import me.tatarka.redux.Reducer

object LetterReducer : Reducer<LetterDetailsAction, LetterDetailsState> {

    /**
     * Result of splitAttachments: filtered holds the items the predicate accepts, others the rest,
     * both in input order.
     */
    private data class FilterResult(
        val filtered: List<LetterAttachmentListViewItemState>,
        val others: List<LetterAttachmentListViewItemState>
    )

    // Keeps encrypted attachments and those that cannot be shown inline
    private object ShouldKeepPredicate : (LetterAttachmentListViewItemState) -> Boolean {
        private fun shouldKeep(it: LetterAttachmentListViewItemState): Boolean {
            return (it.isEncrypted || !FileType.resolve(it.contentType).inlineViewable)
        }

        /**
         * Implementing the function type lets the object be passed straight in as the predicate
         * argument of splitAttachments.
         */
        override fun invoke(p1: LetterAttachmentListViewItemState): Boolean {
            return shouldKeep(p1)
        }
    }

    override fun reduce(action: LetterDetailsAction, currentState: LetterDetailsState): LetterDetailsState {
        // Every copy below passes arguments by position in this order: metadata, cover letter,
        // vertical list, horizontal list, progress bar, inline attachment, error, force focus. The
        // two lists share one type, so swapping them would still compile.
        var viewState = currentState
        when (action) {
            is LetterMetadata -> {
                // The metadata slice is handed over as it is, possibly null, and the delegate's
                // result replaces it.
                viewState = viewState.copy(LetterDetailsReducer.instance.reduce(action, viewState.metadataState), viewState.coverLetterState, viewState.attachmentListState, viewState.horizontalAttachmentListState, viewState.progressBarState, viewState.inlineAttachmentState, viewState.errorState, viewState.forceFocusState)
            }
            is LetterDetailsAction.UpdateLetterData -> {
                // The greeting becomes the cover-letter content with a measured height of 0. The
                // remaining constructor parameters take their defaults, so flags set earlier by
                // LoadCoverLetter are reset.
                val coverLetterViewState =
                    LetterCoverLetterViewState(action.letterData.greeting, 0)
                // This branch asserts non-null, so an UpdateLetterData that arrives before any
                // metadata state exists throws NullPointerException.
                viewState = viewState.copy(
                    LetterDetailsReducer.instance.reduce(action, viewState.metadataState!!),
                    coverLetterViewState, viewState.attachmentListState, viewState.horizontalAttachmentListState, viewState.progressBarState, viewState.inlineAttachmentState, viewState.errorState, viewState.forceFocusState
                )
            }
            is LetterDetailsAction.UpdateAttachmentData -> {
                // Example: an encrypted attachment goes to the vertical list because the predicate
                // keeps it. An unencrypted one whose FileType is inline viewable goes to the
                // horizontal list. Both lists keep their scroll position and offset.
                val partitionedAttachmentList = splitAttachments(viewState, action.letterAttachmentData, ShouldKeepPredicate)
                val otherAttachments = partitionedAttachmentList.others
                val filteredAttachments = partitionedAttachmentList.filtered
                val updatedHorizontalAttachmentListViewState = LetterAttachmentListViewState(
                    otherAttachments,
                    viewState.horizontalAttachmentListState.position,
                    viewState.horizontalAttachmentListState.offset
                )
                val letterAttachmentListViewState = LetterAttachmentListViewState(
                    filteredAttachments,
                    viewState.attachmentListState.position,
                    viewState.attachmentListState.offset
                )
                viewState = viewState.copy(
                    viewState.metadataState, viewState.coverLetterState, letterAttachmentListViewState, updatedHorizontalAttachmentListViewState, viewState.progressBarState, viewState.inlineAttachmentState, viewState.errorState, viewState.forceFocusState
                )
            }
            is LetterDetailsAction.ToggleLoadingState -> {
                viewState = viewState.copy(
                    viewState.metadataState, viewState.coverLetterState, viewState.attachmentListState, viewState.horizontalAttachmentListState, LetterProgressBarViewState(action.inProgress), viewState.inlineAttachmentState, viewState.errorState, viewState.forceFocusState
                )
            }
            is LetterDetailsAction.ShowError -> {
                viewState = viewState.copy(viewState.metadataState, viewState.coverLetterState, viewState.attachmentListState, viewState.horizontalAttachmentListState, viewState.progressBarState, viewState.inlineAttachmentState, action.message, viewState.forceFocusState)
            }
            is LetterDetailsAction.Dismiss -> {
                viewState = viewState.copy(viewState.metadataState, viewState.coverLetterState, viewState.attachmentListState, viewState.horizontalAttachmentListState, viewState.progressBarState, viewState.inlineAttachmentState, null, viewState.forceFocusState)
            }
            is LetterDetailsAction.AttachmentProgress -> {
                // Both lists are updated because the uuid may sit in either one. The list that
                // lacks it comes back unchanged, so its selections are kept.
                val updatedAttachmentListViewState = updateSelection(true, action.attachmentUuid, viewState.attachmentListState)
                val updatedHorizontalAttachmentListViewState = updateSelection(
                    true,
                    action.attachmentUuid,
                    viewState.horizontalAttachmentListState
                )
                // If the uuid is in the horizontal list, the inline view is reset to a
                // placeholder: an empty Uri, the fallback category, one page, and zero width and
                // height. Otherwise the current inline view stays.
                val ignoreEvent = viewState.horizontalAttachmentListState.attachments.map { it.uuId }.contains(action.attachmentUuid)
                val updatedInlineAttachmentViewState = if (ignoreEvent) {
                    InlineAttachmentViewState(
                        Uri.EMPTY,
                        FileTypeCategory.Fallback(),
                        "",
                        1,
                        0,
                        0
                    )
                } else {
                    viewState.inlineAttachmentState
                }
                viewState = viewState.copy(
                    viewState.metadataState, viewState.coverLetterState, updatedAttachmentListViewState, updatedHorizontalAttachmentListViewState, viewState.progressBarState, updatedInlineAttachmentViewState, viewState.errorState, viewState.forceFocusState
                )
            }
            is LetterDetailsAction.AttachmentReady -> {
                // Only the matching item's loading flag is cleared. The selection set by
                // AttachmentProgress is kept.
                val updatedAttachmentListViewState = updateSelection(false, action.attachmentUuid, viewState.attachmentListState)
                viewState = viewState.copy(
                    viewState.metadataState, viewState.coverLetterState, updatedAttachmentListViewState,
                    updateSelection(
                        false,
                        action.attachmentUuid,
                        viewState.horizontalAttachmentListState
                    ), viewState.progressBarState, viewState.inlineAttachmentState, viewState.errorState, viewState.forceFocusState
                )
            }
            is LetterDetailsAction.ShowAttachmentInline -> {
                // Page count and dimensions come straight from the action.
                val inlineAttachment = InlineAttachmentViewState(
                    action.contentUri,
                    FileType.resolve(action.contentType),
                    "",
                    action.totalPageCount,
                    action.width,
                    action.height
                )
                // Force focus is set unless the previous state asked to ignore the next one, and
                // the ignore flag is always cleared. Example: after RetryLoad (ignore true) this
                // gives (false, false). With no prior focus state it gives (true, false).
                viewState = viewState.copy(
                    viewState.metadataState, viewState.coverLetterState, viewState.attachmentListState,
                    deselectAll(viewState.horizontalAttachmentListState), viewState.progressBarState,
                    inlineAttachment, viewState.errorState,
                    ForceFocusState(
                        viewState.forceFocusState?.ignoreNextForceAttachmentContentFocus != true,
                        false
                    )
                )
            }
            is LetterDetailsAction.LoadCoverLetter -> {
                // The attachments are there: the cover letter counts as loaded and the list
                // scrolls to it once.
                val coverLetter = viewState.coverLetterState ?: LetterCoverLetterViewState()
                // A missing cover letter is first replaced by a default one, so this branch also
                // works before UpdateLetterData. Content and height carry over, and both flags
                // become true.
                viewState = viewState.copy(
                    viewState.metadataState, LetterCoverLetterViewState(coverLetter.content, coverLetter.measuredHeight, true, true),
                    viewState.attachmentListState, viewState.horizontalAttachmentListState, viewState.progressBarState,
                    viewState.inlineAttachmentState, viewState.errorState, viewState.forceFocusState
                )
            }
            is LetterDetailsAction.InitialLoad -> {
                // InitialLoad clears any pending forced focus but keeps the ignore flag set by an
                // earlier retry. The scroll to the cover letter has been done.
                val coverLetter = viewState.coverLetterState
                // A null cover letter stays null. Otherwise only its last flag is cleared. When
                // there was no focus state yet, the ignore flag defaults to false.
                viewState = viewState.copy(
                    viewState.metadataState, coverLetter?.let { LetterCoverLetterViewState(it.content, it.measuredHeight, it.isLoaded, false) }, viewState.attachmentListState, viewState.horizontalAttachmentListState, viewState.progressBarState, viewState.inlineAttachmentState, viewState.errorState,
                    ForceFocusState(
                        false,
                        viewState.forceFocusState?.ignoreNextForceAttachmentContentFocus ?: false
                    )
                )
            }
            is LetterDetailsAction.RetryLoad -> {
                // Keeps the current force flag (false if there is none) and sets ignore to true.
                // The next ShowAttachmentInline then skips forcing focus and clears ignore again.
                viewState = viewState.copy(
                    viewState.metadataState, viewState.coverLetterState, viewState.attachmentListState, viewState.horizontalAttachmentListState, viewState.progressBarState, viewState.inlineAttachmentState, viewState.errorState,
                    ForceFocusState(
                        viewState.forceFocusState?.forceAttachmentContentFocus ?: false,
                        true
                    )
                )
            }
            is LetterDetailsAction.CoverLetterHeightChanged -> {
                // Needs a cover-letter state, which UpdateLetterData or LoadCoverLetter creates.
                // The data-class copy changes only content and height and keeps both flags.
                viewState = viewState.copy(
                    viewState.metadataState, viewState.coverLetterState!!.copy(viewState.coverLetterState!!.content, action.height),
                    viewState.attachmentListState, viewState.horizontalAttachmentListState, viewState.progressBarState,
                    viewState.inlineAttachmentState, viewState.errorState, viewState.forceFocusState
                )
            }
            is LetterDetailsAction.HorizontalAttachmentsScrollOffsetChanged -> {
                // Only the horizontal list's position and offset are written here. The vertical
                // list's values are only ever carried along.
                viewState = viewState.copy(
                    viewState.metadataState, viewState.coverLetterState, viewState.attachmentListState,
                    viewState.horizontalAttachmentListState.copy(
                        viewState.horizontalAttachmentListState.attachments,
                        action.position,
                        action.offset
                    ), viewState.progressBarState, viewState.inlineAttachmentState, viewState.errorState, viewState.forceFocusState
                )
            }
        }
        // An action that matches no branch returns the incoming state unchanged.
        return viewState
    }

    /**
     * Marks one attachment by uuid. When loading, the match gets isLoading and isSelected set to
     * true and every other item is deselected. When not loading, only the match's isLoading is
     * cleared. Example: loading B in [A, B, C] gives [A unselected, B loading and selected, C
     * unselected]. A uuid not found in the list returns the same state object.
     */
    private fun updateSelection(
        isLoading: Boolean,
        uuid: String,
        state: LetterAttachmentListViewState
    ): LetterAttachmentListViewState {
        if (isLoading) {
            val updatedAttachments = state.attachments.filter {
                it.uuId == uuid
            }
            // ifEmpty is inline, so this return exits updateSelection itself. If uuids repeat, the
            // last match is the one updated.
            val filteredDown = updatedAttachments.ifEmpty {
                return state
            }.last()
            val otherAttachments = state.attachments.filter {
                !it.uuId.contentEquals(uuid)
            }
            val updatedSelectedAttachment = filteredDown.copy(
                isLoading = isLoading,
                isSelected = true
            )
            val mutableAttachments = state.attachments.toMutableList()
            // indexOf uses data-class equality on the original list, so each replacement lands at
            // the element's original position and the order is kept.
            mutableAttachments[state.attachments.indexOf(filteredDown)] = updatedSelectedAttachment
            otherAttachments.forEach { attachmentItem ->
                val updatedAttachmentItem = attachmentItem.copy(isSelected = false)
                mutableAttachments[state.attachments.indexOf(attachmentItem)] = updatedAttachmentItem
            }
            return LetterAttachmentListViewState(mutableAttachments, state.position, state.offset)
        } else {
            val updatedAttachments = state.attachments.filter {
                it.uuId == uuid
            }
            val filteredDown = updatedAttachments.ifEmpty {
                return state
            }.last()
            val updatedLoadingState = filteredDown.copy(
                isLoading = isLoading
            )
            val mutableAttachments = state.attachments.toMutableList()
            mutableAttachments[state.attachments.indexOf(filteredDown)] = updatedLoadingState
            return LetterAttachmentListViewState(mutableAttachments, state.position, state.offset)
        }
    }

    /**
     * Builds one item per incoming attachment and reuses a horizontal-list item with the same uid
     * when there is one. Fields the copy does not set, such as isSelected, survive a refresh.
     * Items that were only in the vertical list are rebuilt from the data alone.
     */
    private fun splitAttachments(
        state: LetterDetailsState,
        mailAttachmentsList: List<LetterAttachmentData>,
        predicate: (LetterAttachmentListViewItemState) -> Boolean
    ): FilterResult {
        val attachmentListViewItemStates: MutableList<LetterAttachmentListViewItemState> = mutableListOf()
        mailAttachmentsList.forEach { mailItemAttachment ->
            val filter = state.horizontalAttachmentListState.attachments
                .filter { it.uuId.contentEquals(mailItemAttachment.uid) }
            if (filter.isEmpty()) {
                // A new item shows the open icon when its type is inline viewable and opens
                // externally when encrypted. The remaining flag starts false.
                val letterAttachmentListViewItemState = LetterAttachmentListViewItemState(
                    mailItemAttachment.letterId,
                    mailItemAttachment.fileName,
                    mailItemAttachment.fileSize,
                    mailItemAttachment.contentType,
                    mailItemAttachment.isEncrypted,
                    mailItemAttachment.uid,
                    mailItemAttachment.id,
                    mailItemAttachment.fileUri,
                    mailItemAttachment.isLoading,
                    mailItemAttachment.isLocalDecryptionDone,
                    FileType.resolve(mailItemAttachment.contentType).inlineViewable,
                    false,
                    mailItemAttachment.isEncrypted
                )
                attachmentListViewItemStates.add(letterAttachmentListViewItemState)
            } else {
                val updatedAttachmentListViewItemState = filter.first().copy(
                    letterId = mailItemAttachment.letterId,
                    fileName = mailItemAttachment.fileName,
                    fileSize = mailItemAttachment.fileSize,
                    contentType = mailItemAttachment.contentType,
                    isEncrypted = mailItemAttachment.isEncrypted,
                    uuId = mailItemAttachment.uid,
                    id = mailItemAttachment.id,
                    fileUri = mailItemAttachment.fileUri,
                    isLoading = mailItemAttachment.isLoading,
                    isLocalEncryptionDone = mailItemAttachment.isLocalDecryptionDone,
                    showActionOpenAttachmentIcon = FileType.resolve(mailItemAttachment.contentType).inlineViewable,
                    openExternal = mailItemAttachment.isEncrypted
                )
                attachmentListViewItemStates.add(updatedAttachmentListViewItemState)
            }
        }
        // minus removes every element equal to one in filter, so the second list holds exactly the
        // items the predicate rejects, in order.
        val filter = attachmentListViewItemStates.filter { predicate(it) }
        return FilterResult(
            filter,
            attachmentListViewItemStates - filter
        )
    }

    /**
     * Clears openExternal on every item. isSelected, isLoading, position and offset are left as
     * they were.
     */
    private fun deselectAll(state: LetterAttachmentListViewState): LetterAttachmentListViewState {
        val updatedAttachments = state.attachments.map {
            it.copy(openExternal = false)
        }
        return state.copy(updatedAttachments, state.position, state.offset)
    }

}
