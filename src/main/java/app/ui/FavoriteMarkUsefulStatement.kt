/*
 * Holds the SQL that sets useful to 1 for one favorites id.
 */
package app.ui

import app.ui.L50
import app.ui.n10

class FavoriteMarkUsefulStatement(database: n10) : L50(database) {
    override fun b(): String = "UPDATE favorites SET useful=1 WHERE id=?"
}
