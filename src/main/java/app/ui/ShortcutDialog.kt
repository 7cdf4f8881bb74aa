/*
 * Dialog for editing one shortcut's key: it shows the action name and current key, and the set
 * button toggles capture mode. While capturing, the next released key is stored on the shortcut
 * and saved through ShortcutManager. The clear button resets the key to 0, which refreshKeyText
 * shows as not set.
 */
package app.ui

import com.vt.hibrowser.R
import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.widget.Button
import android.widget.TextView

public class ShortcutDialog(context: Context, val shortcut: Shortcut) : Dialog(context)
{
    /**
     * True from a set-button press until the next key release; onKeyUp claims keys only while it
     * is set.
     */
    var capturing = false

    // Shows the key currently assigned to the action.
    val actionKeyText: TextView
    val setKeyButton: Button

    init
    {
        setCancelable(true)
        setContentView(R.layout.dialog_shortcut)
        setTitle(AppStrings.shortcut)
        val tvActionTitle = findViewById<TextView>(R.id.tvActionTitle)!!
        actionKeyText = findViewById(R.id.tvActionKey)!!
        setKeyButton = findViewById(R.id.btnSetKey)!!
        val clearKeyButton = findViewById<Button>(R.id.btnClearKey)!!
        tvActionTitle.text = shortcut.actionName
        // Fills the key label first, so the dialog opens showing the stored key.
        refreshKeyText()
        setKeyButton.setOnClickListener { toggleCapture() }
        clearKeyButton.setOnClickListener { clearKey() }
    }

    fun toggleCapture()
    {
        capturing = !capturing
        setKeyButton.setText(
            if (capturing) AppStrings.press_eny_key
            else AppStrings.set_key_for_action
        )
    }

    private fun clearKey()
    {
        capturing = false
        setKeyButton.setText(AppStrings.set_key_for_action)
        // 0 equals KeyEvent.KEYCODE_UNKNOWN, so refreshKeyText shows the not-set text.
        shortcut.keyCode = 0
        ShortcutManager.get().save(shortcut)
        refreshKeyText()
    }

    fun refreshKeyText()
    {
        val code = shortcut.keyCode
        val label = if (code == KeyEvent.KEYCODE_UNKNOWN) context.getString(
            AppStrings.not_set
        ) else KeyEvent.keyCodeToString(code)
        actionKeyText.setText(label)
    }

    /**
     * While capturing, stores the released key (its scan code when the key code is unknown)
     * as the shortcut's key and ends capturing.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean
    {
        // Outside capture mode, keys such as back keep the dialog's default handling.
        if (!capturing) return super.onKeyUp(keyCode, event)
        val code = if (keyCode == KeyEvent.KEYCODE_UNKNOWN) event.scanCode else keyCode
        shortcut.keyCode = code
        ShortcutManager.get().save(shortcut)
        // capturing is true here, so this turns it off and restores the button text.
        toggleCapture()
        refreshKeyText()
        return true // consume the event
    }
}
