/*
 * Resolves a ViewModel from a ViewModelStoreOwner's store, reusing the instance already stored
 * under the same key or class.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

fun <VM : ViewModel> ViewModelStoreOwner.createViewModel(
    modelClass: KClass<VM>,
    key: String?,
    factory: ViewModelProvider.Factory?,
    extras: CreationExtras,
): VM {
    // Factory precedence: the explicit one, then the owner's default with the given extras, then
    // ModelFactory with empty extras, which drops the caller's extras.
    val provider =
        when {
            factory != null -> ViewModelProvider(this.viewModelStore, factory, extras)

            this is HasDefaultViewModelProviderFactory ->
                ViewModelProvider(
                    this.viewModelStore,
                    this.defaultViewModelProviderFactory,
                    extras,
                )

            else ->
                ViewModelProvider(
                    store = this.viewModelStore,
                    factory = ModelFactory,
                    defaultCreationExtras = CreationExtras.Empty,
                )
        }
    // A null key falls back to the provider's default key for the class.
    return if (key != null) {
        provider[key, modelClass.java]
    } else {
        provider[modelClass.java]
    }
}

/**
 * Always passes a null key, so each class maps to one instance per owner.
 */
@Composable
fun <VM : ViewModel> viewModel(viewModelClass: KClass<VM>, viewModelStoreOwner: ViewModelStoreOwner, factory: ViewModelProvider.Factory? = null, extras: CreationExtras,
) = viewModelStoreOwner.createViewModel(viewModelClass, null, factory, extras)
