/*
 * FavoritesItem consumer that takes each item and leaves it unused.
 */
package app.ui

object FavoritesSinkFunction : Function1<FavoritesItem, Unit> {
    override fun invoke(item: FavoritesItem) {}
}
