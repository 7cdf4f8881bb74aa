/*
 * Factory that builds a DatabaseOpenHelper from the configuration's context, name and callback,
 * passing false for both remaining flags.
 */
package app.ui

import androidx.sqlite.db.SupportSQLiteOpenHelper

class OpenHelperFactory : SupportSQLiteOpenHelper.Factory {
  override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
    val name = configuration.name
    val callback = configuration.callback
    val context = configuration.context
    return DatabaseOpenHelper(
      context,
      name,
      callback,
      false,
      false
    )
  }
}
