/*
 * A single FavoritesItem callback instance; invoke returns at once for any item.
 */
package app.ui

object FavoritesNoOpFunction : Function1<FavoritesItem, Unit> {
    override fun invoke(item: FavoritesItem) {
    }
}
