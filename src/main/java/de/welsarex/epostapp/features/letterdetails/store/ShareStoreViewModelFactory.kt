/*
 * Singleton factory that shares one instance per RefCountedStore subclass among all callers and
 * keeps it in viewModels. Each create call retains the instance once. New stores are built by
 * reflection and given a ViewModelRemover, which drops the cache entry when it runs. Other
 * ViewModel classes fall back to default creation.
 */
package de.welsarex.epostapp.features.letterdetails.store

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.InvocationTargetException

object ShareStoreViewModelFactory : ViewModelProvider.NewInstanceFactory() {
    /**
     * Keyed by the requested class. A store's ViewModelRemover removes its own entry when it runs.
     */
    internal val viewModels = HashMap<Class<*>, ViewModel>()

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (RefCountedStore::class.java.isAssignableFrom(modelClass)) {
            val viewModel: RefCountedStore<*, *>
            if (viewModels.containsKey(modelClass)) {
                viewModel = viewModels[modelClass] as RefCountedStore<*, *>
            } else {
                viewModel = try {
                    // The class must have a public constructor taking one Runnable. Reflection
                    // failures are rethrown as a RuntimeException naming the class.
                    modelClass.getConstructor(Runnable::class.java)
                        .newInstance(ViewModelRemover(modelClass)) as RefCountedStore<*, *>
                } catch (e: NoSuchMethodException) {
                    throw RuntimeException("Cannot create an instance of $modelClass", e)
                } catch (e: IllegalAccessException) {
                    throw RuntimeException("Cannot create an instance of $modelClass", e)
                } catch (e: InstantiationException) {
                    throw RuntimeException("Cannot create an instance of $modelClass", e)
                } catch (e: InvocationTargetException) {
                    throw RuntimeException("Cannot create an instance of $modelClass", e)
                }
                viewModels[modelClass] = viewModel
            }
            // Every create call, whether cached or new, adds one reference. Two screens requesting
            // the same class therefore hold a count of two on one shared instance.
            viewModel.retain()
            return viewModel as T
        }
        // Non-shared view models go to NewInstanceFactory, which needs a no-arg constructor and
        // caches nothing.
        return super.create(modelClass)
    }

    /** Releases all references held by the cached view model of the given class, if there is one. */
    fun clearViewModel(modelClass: Class<*>) {
        if (RefCountedStore::class.java.isAssignableFrom(modelClass)) {
            if (viewModels.containsKey(modelClass)) {
                (viewModels[modelClass] as RefCountedStore<*, *>).releaseAll()
            }
        }
    }
}
