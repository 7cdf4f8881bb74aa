/*
 * Relays speech recognizer events from VoiceSearchHelper to its callback and results view. Final
 * results and errors go to the callback and always end with stopListen, partial results set the
 * view's text, and loudness changes recolor the view's icon. Exceptions are swallowed so they
 * never escape a recognizer callback.
 */
package com.vt.hibrowser.utils

import android.graphics.PorterDuff
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.widget.Toast
import app.ui.AppStrings
import app.ui.ColorFilters

class VoiceSearchListener(val helper: VoiceSearchHelper) : VoiceSearchHelper.SpeechListener() {

    override fun onReadyForSpeech(params: Bundle?) {}

    override fun onError(error: Int) {
        try {
            Toast.makeText(helper.context, AppStrings.error, Toast.LENGTH_SHORT).show()
            // A null result tells the callback that recognition failed.
            helper.callback?.onVoiceResult(null)
        } catch (e: Exception) {
            // ignore exception
        } finally {
            // Runs even if the toast or callback throws, so listening stops.
            helper.stopListen()
        }
    }

    override fun onResults(results: Bundle?) {
        try {
            val matches = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
            // Only the first match is passed on; null if the bundle or list is missing or empty.
            helper.callback?.onVoiceResult(matches?.firstOrNull())
        } catch (e: Exception) {
            helper.callback?.onVoiceResult(null)
        } finally {
            helper.stopListen()
        }
    }

    override fun onPartialResults(partialResults: Bundle?) {
        try {
            val results = partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
            if (!results.isNullOrEmpty()) {
                helper.resultsView?.setResultText(results.first())
            }
        } catch (e: Exception) {
            // ignore exception
        }
    }

    override fun onRmsChanged(rmsdB: Float) {
        try {
            val view = helper.resultsView
            if (view != null) {
                val binding = view.binding
                binding.icon.clearAnimation()
                // Widens the observed range first, so the level below stays within 0 to 1.
                if (rmsdB > view.maxRms) {
                    view.maxRms = rmsdB
                }
                if (rmsdB < view.minRms) {
                    view.minRms = rmsdB
                }
                // Normalize the level against the range seen so far
                val min = view.minRms
                // With min -2, max 10 and rmsdB 4, level is 6 / 12 = 0.5.
                val level = (rmsdB - min) / (view.maxRms - min)
                binding.icon.setColorFilter(ColorFilters.levelColor(0.4f * level, level * 0.8f), PorterDuff.Mode.SRC_IN)
            }
        } catch (e: Exception) {
            // ignore exception
        }
    }
}
