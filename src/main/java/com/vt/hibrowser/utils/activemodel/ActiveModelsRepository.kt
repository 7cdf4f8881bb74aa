package com.vt.hibrowser.utils.activemodel

import kotlin.reflect.KClass

/**
 * One shared instance per model class for the whole process, created on first request with the
 * class's no-argument constructor. The owner argument names the requester (an activity, a
 * context, a scope); every owner gets the same instance.
 */
object ActiveModelsRepository {
    private val models = HashMap<Class<*>, ActiveModel>()

    @Suppress("UNCHECKED_CAST")
    fun <T : ActiveModel> get(clazz: KClass<T>, owner: Any): T = synchronized(models) {
        models.getOrPut(clazz.java) { clazz.java.getDeclaredConstructor().newInstance() } as T
    }

    inline fun <reified T : ActiveModel> get(owner: Any): T = get(T::class, owner)
}
