package com.vt.hibrowser.utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.ui.AppStrings

/**
 * Voice input for an activity. The system's voice input screen is used when one is installed;
 * otherwise the device recognizer listens in the app (with a [VoiceResultsView] overlay), after the
 * microphone permission is granted.
 * The activity forwards its onActivityResult and onRequestPermissionsResult here (requestCode
 * tells them apart); the recognized text, or null when nothing was recognized, goes to callback.
 */
class VoiceSearchHelper(private val activity: Activity, private val requestCode: Int) {

    /** Receives the recognized text, or null. */
    interface ResultCallback {
        fun onVoiceResult(result: String?)
    }

    /** Recognition listener whose callbacks default to doing nothing. */
    abstract class SpeechListener : RecognitionListener {
        override fun onReadyForSpeech(params: Bundle?) {}
        override fun onBeginningOfSpeech() {}
        override fun onRmsChanged(rmsdB: Float) {}
        override fun onBufferReceived(buffer: ByteArray?) {}
        override fun onEndOfSpeech() {}
        override fun onError(error: Int) {}
        override fun onResults(results: Bundle?) {}
        override fun onPartialResults(partialResults: Bundle?) {}
        override fun onEvent(eventType: Int, params: Bundle?) {}
    }

    val context: Context get() = activity

    var callback: ResultCallback? = null
        private set

    private var recognizer: SpeechRecognizer? = null

    /** Overlay of the in-app recognizer while it listens. */
    var resultsView: VoiceResultsView? = null
        private set

    private fun recognizerIntent(): Intent =
        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)

    private fun start() {
        try {
            activity.startActivityForResult(recognizerIntent(), requestCode)
            return
        } catch (_: ActivityNotFoundException) {
            // No voice input screen: listen in the app.
        }
        if (!SpeechRecognizer.isRecognitionAvailable(activity)) {
            Toast.makeText(activity, AppStrings.voice_search_not_found, Toast.LENGTH_SHORT).show()
            return
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), requestCode)
            return
        }
        listen()
    }

    private fun listen() {
        stopListen()
        val speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity)
        recognizer = speechRecognizer
        val view = VoiceResultsView(activity)
        resultsView = view
        activity.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        speechRecognizer.setRecognitionListener(VoiceSearchListener(this))
        speechRecognizer.startListening(recognizerIntent())
    }

    /** Ends listening and removes the overlay. */
    fun stopListen() {
        recognizer?.destroy()
        recognizer = null
        resultsView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        resultsView = null
    }

    /** True when the result was the voice input screen's; a cancelled screen reports nothing. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != this.requestCode) return false
        if (resultCode == Activity.RESULT_OK) {
            callback?.onVoiceResult(data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull())
        }
        return true
    }

    /** True when the result was for the microphone permission; listening starts once granted. */
    fun handlePermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        if (requestCode != this.requestCode) return false
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listen()
        }
        return true
    }

    companion object {
        fun startVoiceSearch(helper: VoiceSearchHelper, callback: ResultCallback) {
            helper.callback = callback
            helper.start()
        }
    }
}
