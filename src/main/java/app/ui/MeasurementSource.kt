package app.ui

import android.net.Uri
import android.view.InputEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Base class for asynchronous access to [MeasurementManager].
 */
abstract class MeasurementSource {
    /**
     * Provides the status of the measurement API.
     *
     * @return An [AsyncResult] containing the API status.
     */
    abstract fun getMeasurementApiStatus(): AsyncResult<Int>

    /**
     * Registers a trigger.
     *
     * @param trigger The trigger being registered.
     * @return An [AsyncResult] which completes when the call has finished.
     */
    abstract fun registerTrigger(trigger: Uri): AsyncResult<Unit>

    /**
     * Implementation of [MeasurementSource] that delegates to [MeasurementManager].
     *
     * @param mMeasurementManager The manager the calls are delegated to.
     */
    class MeasurementSourceImpl(mMeasurementManager: MeasurementManager.Impl) :
        MeasurementSource() {

        // Held as the MeasurementManager type; every call below goes through this reference.
        private val measurementManager: MeasurementManager = mMeasurementManager
        
        /**
         * Provides the status of the measurement API.
         *
         * @return An [AsyncResult] containing the API status.
         */
        override fun getMeasurementApiStatus(): AsyncResult<Int> {
            // Each call builds a new scope on the worker dispatcher with no link to the caller's
            // scope. Cancelling the caller does not cancel the call, and a failure cancels only
            // this throwaway scope. An exception from the manager is kept in the Deferred instead
            // of being thrown here.
            return CoroutineScope(CoroutineDispatchers.worker).async {
                measurementManager.getMeasurementApiStatus()
            }.asAsyncResult()
        }
        
        /**
         * Registers a trigger.
         *
         * @param trigger The trigger being registered.
         * @return An [AsyncResult] which completes when the call has finished.
         */
        override fun registerTrigger(trigger: Uri): AsyncResult<Unit> {
            return CoroutineScope(CoroutineDispatchers.worker).async {
                // Same per-call scope pattern as getMeasurementApiStatus, with a Unit result.
                measurementManager.registerTrigger(trigger)
            }.asAsyncResult()
        }

        /**
         * Deletes registrations described by the request.
         */
        fun deleteRegistrations(deletionRequest: DeletionRequest): AsyncResult<Unit> {
            // Same per-call scope pattern; the request is passed through unchanged.
            return CoroutineScope(CoroutineDispatchers.worker).async {
                measurementManager.deleteRegistrations(deletionRequest)
            }.asAsyncResult()
        }

        /**
         * Registers an attribution source with an optional input event.
         */
        fun registerSource(attributionSource: Uri, event: InputEvent?): AsyncResult<Unit> {
            // The event may be null and is forwarded as given.
            return CoroutineScope(CoroutineDispatchers.worker).async {
                measurementManager.registerSource(attributionSource, event)
            }.asAsyncResult()
        }

        /**
         * Registers a web source.
         */
        fun registerWebSource(request: WebSourceRequest): AsyncResult<Unit> {
            // Same per-call scope pattern as the other web and trigger registrations.
            return CoroutineScope(CoroutineDispatchers.worker).async {
                measurementManager.registerWebSource(request)
            }.asAsyncResult()
        }

        /**
         * Registers a web trigger.
         */
        fun registerWebTrigger(request: WebTriggerRequest): AsyncResult<Unit> {
            return CoroutineScope(CoroutineDispatchers.worker).async {
                measurementManager.registerWebTrigger(request)
            }.asAsyncResult()
        }
     
    }
}
