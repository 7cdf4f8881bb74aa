/*
 * Returns the stored object under a key if it is an instance of the requested class, otherwise
 * creates one with the factory and stores it under that key.
 */
package app.ui

import kotlin.reflect.KClass
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

class ViewModelProvider2(
    val store: ViewModelStore,
    val factory: ViewModelProvider.Factory,
    val extras: CreationExtras
) {



    fun getViewModel(key: String, modelClass: KClass<*>): CloseableHolder {
        val mViewModelStore = store

        val viewModel = mViewModelStore.map.get(key)

        if (modelClass.isInstance(viewModel)) {
            if (this.factory is ViewModelProvider.ExistingViewModelFactory) {
                this.factory.onExisting(viewModel!!)
            }
            return viewModel as CloseableHolder
        }
        // The copied extras carry the key, so the factory can read which key it is building for.
        val mutableCreationExtras = MutableCreationExtras(this.extras)
        mutableCreationExtras.set(ViewModelKeys.VIEW_MODEL_KEY, key)
        // An AbstractMethodError means the factory lacks that overload, so creation falls back to
        // Class with extras, then to Class alone.
        return try {
            this.factory.create(modelClass, mutableCreationExtras)
        } catch (e: AbstractMethodError) {
            try {
                this.factory.create(modelClass.java, mutableCreationExtras)
            } catch (e2: AbstractMethodError) {
                this.factory.create(modelClass.java)
            }
        }.also {
            // put returns the value the key held before, such as an object of another class, and
            // that value is cleared once replaced.
            mViewModelStore.map.put(key, it)?.clear()
        }
    }
}
