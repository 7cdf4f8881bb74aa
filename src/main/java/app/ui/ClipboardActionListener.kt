/*
 * Handles a dialog choice by running JavaScript in the current tab's WebView. Choice 0 asks the
 * page for its current text selection and passes the result, with the activity and tab, to
 * SelectionCallback. Choice 1 reads the first clipboard item and escapes it into a JavaScript
 * string literal. It then runs a script that inserts the text into the focused field and passes
 * the script's result, with the raw clipboard text, to EvaluateResultCallback. Other values of
 * which do nothing.
 */
package app.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.webkit.WebView
import com.vt.hibrowser.activity.main.MainActivity

class ClipboardActionListener(val activity: MainActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (which == 0) {
            val tabsModel = activity.tabsModel
            // Any exception while reading the tab or running the script is swallowed, so a failed
            // choice does nothing visible.
            try {
                val tab = tabsModel.currentTab.value
                // With no current tab, or an engine view that is not a WebView, the safe call runs
                // nothing.
                if (tab != null) {
                    (tab.webEngine.getView() as? WebView)?.evaluateJavascript(
                        "window.getSelection().toString()",
                        SelectionCallback(activity, tab)
                    )
                }
            } catch (_: Exception) {
            }

        } else if (which == 1) {
            val tabsModel = activity.tabsModel
            try {
                // If the service is not a ClipboardManager, the safe cast gives null, and the
                // paste is skipped.
                val clipboardManager =
                    activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                val clip = clipboardManager?.primaryClip
                // An empty clip, or a first item with no text or empty text, ends the paste
                // without running any script.
                if (clip != null && clip.itemCount > 0) {
                    val clipText = clip.getItemAt(0)?.text?.toString()
                    if (clipText != null && clipText.length > 0) {
                        val tab = tabsModel.currentTab.value
                        // In the script, an input or textarea has its selected range replaced by
                        // the text and the caret placed after it. A bubbling input event then lets
                        // page listeners see the edit. A contenteditable element uses execCommand
                        // insertText instead. The script returns 'success', 'no_input_focused' or
                        // 'error: ' plus a message.
                        if (tab != null) {
                            // Backslashes must be escaped first; escaping them later would double
                            // the backslashes added for newlines and quotes. For example, it's a\b
                            // becomes it\'s a\\b, which stays intact inside the single-quoted
                            // literal '$safeText'.
                            val safeText = clipText
                                .replace("\\", "\\\\")
                                .replace("\n", "\\n")
                                .replace("\r", "\\r")
                                .replace("\t", "\\t")
                                .replace("\"", "\\\"")
                                .replace("'", "\\'")

                            (tab.webEngine.getView() as? WebView)?.evaluateJavascript(
                                """
                        (function() {
                            try {
                                var activeElement = document.activeElement;
                                if (activeElement && (activeElement.tagName === 'INPUT' ||
                                    activeElement.tagName === 'TEXTAREA' ||
                                    activeElement.isContentEditable)) {

                                    var text = '$safeText';

                                    if (activeElement.isContentEditable) {
                                        document.execCommand('insertText', false, text);
                                    } else {
                                        var start = activeElement.selectionStart || 0;
                                        var end = activeElement.selectionEnd || 0;
                                        var value = activeElement.value || '';

                                        activeElement.value = value.substring(0, start) + text + value.substring(end);
                                        activeElement.selectionStart = activeElement.selectionEnd = start + text.length;

                                        var event = new Event('input', { bubbles: true, cancelable: true });
                                        activeElement.dispatchEvent(event);
                                    }
                                    return 'success';
                                } else {
                                    return 'no_input_focused';
                                }
                            } catch (e) {
                                return 'error: ' + e.message;
                            }
                        })();
                    """.trimIndent(), EvaluateResultCallback(activity, clipText)
                            )
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }
    }
}
