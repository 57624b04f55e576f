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
import kotlinx.coroutines.am
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class LoadLetterActionCreator(
    val retrieveAndCacheLetterFunction: LetterReader,
    private val dataService: MailboxCursorMapper,
    private val attachmentRepository: RestListLoader
) {

    fun load(letterId: Long): me.a.a.e<LetterDetailsAction, LetterDetailsAction> {
        return object : me.a.a.e<LetterDetailsAction, LetterDetailsAction> {
            override fun a(me: me.a.a.a_2<LetterDetailsAction, LetterDetailsAction>) {
                // Fetches and caches the letter in the background
                val result = CoroutineScope(am.c()).async {
                    IdlingTracker.getInstance().increment()
                    // Send and attachment info only run after a successful read; the local letter
                    // is loaded either way, so a failed read still yields the cached copy.
                    val serviceResult = retrieveAndCacheLetterFunction.readLetter(letterId, false)
                    if (serviceResult.success) {
                        val context: Context = EPostApplication.getInstance()
                        SendLetterActionImpl.getInstance(context).send(letterId, false)
                    }
                    val localCursor = dataService.loadLetterById(letterId)
                    val mailItem = dataService.loadDetails(letterId, localCursor)
                    if (serviceResult.success) {
                        val infoLoaderImpl = AttachmentInfoLoaderImpl.getInstance(EPostApplication.getInstance())
                        infoLoaderImpl.loadInfo(letterId)
                    }
                    IdlingTracker.getInstance().decrement()
                    mailItem
                }
                GlobalScope.launch(am.b()) {
                    // Loading is shown before waiting and hidden only after both letter and
                    // attachment updates are dispatched.
                    me.a(LetterDetailsAction.ToggleLoadingState(true))
                    result.await()
                    // await has returned, so the deferred is complete and getCompleted returns its
                    // value.
                    val letterViewModel = result.getCompleted()
                    me.a(LetterDetailsAction.UpdateLetterData(letterViewModel))
                    val loadedAttachments = attachmentRepository.load(Query.IdQuery(letterId))
                    me.a(LetterDetailsAction.UpdateAttachmentData(loadedAttachments))
                    me.a(LetterDetailsAction.ToggleLoadingState(false))
                }
            }
        }
    }

}
