/*
 * Bookmark editor dialog built in code. onCreate puts a hidden progress bar and two panels under
 * one vertical root: a read-only panel with the bookmark text and an Edit button, and an editor
 * with title and address fields plus Cancel and Save; it then hides one of the two panels. The
 * buttons' listeners are given the dialog itself, whose views are public lateinit fields that
 * throw if read before onCreate has run.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.vt.hibrowser.model.FavoriteItem

/**
 * Editor for one bookmark (title and address). A bookmark that already has an address is shown
 * first with an Edit button; a new one opens straight in the editor. Save writes the fields into
 * [favorite] and hands it to [saveListener].
 */
class FavoriteEditDialog(
    context: Context,
    val saveListener: FavoriteClickListener,
    val favorite: FavoriteItem,
) : Dialog(context) {

    /** Receives the bookmark after Save. */
    interface FavoriteClickListener {
        fun onFavoriteClick(item: FavoriteItem)
    }

    lateinit var loadingView: ProgressBar
    lateinit var contentView: LinearLayout
    lateinit var displayView: TextView
    lateinit var toggleView: Button
    lateinit var editView: LinearLayout
    lateinit var titleInput: EditText
    lateinit var urlInput: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(AppStrings.bookmarks)
        // 16 dp turned into pixels for the padding, e.g. 32 px on each side at density 2.0.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        loadingView = ProgressBar(context).apply { visibility = View.GONE }
        displayView = TextView(context).apply {
            // listOfNotNull drops a missing title or address, so a bookmark with only an address
            // shows a single line.
            text = listOfNotNull(favorite.title, favorite.url).joinToString("\n")
        }
        toggleView = Button(context).apply {
            setText(AppStrings.edit)
            setOnClickListener(ToggleFocusClickListener(this@FavoriteEditDialog))
        }
        contentView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(displayView)
            addView(toggleView)
        }
        titleInput = EditText(context).apply {
            setHint(AppStrings.title)
            // A null title or address gives an empty field, so its hint shows.
            setText(favorite.title ?: "")
            inputType = InputType.TYPE_CLASS_TEXT
        }
        urlInput = EditText(context).apply {
            setHint(AppStrings.url)
            setText(favorite.url ?: "")
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        }
        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(Button(context).apply {
                setText(AppStrings.cancel)
                setOnClickListener(DismissClickListener(this@FavoriteEditDialog))
            })
            addView(Button(context).apply {
                setText(AppStrings.save)
                setOnClickListener(FavoriteSaveListener(this@FavoriteEditDialog))
            })
        }
        editView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleInput)
            addView(urlInput)
            addView(buttons)
        }
        root.addView(loadingView)
        root.addView(contentView)
        root.addView(editView)
        setContentView(root)

        // Both panels are in the layout and exactly one is hidden: a null or empty address opens
        // the editor with focus on the title, otherwise the read-only panel opens with focus on
        // Edit.
        if (favorite.url.isNullOrEmpty()) {
            contentView.visibility = View.GONE
            titleInput.requestFocus()
        } else {
            editView.visibility = View.GONE
            toggleView.requestFocus()
        }
    }
}
