/*
 * Shared, reference-counted store for letter details, built on a LetterDetailsStore over the
 * application's cached mailbox cursor mapper. The runnable passed in goes straight to
 * RefCountedStore.
 */
package de.welsarex.epostapp.features.letterdetails.store

import de.welsarex.epostapp.EPostApplication
import de.welsarex.epostapp.cache.PageRenderService
import de.welsarex.epostapp.features.letterdetails.attachment.LetterDetailsState
import de.welsarex.epostapp.storage.data.CachedMailboxCursorMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LetterDetailsViewModel(onShareClearedRunnable: Runnable) :
    RefCountedStore<LetterDetailsState, LetterDetailsStore>(LetterDetailsStore(
        CachedMailboxCursorMapper.getInstance_(EPostApplication.getInstance())), onShareClearedRunnable) {

    override fun onShareCleared() {
        // When the shared store is cleared, the page render cache is emptied on an IO coroutine so
        // the work stays off the caller's thread. The scope is not kept, so nothing here can
        // cancel it.
        CoroutineScope(Dispatchers.IO).launch {
            PageRenderService.get(EPostApplication.getInstance()).clearCache()
        }
    }
}
