/*
 * Writes a Download as a new downloads row, binding its seven fields in column order to the INSERT
 * placeholders.
 */
package app.ui

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.vt.hibrowser.model.Download

internal class DownloadInsertionAdapter(
  db: RoomDatabase
) : EntityInsertionAdapter<Download>(db) {
  /**
   * nullif turns an id of 0 into NULL; OR ABORT makes a conflict fail the statement instead of
   * replacing a row.
   */
  public override fun createQuery(): String =
      "INSERT OR ABORT INTO `downloads` (`id`,`time`,`filename`,`filepath`,`url`,`size`,`bytes_received`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

  public override fun bind(statement: SupportSQLiteStatement, entity: Download) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.time)
    // bindString takes a non-null String, so null text fields go through bindNull.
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
  }
}
