/*
 * Deletes the downloads row whose id equals the entity's id; only the id is bound, so the
 * Download's other fields play no part.
 */
package app.ui

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.vt.hibrowser.model.Download

internal class DownloadDeletionAdapter(
  db: RoomDatabase
) : EntityDeletionOrUpdateAdapter<Download>(db) {
  public override fun createQuery(): String = "DELETE FROM `downloads` WHERE `id` = ?"

  public override fun bind(statement: SupportSQLiteStatement, entity: Download) {
    statement.bindLong(1, entity.id)
  }
}
