/*
 * Removes its class's cached store from the factory when run.
 */
package de.welsarex.epostapp.features.letterdetails.store

internal class ViewModelRemover(private val modelClass: Class<*>) : Runnable {

    override fun run() {
        ShareStoreViewModelFactory.viewModels.remove(modelClass)
    }
}
