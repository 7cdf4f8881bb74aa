/*
 * Holds the SQL that deletes the favorites row with the given id.
 */
package app.ui

import app.ui.L50
import app.ui.n10

class FavoriteDeleteByIdStatement(database: n10) : L50(database) {
    override fun b(): String = "DELETE FROM favorites WHERE id=?"
}
