/*
 * Loads one letter's details for the details screen. A background IO task reads the letter and,
 * when the read result is enabled, sends it and loads its attachment info, then reads the stored
 * details. A main-thread coroutine waits for that task and dispatches actions in a fixed order:
 * loading on, letter data, attachment data, loading off.
 */
package de.welsarex.epostapp.features.letterdetails.action

import android.content.Context
import de.welsarex.epostapp.EPostApplication
import de.welsarex.epostapp.mailbox.business.letter.AttachmentInfoLoaderImpl
import de.welsarex.epostapp.mailbox.business.letter.LetterReader
import de.welsarex.epostapp.mailbox.business.letter.SendLetterActionImpl
import de.welsarex.epostapp.storage.data.MailboxCursorMapper
import de.welsarex.epostapp.storage.data.Query
import de.welsarex.epostapp.storage.data.RestListLoader
import de.welsarex.epostapp.tools.IdlingTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class LoadLetterActionCreator(
    val retrieveAndCacheLetterFunction: LetterReader,
    private val dataService: MailboxCursorMapper,
    private val attachmentRepository: RestListLoader
) {

    /**
     * Nothing is fetched until the store runs the thunk. Each run starts a fresh background task,
     * so running the thunk twice for the same id reads the letter twice.
     */
    fun load(letterId: Long): me.tatarka.redux.Thunk<LetterDetailsAction, LetterDetailsAction> {
        return object : me.tatarka.redux.Thunk<LetterDetailsAction, LetterDetailsAction> {
            override fun run(me: me.tatarka.redux.Dispatcher<LetterDetailsAction, LetterDetailsAction>) {
                // Fetches and caches the letter in the background
                val result = CoroutineScope(Dispatchers.IO).async {
                    // The count goes up before any work and down in the finally block, so a read,
                    // send or lookup that throws still leaves the tracker balanced.
                    IdlingTracker.getInstance().increment()
                    try {
                    val serviceResult = retrieveAndCacheLetterFunction.readLetter(letterId, false)
                    // The send step and the attachment info load both depend on this one flag.
                    // When it is false, only the local lookup runs.
                    if (serviceResult.enabled) {
                        val context: Context = EPostApplication.getInstance()
                        SendLetterActionImpl.create(context).send(letterId, false)
                    }
                    val localCursor = dataService.loadLetterById(letterId)
                    val mailItem = dataService.loadDetails(letterId, localCursor)
                    if (serviceResult.enabled) {
                        val infoLoaderImpl = AttachmentInfoLoaderImpl.create(EPostApplication.getInstance())
                        infoLoaderImpl.loadInfo(letterId)
                    }
                    // The details object is the task's result, which the main coroutine waits for.
                    mailItem
                    } finally {
                        IdlingTracker.getInstance().decrement()
                    }
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // Loading is shown before waiting and hidden after both letter and
                    // attachment updates are dispatched, or when loading the letter fails.
                    me.dispatch(LetterDetailsAction.ToggleLoadingState(true))
                    try {
                        // await rethrows any exception from the background block. Catching it here
                        // only hides the progress bar, and no letter or attachment update is
                        // dispatched.
                        result.await()
                    } catch (e: Exception) {
                        me.dispatch(LetterDetailsAction.ToggleLoadingState(false))
                        return@launch
                    }
                    // await has already returned normally, so the deferred is complete and
                    // getCompleted hands back its value without suspending.
                    val letterViewModel = result.getCompleted()
                    me.dispatch(LetterDetailsAction.UpdateLetterData(letterViewModel))
                    // Attachments are read on the main coroutine, after the letter update has been
                    // dispatched.
                    val loadedAttachments = attachmentRepository.load(Query.IdQuery(letterId))
                    me.dispatch(LetterDetailsAction.UpdateAttachmentData(loadedAttachments))
                    me.dispatch(LetterDetailsAction.ToggleLoadingState(false))
                }
            }
        }
    }

}
