/*
 * Supplies the SQL and id binding that delete one favorites row matching a FavoriteItem's id.
 */
package app.ui

import com.vt.hibrowser.model.FavoriteItem
import app.ui.No
import app.ui.n10
import app.ui.y90

class FavoriteDeletionAdapter(database: n10) : No(database, 0) {
    override fun b(): String = "DELETE FROM `favorites` WHERE `ID` = ?"

    override fun d(statement: y90, item: Any?) {
        statement.J(1, (item as FavoriteItem).id)
    }
}
