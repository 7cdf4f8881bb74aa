/*
 * Creates each requested ViewModel with NewInstanceFactory, ignoring the extras, so a model class
 * needs a no-argument constructor.
 */
package app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

object ModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T = ViewModelProvider.NewInstanceFactory().create(modelClass.java)
}
