/*
 * Rewrites the downloads row whose id equals the Download's id, overwriting all seven columns from
 * the entity.
 */
package app.ui

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.vt.hibrowser.model.Download

internal class DownloadUpdateAdapter(
  db: RoomDatabase
) : EntityDeletionOrUpdateAdapter<Download>(db) {
  /**
   * Eight placeholders: seven for SET and one for WHERE. Both id slots get entity.id, so the id
   * itself never changes.
   */
  public override fun createQuery(): String =
      "UPDATE OR ABORT `downloads` SET `id` = ?,`time` = ?,`filename` = ?,`filepath` = ?,`url` = ?,`size` = ?,`bytes_received` = ? WHERE `id` = ?"

  public override fun bind(statement: SupportSQLiteStatement, entity: Download) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.time)
    // Nulls are bound with bindNull, as bindString takes a non-null String.
    if (entity.filename == null) {
      statement.bindNull(3)
    } else {
      statement.bindString(3, entity.filename)
    }
    if (entity.filepath == null) {
      statement.bindNull(4)
    } else {
      statement.bindString(4, entity.filepath)
    }
    if (entity.url == null) {
      statement.bindNull(5)
    } else {
      statement.bindString(5, entity.url)
    }
    statement.bindLong(6, entity.size)
    statement.bindLong(7, entity.bytesReceived)
    // A Download whose id matches no row updates nothing.
    statement.bindLong(8, entity.id)
  }
}
