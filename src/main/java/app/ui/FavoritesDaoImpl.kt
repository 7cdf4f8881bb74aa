/*
 * Maps FavoriteItem objects to and from rows of the favorites table. Writes go through three
 * adapter fields, each pairing SQL text from b() with a d() override that copies the item's fields
 * into numbered slots in column order; two statement holders cover delete by id and mark as
 * useful. Reads build a p10 with bound arguments, then inside a Callable passed to lg.c get a
 * Cursor from nh.a, resolve each column index once through CursorColumns, turn each row into a new
 * FavoriteItem, and close the cursor and release the statement in finally. Every write runs in a
 * Callable passed to lg.d, between beginTransaction and endTransaction on __db, with
 * setTransactionSuccessful reached only when the write step returns normally.
 */
package app.ui

import android.database.Cursor
import android.os.CancellationSignal
import com.vt.hibrowser.model.FavoriteItem
import com.vt.hibrowser.model.dao.FavoritesDao
import com.vt.hibrowser.model.util.Converters
import java.util.concurrent.Callable
import app.ui.No
import app.ui.Oo
import app.ui.lg
import app.ui.n10
import app.ui.nh
import app.ui.p10
import app.ui.y90

/**
 * DAO implementation of [FavoritesDao] over the `favorites` table.
 */
class FavoritesDaoImpl(val __db: n10) : FavoritesDao {
    /**
     * One converter instance serves both write adapters (dateToTimestamp for VALID_UNTIL) and all
     * four reads (fromTimestamp), so the two conversions have to stay inverse of each other for a
     * stored date to read back unchanged.
     */
    val __converters: Converters = Converters()

    /**
     * Insert adapter: b() gives the SQL and d() fills its 13 placeholders from one FavoriteItem;
     * with INSERT OR ABORT a constraint conflict aborts the statement with an error instead of
     * replacing an existing row.
     */
    val __insertionAdapterOfFavoriteItem: Oo = object : Oo(__db) {
        // nullif(?, 0) turns an id of 0 into NULL, so an item with id 0 is inserted with ID NULL
        // while id 42 goes in as 42; the other 12 values are inserted as bound, in the order of
        // the column list.
        override fun b(): String = "INSERT OR ABORT INTO `favorites` (`ID`,`TITLE`,`URL`,`PARENT`,`favicon`,`SCREENSHOT`,`HOME_PAGE_BOOKMARK`,`I_ORDER`,`DEST_URL`,`DESCRIPTION`,`VALID_UNTIL`,`USEFUL`,`COUNTRY`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

        // Slot numbers follow the column list above: 1 ID, 2 TITLE, 3 URL, 4 PARENT and so on up
        // to 13 COUNTRY; adding or reordering a column means renumbering every later slot here and
        // in the update adapter.
        override fun d(statement: y90, item: Any?) {
            // Any argument that is not a FavoriteItem makes this cast throw before any slot is
            // filled.
            val entity = item as FavoriteItem
            // ID is always filled, even when it is 0; the nullif in the SQL decides what 0 turns
            // into.
            statement.J(1, entity.id)
            // Title in slot 2: a null value goes through aj, otherwise the string through p; every
            // nullable text field below follows this same pattern.
            if (entity.title == null) {
                statement.aj(2)
            } else {
                statement.p(2, entity.title)
            }
            if (entity.url == null) {
                statement.aj(3)
            } else {
                statement.p(3, entity.url)
            }
            // A null parent stores NULL, and rows with a NULL PARENT never satisfy parent=0 in
            // getAll or getHomePageBookmarks, because NULL = 0 is not true in SQL; such items come
            // back only through getById or findByUrl.
            if (entity.parent == null) {
                statement.aj(4)
            } else {
                statement.J(4, entity.parent!!)
            }
            if (entity.favicon == null) {
                statement.aj(5)
            } else {
                statement.p(5, entity.favicon)
            }
            if (entity.screenshot == null) {
                statement.aj(6)
            } else {
                statement.p(6, entity.screenshot)
            }
            // Booleans are stored as 1 or 0: homePageBookmark true writes 1, the value
            // getHomePageBookmarks filters on.
            val _tmp: Int = if (entity.homePageBookmark) 1 else 0
            statement.J(7, _tmp.toLong())
            // order is an Int widened to Long; I_ORDER is the sort key of getHomePageBookmarks.
            statement.J(8, entity.order.toLong())
            if (entity.destUrl == null) {
                statement.aj(9)
            } else {
                statement.p(9, entity.destUrl)
            }
            if (entity.description == null) {
                statement.aj(10)
            } else {
                statement.p(10, entity.description)
            }
            // validUntil goes through dateToTimestamp; a null result leaves VALID_UNTIL NULL, and
            // the reads later hand that null back to fromTimestamp.
            val _tmp_1: Long? = __converters.dateToTimestamp(entity.validUntil)
            if (_tmp_1 == null) {
                statement.aj(11)
            } else {
                statement.J(11, _tmp_1)
            }
            // useful is written as 1 or 0; markAsUseful later sets this same column to 1 without
            // touching the rest of the row.
            val _tmp_2: Int = if (entity.useful) 1 else 0
            statement.J(12, _tmp_2.toLong())
            // COUNTRY in slot 13 is the last placeholder; the SQL has exactly 13 question marks,
            // so nothing past slot 13 is filled.
            if (entity.country == null) {
                statement.aj(13)
            } else {
                statement.p(13, entity.country)
            }
        }
    }

    /**
     * Deletion adapter used by delete(favorite); it matches on ID alone, so only the item's id
     * matters and its other fields are ignored.
     */
    val __deletionAdapterOfFavoriteItem: FavoriteDeletionAdapter = FavoriteDeletionAdapter(__db)

    /**
     * Update adapter: 13 SET slots in the same order as the insert plus slot 14 for WHERE ID;
     * UPDATE OR ABORT stops with an error on a constraint conflict.
     */
    val __updateAdapterOfFavoriteItem: No = object : No(__db) {
        override fun b(): String = "UPDATE OR ABORT `favorites` SET `ID` = ?,`TITLE` = ?,`URL` = ?,`PARENT` = ?,`favicon` = ?,`SCREENSHOT` = ?,`HOME_PAGE_BOOKMARK` = ?,`I_ORDER` = ?,`DEST_URL` = ?,`DESCRIPTION` = ?,`VALID_UNTIL` = ?,`USEFUL` = ?,`COUNTRY` = ? WHERE `ID` = ?"

        // Repeats the insert binding slot for slot, so a column change has to be made in both d()
        // overrides to keep slots 1 to 13 aligned with the SQL.
        override fun d(statement: y90, item: Any?) {
            val entity = item as FavoriteItem
            // Slot 1 writes the id into ID and slot 14 matches the row by the same id, so ID
            // itself never changes; an item whose id has no row updates nothing.
            statement.J(1, entity.id)
            if (entity.title == null) {
                statement.aj(2)
            } else {
                statement.p(2, entity.title)
            }
            if (entity.url == null) {
                statement.aj(3)
            } else {
                statement.p(3, entity.url)
            }
            if (entity.parent == null) {
                statement.aj(4)
            } else {
                statement.J(4, entity.parent!!)
            }
            if (entity.favicon == null) {
                statement.aj(5)
            } else {
                statement.p(5, entity.favicon)
            }
            if (entity.screenshot == null) {
                statement.aj(6)
            } else {
                statement.p(6, entity.screenshot)
            }
            val _tmp: Int = if (entity.homePageBookmark) 1 else 0
            statement.J(7, _tmp.toLong())
            statement.J(8, entity.order.toLong())
            if (entity.destUrl == null) {
                statement.aj(9)
            } else {
                statement.p(9, entity.destUrl)
            }
            if (entity.description == null) {
                statement.aj(10)
            } else {
                statement.p(10, entity.description)
            }
            // Uses the same __converters as the insert, so both writes store the same Long for the
            // same date.
            val _tmp_1: Long? = __converters.dateToTimestamp(entity.validUntil)
            if (_tmp_1 == null) {
                statement.aj(11)
            } else {
                statement.J(11, _tmp_1)
            }
            val _tmp_2: Int = if (entity.useful) 1 else 0
            statement.J(12, _tmp_2.toLong())
            if (entity.country == null) {
                statement.aj(13)
            } else {
                statement.p(13, entity.country)
            }
            // Slot 14 feeds WHERE ID = ?; with id 7, every column of row 7 is rewritten from the
            // item, so any field that is null on the item becomes NULL in the table.
            statement.J(14, entity.id)
        }
    }

    /**
     * Shared statement holder for delete(id); each call takes a statement with a() and hands it
     * back with c() in a finally.
     */
    val __preparedStmtOfDeleteById: FavoriteDeleteByIdStatement = FavoriteDeleteByIdStatement(__db)

    /**
     * Shared statement holder for markAsUseful, used with the same a() and c() pairing as
     * __preparedStmtOfDeleteById.
     */
    val __preparedStmtOfMarkAsUseful: FavoriteMarkUsefulStatement = FavoriteMarkUsefulStatement(__db)

    /**
     * Returns top-level rows (PARENT exactly 0) with the highest id first. The flag selects rather
     * than widens: true returns only rows with HOME_PAGE_BOOKMARK 1, false only rows with 0, so no
     * single call returns both kinds. Example: id 3 with flag 1 and id 5 with flag 0 give [3] for
     * true and [5] for false.
     */
    override suspend fun getAll(includeHomePageBookmarks: Boolean): List<FavoriteItem?> {
        val _sql: String = "SELECT * FROM favorites WHERE parent=0 AND home_page_bookmark=? ORDER BY id DESC"
        // The first argument to p10.f matches the number of question marks in _sql, one here, and
        // has to change together with the SQL.
        val _statement: p10 = p10.f(1, _sql)
        var _argIndex: Int = 1
        // The Boolean is bound as 1 or 0, the same encoding the adapters write, so it compares
        // equal to stored flags.
        val _tmp: Int = if (includeHomePageBookmarks) 1 else 0
        _statement.J(_argIndex, _tmp.toLong())
        // A fresh CancellationSignal per call, handed to lg.c together with the Callable and kept
        // nowhere else.
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        return lg.c(__db, _cancellationSignal, object : Callable<List<FavoriteItem?>> {
            override fun call(): List<FavoriteItem?> {
                // Everything from getting the cursor to returning the list happens inside call(),
                // so the statement bound above is only used when the Callable runs.
                val _cursor: Cursor = nh.a(__db, _statement)
                try {
                    // Column indexes are resolved once, before the row loop; if any of the 13
                    // names cannot be found, CursorColumns throws IllegalArgumentException before
                    // any row is read, and the finally below still closes the cursor and releases
                    // the statement.
                    val _cursorIndexOfID: Int = CursorColumns.findColumnIndexOrThrow("ID", _cursor)
                    val _cursorIndexOfTITLE: Int = CursorColumns.findColumnIndexOrThrow("TITLE", _cursor)
                    val _cursorIndexOfURL: Int = CursorColumns.findColumnIndexOrThrow("URL", _cursor)
                    val _cursorIndexOfPARENT: Int = CursorColumns.findColumnIndexOrThrow("PARENT", _cursor)
                    // favicon is looked up in lowercase, as it appears in the adapters' column
                    // lists, unlike the other twelve names.
                    val _cursorIndexOfFavicon: Int = CursorColumns.findColumnIndexOrThrow("favicon", _cursor)
                    val _cursorIndexOfSCREENSHOT: Int = CursorColumns.findColumnIndexOrThrow("SCREENSHOT", _cursor)
                    val _cursorIndexOfHOMEPAGEBOOKMARK: Int = CursorColumns.findColumnIndexOrThrow("HOME_PAGE_BOOKMARK", _cursor)
                    val _cursorIndexOfIORDER: Int = CursorColumns.findColumnIndexOrThrow("I_ORDER", _cursor)
                    val _cursorIndexOfDESTURL: Int = CursorColumns.findColumnIndexOrThrow("DEST_URL", _cursor)
                    val _cursorIndexOfDESCRIPTION: Int = CursorColumns.findColumnIndexOrThrow("DESCRIPTION", _cursor)
                    val _cursorIndexOfVALIDUNTIL: Int = CursorColumns.findColumnIndexOrThrow("VALID_UNTIL", _cursor)
                    val _cursorIndexOfUSEFUL: Int = CursorColumns.findColumnIndexOrThrow("USEFUL", _cursor)
                    val _cursorIndexOfCOUNTRY: Int = CursorColumns.findColumnIndexOrThrow("COUNTRY", _cursor)
                    // The list is presized to the cursor's row count; a query with no matching
                    // rows returns an empty list, never null.
                    val _result: MutableList<FavoriteItem?> = ArrayList<FavoriteItem?>(_cursor.count)
                    while (_cursor.moveToNext()) {
                        // One new FavoriteItem per row; all 13 values are read into locals first
                        // and assigned afterwards, and an exception mid-row leaves the item out of
                        // the list because it propagates before the add.
                        val _item = FavoriteItem()
                        val _tmpID: Long
                        // ID is read without a null check, unlike the nullable columns that
                        // follow.
                        _tmpID = _cursor.getLong(_cursorIndexOfID)
                        val _tmpTITLE: String?
                        if (_cursor.isNull(_cursorIndexOfTITLE)) {
                            _tmpTITLE = null
                        } else {
                            _tmpTITLE = _cursor.getString(_cursorIndexOfTITLE)
                        }
                        val _tmpURL: String?
                        if (_cursor.isNull(_cursorIndexOfURL)) {
                            _tmpURL = null
                        } else {
                            _tmpURL = _cursor.getString(_cursorIndexOfURL)
                        }
                        val _tmpPARENT: Long?
                        if (_cursor.isNull(_cursorIndexOfPARENT)) {
                            _tmpPARENT = null
                        } else {
                            _tmpPARENT = _cursor.getLong(_cursorIndexOfPARENT)
                        }
                        val _tmpFavicon: String?
                        if (_cursor.isNull(_cursorIndexOfFavicon)) {
                            _tmpFavicon = null
                        } else {
                            _tmpFavicon = _cursor.getString(_cursorIndexOfFavicon)
                        }
                        val _tmpSCREENSHOT: String?
                        if (_cursor.isNull(_cursorIndexOfSCREENSHOT)) {
                            _tmpSCREENSHOT = null
                        } else {
                            _tmpSCREENSHOT = _cursor.getString(_cursorIndexOfSCREENSHOT)
                        }
                        val _tmpHomePageBookmark: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _cursor.getInt(_cursorIndexOfHOMEPAGEBOOKMARK)
                        // Flags decode as nonzero means true: 1 gives true, 0 gives false, and any
                        // other nonzero value such as 2 also gives true; because of the WHERE,
                        // this always equals the bound argument here.
                        _tmpHomePageBookmark = _tmp_1 != 0
                        val _tmpORDER: Int
                        // I_ORDER is read as an Int, matching the order field, with no null check.
                        _tmpORDER = _cursor.getInt(_cursorIndexOfIORDER)
                        val _tmpDestUrl: String?
                        if (_cursor.isNull(_cursorIndexOfDESTURL)) {
                            _tmpDestUrl = null
                        } else {
                            _tmpDestUrl = _cursor.getString(_cursorIndexOfDESTURL)
                        }
                        val _tmpDESCRIPTION: String?
                        if (_cursor.isNull(_cursorIndexOfDESCRIPTION)) {
                            _tmpDESCRIPTION = null
                        } else {
                            _tmpDESCRIPTION = _cursor.getString(_cursorIndexOfDESCRIPTION)
                        }
                        val _tmp_2: Long?
                        if (_cursor.isNull(_cursorIndexOfVALIDUNTIL)) {
                            _tmp_2 = null
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfVALIDUNTIL)
                        }
                        // VALID_UNTIL is read as Long? with an explicit NULL check and converted
                        // back through fromTimestamp; a NULL column passes null into the
                        // converter.
                        val _tmpValidUntil = __converters.fromTimestamp(_tmp_2)
                        val _tmpUseful: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _cursor.getInt(_cursorIndexOfUSEFUL)
                        // useful decodes like the bookmark flag: 0 is false, any nonzero value is
                        // true.
                        _tmpUseful = _tmp_3 != 0
                        val _tmpCOUNTRY: String?
                        if (_cursor.isNull(_cursorIndexOfCOUNTRY)) {
                            _tmpCOUNTRY = null
                        } else {
                            _tmpCOUNTRY = _cursor.getString(_cursorIndexOfCOUNTRY)
                        }
                        // Fields are assigned in column order; a new column needs a lookup above,
                        // a read and an assignment in each of the four read methods.
                        _item.id = _tmpID
                        _item.title = _tmpTITLE
                        _item.url = _tmpURL
                        _item.parent = _tmpPARENT
                        _item.favicon = _tmpFavicon
                        _item.screenshot = _tmpSCREENSHOT
                        _item.homePageBookmark = _tmpHomePageBookmark
                        _item.order = _tmpORDER
                        _item.destUrl = _tmpDestUrl
                        _item.description = _tmpDESCRIPTION
                        _item.validUntil = _tmpValidUntil
                        _item.useful = _tmpUseful
                        _item.country = _tmpCOUNTRY
                        // Rows are appended in cursor order, so the list keeps the ORDER BY id
                        // DESC ordering.
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // The cursor is closed first, then the statement released; both run on success
                    // and on any exception from column lookup or row mapping.
                    _cursor.close()
                    _statement.release()
                }
            }

        })
    }

    /**
     * Top-level home-page bookmarks (PARENT 0, flag 1) sorted by I_ORDER ascending, so order 1
     * comes before order 2; rows with equal I_ORDER have no order fixed by the query. It selects
     * the same rows as getAll(true), which sorts by id descending instead.
     */
    override suspend fun getHomePageBookmarks(): List<FavoriteItem?> {
        val _sql: String = "SELECT * FROM favorites WHERE parent=0 AND home_page_bookmark=1 ORDER BY i_order ASC"
        // The SQL has no placeholders, so the count passed is 0 and nothing is bound before the
        // Callable runs.
        val _statement: p10 = p10.f(0, _sql)
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        return lg.c(__db, _cancellationSignal, object : Callable<List<FavoriteItem?>> {
            override fun call(): List<FavoriteItem?> {
                val _cursor: Cursor = nh.a(__db, _statement)
                try {
                    // Same 13 lookups as getAll, done once before the loop, with the same throw
                    // before any row is read.
                    val _cursorIndexOfID: Int = CursorColumns.findColumnIndexOrThrow("ID", _cursor)
                    val _cursorIndexOfTITLE: Int = CursorColumns.findColumnIndexOrThrow("TITLE", _cursor)
                    val _cursorIndexOfURL: Int = CursorColumns.findColumnIndexOrThrow("URL", _cursor)
                    val _cursorIndexOfPARENT: Int = CursorColumns.findColumnIndexOrThrow("PARENT", _cursor)
                    val _cursorIndexOfFavicon: Int = CursorColumns.findColumnIndexOrThrow("favicon", _cursor)
                    val _cursorIndexOfSCREENSHOT: Int = CursorColumns.findColumnIndexOrThrow("SCREENSHOT", _cursor)
                    val _cursorIndexOfHOMEPAGEBOOKMARK: Int = CursorColumns.findColumnIndexOrThrow("HOME_PAGE_BOOKMARK", _cursor)
                    val _cursorIndexOfIORDER: Int = CursorColumns.findColumnIndexOrThrow("I_ORDER", _cursor)
                    val _cursorIndexOfDESTURL: Int = CursorColumns.findColumnIndexOrThrow("DEST_URL", _cursor)
                    val _cursorIndexOfDESCRIPTION: Int = CursorColumns.findColumnIndexOrThrow("DESCRIPTION", _cursor)
                    val _cursorIndexOfVALIDUNTIL: Int = CursorColumns.findColumnIndexOrThrow("VALID_UNTIL", _cursor)
                    val _cursorIndexOfUSEFUL: Int = CursorColumns.findColumnIndexOrThrow("USEFUL", _cursor)
                    val _cursorIndexOfCOUNTRY: Int = CursorColumns.findColumnIndexOrThrow("COUNTRY", _cursor)
                    // Presized to the row count; no matching rows gives an empty list.
                    val _result: MutableList<FavoriteItem?> = ArrayList<FavoriteItem?>(_cursor.count)
                    while (_cursor.moveToNext()) {
                        val _item = FavoriteItem()
                        val _tmpID: Long
                        _tmpID = _cursor.getLong(_cursorIndexOfID)
                        val _tmpTITLE: String?
                        if (_cursor.isNull(_cursorIndexOfTITLE)) {
                            _tmpTITLE = null
                        } else {
                            _tmpTITLE = _cursor.getString(_cursorIndexOfTITLE)
                        }
                        val _tmpURL: String?
                        if (_cursor.isNull(_cursorIndexOfURL)) {
                            _tmpURL = null
                        } else {
                            _tmpURL = _cursor.getString(_cursorIndexOfURL)
                        }
                        val _tmpPARENT: Long?
                        if (_cursor.isNull(_cursorIndexOfPARENT)) {
                            _tmpPARENT = null
                        } else {
                            _tmpPARENT = _cursor.getLong(_cursorIndexOfPARENT)
                        }
                        val _tmpFavicon: String?
                        if (_cursor.isNull(_cursorIndexOfFavicon)) {
                            _tmpFavicon = null
                        } else {
                            _tmpFavicon = _cursor.getString(_cursorIndexOfFavicon)
                        }
                        val _tmpSCREENSHOT: String?
                        if (_cursor.isNull(_cursorIndexOfSCREENSHOT)) {
                            _tmpSCREENSHOT = null
                        } else {
                            _tmpSCREENSHOT = _cursor.getString(_cursorIndexOfSCREENSHOT)
                        }
                        val _tmpHomePageBookmark: Boolean
                        val _tmp: Int
                        _tmp = _cursor.getInt(_cursorIndexOfHOMEPAGEBOOKMARK)
                        // Always true for rows here, since the SQL fixes home_page_bookmark=1.
                        _tmpHomePageBookmark = _tmp != 0
                        val _tmpORDER: Int
                        // Items come out sorted by this value; stored orders 3, 1, 2 come back as
                        // items with order 1, 2, 3.
                        _tmpORDER = _cursor.getInt(_cursorIndexOfIORDER)
                        val _tmpDestUrl: String?
                        if (_cursor.isNull(_cursorIndexOfDESTURL)) {
                            _tmpDestUrl = null
                        } else {
                            _tmpDestUrl = _cursor.getString(_cursorIndexOfDESTURL)
                        }
                        val _tmpDESCRIPTION: String?
                        if (_cursor.isNull(_cursorIndexOfDESCRIPTION)) {
                            _tmpDESCRIPTION = null
                        } else {
                            _tmpDESCRIPTION = _cursor.getString(_cursorIndexOfDESCRIPTION)
                        }
                        val _tmp_1: Long?
                        if (_cursor.isNull(_cursorIndexOfVALIDUNTIL)) {
                            _tmp_1 = null
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfVALIDUNTIL)
                        }
                        // Same NULL-aware timestamp read and conversion as in getAll.
                        val _tmpValidUntil = __converters.fromTimestamp(_tmp_1)
                        val _tmpUseful: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _cursor.getInt(_cursorIndexOfUSEFUL)
                        _tmpUseful = _tmp_2 != 0
                        val _tmpCOUNTRY: String?
                        if (_cursor.isNull(_cursorIndexOfCOUNTRY)) {
                            _tmpCOUNTRY = null
                        } else {
                            _tmpCOUNTRY = _cursor.getString(_cursorIndexOfCOUNTRY)
                        }
                        _item.id = _tmpID
                        _item.title = _tmpTITLE
                        _item.url = _tmpURL
                        _item.parent = _tmpPARENT
                        _item.favicon = _tmpFavicon
                        _item.screenshot = _tmpSCREENSHOT
                        _item.homePageBookmark = _tmpHomePageBookmark
                        _item.order = _tmpORDER
                        _item.destUrl = _tmpDestUrl
                        _item.description = _tmpDESCRIPTION
                        _item.validUntil = _tmpValidUntil
                        _item.useful = _tmpUseful
                        _item.country = _tmpCOUNTRY
                        // Appended in I_ORDER order as delivered by the cursor.
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // Closed and released in finally exactly as in getAll, whether the mapping
                    // succeeds or throws.
                    _cursor.close()
                    _statement.release()
                }
            }

        })
    }

    /**
     * Looks up one row by id; only the first cursor row is mapped, and an id with no row returns
     * null rather than throwing.
     */
    override suspend fun getById(id: Long): FavoriteItem? {
        val _sql: String = "SELECT * FROM favorites WHERE id=?"
        // One placeholder, filled with the id before the Callable runs.
        val _statement: p10 = p10.f(1, _sql)
        var _argIndex: Int = 1
        _statement.J(_argIndex, id)
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        return lg.c(__db, _cancellationSignal, object : Callable<FavoriteItem?> {
            override fun call(): FavoriteItem? {
                val _cursor: Cursor = nh.a(__db, _statement)
                try {
                    // Lookups run even when the result turns out empty, so a missing column throws
                    // even for an unknown id.
                    val _cursorIndexOfID: Int = CursorColumns.findColumnIndexOrThrow("ID", _cursor)
                    val _cursorIndexOfTITLE: Int = CursorColumns.findColumnIndexOrThrow("TITLE", _cursor)
                    val _cursorIndexOfURL: Int = CursorColumns.findColumnIndexOrThrow("URL", _cursor)
                    val _cursorIndexOfPARENT: Int = CursorColumns.findColumnIndexOrThrow("PARENT", _cursor)
                    val _cursorIndexOfFavicon: Int = CursorColumns.findColumnIndexOrThrow("favicon", _cursor)
                    val _cursorIndexOfSCREENSHOT: Int = CursorColumns.findColumnIndexOrThrow("SCREENSHOT", _cursor)
                    val _cursorIndexOfHOMEPAGEBOOKMARK: Int = CursorColumns.findColumnIndexOrThrow("HOME_PAGE_BOOKMARK", _cursor)
                    val _cursorIndexOfIORDER: Int = CursorColumns.findColumnIndexOrThrow("I_ORDER", _cursor)
                    val _cursorIndexOfDESTURL: Int = CursorColumns.findColumnIndexOrThrow("DEST_URL", _cursor)
                    val _cursorIndexOfDESCRIPTION: Int = CursorColumns.findColumnIndexOrThrow("DESCRIPTION", _cursor)
                    val _cursorIndexOfVALIDUNTIL: Int = CursorColumns.findColumnIndexOrThrow("VALID_UNTIL", _cursor)
                    val _cursorIndexOfUSEFUL: Int = CursorColumns.findColumnIndexOrThrow("USEFUL", _cursor)
                    val _cursorIndexOfCOUNTRY: Int = CursorColumns.findColumnIndexOrThrow("COUNTRY", _cursor)
                    val _result: FavoriteItem?
                    if (_cursor.moveToFirst()) {
                        val _item = FavoriteItem()
                        val _tmpID: Long
                        _tmpID = _cursor.getLong(_cursorIndexOfID)
                        val _tmpTITLE: String?
                        if (_cursor.isNull(_cursorIndexOfTITLE)) {
                            _tmpTITLE = null
                        } else {
                            _tmpTITLE = _cursor.getString(_cursorIndexOfTITLE)
                        }
                        val _tmpURL: String?
                        if (_cursor.isNull(_cursorIndexOfURL)) {
                            _tmpURL = null
                        } else {
                            _tmpURL = _cursor.getString(_cursorIndexOfURL)
                        }
                        val _tmpPARENT: Long?
                        if (_cursor.isNull(_cursorIndexOfPARENT)) {
                            _tmpPARENT = null
                        } else {
                            // This query has no parent filter, so PARENT may come back null here,
                            // for example for an item inserted with a null parent.
                            _tmpPARENT = _cursor.getLong(_cursorIndexOfPARENT)
                        }
                        val _tmpFavicon: String?
                        if (_cursor.isNull(_cursorIndexOfFavicon)) {
                            _tmpFavicon = null
                        } else {
                            _tmpFavicon = _cursor.getString(_cursorIndexOfFavicon)
                        }
                        val _tmpSCREENSHOT: String?
                        if (_cursor.isNull(_cursorIndexOfSCREENSHOT)) {
                            _tmpSCREENSHOT = null
                        } else {
                            _tmpSCREENSHOT = _cursor.getString(_cursorIndexOfSCREENSHOT)
                        }
                        val _tmpHomePageBookmark: Boolean
                        val _tmp: Int
                        _tmp = _cursor.getInt(_cursorIndexOfHOMEPAGEBOOKMARK)
                        _tmpHomePageBookmark = _tmp != 0
                        val _tmpORDER: Int
                        _tmpORDER = _cursor.getInt(_cursorIndexOfIORDER)
                        val _tmpDestUrl: String?
                        if (_cursor.isNull(_cursorIndexOfDESTURL)) {
                            _tmpDestUrl = null
                        } else {
                            _tmpDestUrl = _cursor.getString(_cursorIndexOfDESTURL)
                        }
                        val _tmpDESCRIPTION: String?
                        if (_cursor.isNull(_cursorIndexOfDESCRIPTION)) {
                            _tmpDESCRIPTION = null
                        } else {
                            _tmpDESCRIPTION = _cursor.getString(_cursorIndexOfDESCRIPTION)
                        }
                        val _tmp_1: Long?
                        if (_cursor.isNull(_cursorIndexOfVALIDUNTIL)) {
                            _tmp_1 = null
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfVALIDUNTIL)
                        }
                        // VALID_UNTIL is converted as in the list queries; a NULL column gives
                        // fromTimestamp a null.
                        val _tmpValidUntil = __converters.fromTimestamp(_tmp_1)
                        val _tmpUseful: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _cursor.getInt(_cursorIndexOfUSEFUL)
                        _tmpUseful = _tmp_2 != 0
                        val _tmpCOUNTRY: String?
                        if (_cursor.isNull(_cursorIndexOfCOUNTRY)) {
                            _tmpCOUNTRY = null
                        } else {
                            _tmpCOUNTRY = _cursor.getString(_cursorIndexOfCOUNTRY)
                        }
                        _item.id = _tmpID
                        _item.title = _tmpTITLE
                        _item.url = _tmpURL
                        _item.parent = _tmpPARENT
                        _item.favicon = _tmpFavicon
                        _item.screenshot = _tmpSCREENSHOT
                        _item.homePageBookmark = _tmpHomePageBookmark
                        _item.order = _tmpORDER
                        _item.destUrl = _tmpDestUrl
                        _item.description = _tmpDESCRIPTION
                        _item.validUntil = _tmpValidUntil
                        _item.useful = _tmpUseful
                        _item.country = _tmpCOUNTRY
                        // The single mapped item is the result; any further rows of the cursor are
                        // never read.
                        _result = _item
                    } else {
                        // An unknown id gives null here rather than an exception.
                        _result = null
                    }
                    return _result
                } finally {
                    _cursor.close()
                    // Released after the cursor closes, on both the found and the not-found path.
                    _statement.release()
                }
            }

        })
    }

    /**
     * Returns the first row whose url equals the argument, or null. With url null, the bound NULL
     * makes url = NULL never true in SQL, so the result is null even when rows with a NULL url
     * exist. When several rows share a url, LIMIT 1 without ORDER BY leaves open which of them
     * comes back.
     */
    override suspend fun findByUrl(url: String?): FavoriteItem? {
        val _sql: String = "SELECT * FROM favorites WHERE url = ? LIMIT 1"
        val _statement: p10 = p10.f(1, _sql)
        var _argIndex: Int = 1
        // A null url goes through aj and a non-null one through p, both in slot 1.
        if (url == null) {
            _statement.aj(_argIndex)
        } else {
            _statement.p(_argIndex, url)
        }
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        return lg.c(__db, _cancellationSignal, object : Callable<FavoriteItem?> {
            override fun call(): FavoriteItem? {
                val _cursor: Cursor = nh.a(__db, _statement)
                try {
                    val _cursorIndexOfID: Int = CursorColumns.findColumnIndexOrThrow("ID", _cursor)
                    val _cursorIndexOfTITLE: Int = CursorColumns.findColumnIndexOrThrow("TITLE", _cursor)
                    val _cursorIndexOfURL: Int = CursorColumns.findColumnIndexOrThrow("URL", _cursor)
                    val _cursorIndexOfPARENT: Int = CursorColumns.findColumnIndexOrThrow("PARENT", _cursor)
                    val _cursorIndexOfFavicon: Int = CursorColumns.findColumnIndexOrThrow("favicon", _cursor)
                    val _cursorIndexOfSCREENSHOT: Int = CursorColumns.findColumnIndexOrThrow("SCREENSHOT", _cursor)
                    val _cursorIndexOfHOMEPAGEBOOKMARK: Int = CursorColumns.findColumnIndexOrThrow("HOME_PAGE_BOOKMARK", _cursor)
                    val _cursorIndexOfIORDER: Int = CursorColumns.findColumnIndexOrThrow("I_ORDER", _cursor)
                    val _cursorIndexOfDESTURL: Int = CursorColumns.findColumnIndexOrThrow("DEST_URL", _cursor)
                    val _cursorIndexOfDESCRIPTION: Int = CursorColumns.findColumnIndexOrThrow("DESCRIPTION", _cursor)
                    val _cursorIndexOfVALIDUNTIL: Int = CursorColumns.findColumnIndexOrThrow("VALID_UNTIL", _cursor)
                    val _cursorIndexOfUSEFUL: Int = CursorColumns.findColumnIndexOrThrow("USEFUL", _cursor)
                    val _cursorIndexOfCOUNTRY: Int = CursorColumns.findColumnIndexOrThrow("COUNTRY", _cursor)
                    val _result: FavoriteItem?
                    if (_cursor.moveToFirst()) {
                        val _item = FavoriteItem()
                        val _tmpID: Long
                        _tmpID = _cursor.getLong(_cursorIndexOfID)
                        val _tmpTITLE: String?
                        if (_cursor.isNull(_cursorIndexOfTITLE)) {
                            _tmpTITLE = null
                        } else {
                            _tmpTITLE = _cursor.getString(_cursorIndexOfTITLE)
                        }
                        val _tmpURL: String?
                        if (_cursor.isNull(_cursorIndexOfURL)) {
                            _tmpURL = null
                        } else {
                            _tmpURL = _cursor.getString(_cursorIndexOfURL)
                        }
                        val _tmpPARENT: Long?
                        if (_cursor.isNull(_cursorIndexOfPARENT)) {
                            _tmpPARENT = null
                        } else {
                            // PARENT may be null here as well, since the lookup is by url only.
                            _tmpPARENT = _cursor.getLong(_cursorIndexOfPARENT)
                        }
                        val _tmpFavicon: String?
                        if (_cursor.isNull(_cursorIndexOfFavicon)) {
                            _tmpFavicon = null
                        } else {
                            _tmpFavicon = _cursor.getString(_cursorIndexOfFavicon)
                        }
                        val _tmpSCREENSHOT: String?
                        if (_cursor.isNull(_cursorIndexOfSCREENSHOT)) {
                            _tmpSCREENSHOT = null
                        } else {
                            _tmpSCREENSHOT = _cursor.getString(_cursorIndexOfSCREENSHOT)
                        }
                        val _tmpHomePageBookmark: Boolean
                        val _tmp: Int
                        _tmp = _cursor.getInt(_cursorIndexOfHOMEPAGEBOOKMARK)
                        _tmpHomePageBookmark = _tmp != 0
                        val _tmpORDER: Int
                        _tmpORDER = _cursor.getInt(_cursorIndexOfIORDER)
                        val _tmpDestUrl: String?
                        if (_cursor.isNull(_cursorIndexOfDESTURL)) {
                            _tmpDestUrl = null
                        } else {
                            _tmpDestUrl = _cursor.getString(_cursorIndexOfDESTURL)
                        }
                        val _tmpDESCRIPTION: String?
                        if (_cursor.isNull(_cursorIndexOfDESCRIPTION)) {
                            _tmpDESCRIPTION = null
                        } else {
                            _tmpDESCRIPTION = _cursor.getString(_cursorIndexOfDESCRIPTION)
                        }
                        val _tmp_1: Long?
                        if (_cursor.isNull(_cursorIndexOfVALIDUNTIL)) {
                            _tmp_1 = null
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfVALIDUNTIL)
                        }
                        // Same timestamp conversion as the other three reads.
                        val _tmpValidUntil = __converters.fromTimestamp(_tmp_1)
                        val _tmpUseful: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _cursor.getInt(_cursorIndexOfUSEFUL)
                        _tmpUseful = _tmp_2 != 0
                        val _tmpCOUNTRY: String?
                        if (_cursor.isNull(_cursorIndexOfCOUNTRY)) {
                            _tmpCOUNTRY = null
                        } else {
                            _tmpCOUNTRY = _cursor.getString(_cursorIndexOfCOUNTRY)
                        }
                        _item.id = _tmpID
                        _item.title = _tmpTITLE
                        _item.url = _tmpURL
                        _item.parent = _tmpPARENT
                        _item.favicon = _tmpFavicon
                        _item.screenshot = _tmpSCREENSHOT
                        _item.homePageBookmark = _tmpHomePageBookmark
                        _item.order = _tmpORDER
                        _item.destUrl = _tmpDestUrl
                        _item.description = _tmpDESCRIPTION
                        _item.validUntil = _tmpValidUntil
                        _item.useful = _tmpUseful
                        _item.country = _tmpCOUNTRY
                        // The first matching row becomes the result.
                        _result = _item
                    } else {
                        // No matching url, or a null url, ends here with null.
                        _result = null
                    }
                    return _result
                } finally {
                    // Cursor closed before the statement is released, as in the other reads.
                    _cursor.close()
                    _statement.release()
                }
            }

        })
    }

    /**
     * Runs the insert adapter inside a transaction and returns its Long? result as is. If the
     * adapter throws, for example on an ABORT conflict, setTransactionSuccessful is skipped,
     * endTransaction still runs in finally, and the exception leaves insert.
     */
    override suspend fun insert(favorite: FavoriteItem): Long? = lg.d(__db, object : Callable<Long?> {
        override fun call(): Long? {
            // beginTransaction comes before the try, so the finally's endTransaction only runs
            // once a transaction has been started.
            __db.beginTransaction()
            try {
                // The item is bound by the insertion adapter's d(), where an id of 0 becomes NULL
                // through the SQL's nullif.
                val _result: Long? = __insertionAdapterOfFavoriteItem.e(favorite)
                // Reached only when the write returned normally; it has to stay before
                // endTransaction.
                __db.setTransactionSuccessful()
                return _result
            } finally {
                __db.endTransaction()
            }
        }

    })

    /**
     * Rewrites the whole row matched by favorite.id with every field of the item; fields left null
     * on the item become NULL in the table.
     */
    override suspend fun update(favorite: FavoriteItem) = lg.d(__db, object : Callable<Unit> {
        override fun call() {
            __db.beginTransaction()
            try {
                // An exception here skips setTransactionSuccessful while endTransaction still
                // runs, and the exception propagates out of update.
                __updateAdapterOfFavoriteItem.e(favorite)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        }

    })

    /**
     * Deletes by id alone through the deletion adapter, with the same begin, success and end steps
     * as insert and no result returned.
     */
    override suspend fun delete(favorite: FavoriteItem) = lg.d(__db, object : Callable<Unit> {
        override fun call() {
            __db.beginTransaction()
            try {
                // Only favorite.id is bound, so an item with stale other fields still deletes its
                // row.
                __deletionAdapterOfFavoriteItem.e(favorite)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        }

    })

    /**
     * Removes the row with this id through the shared prepared statement; an unknown id deletes
     * nothing.
     */
    override suspend fun delete(id: Long) = lg.d(__db, object : Callable<Unit> {
        override fun call() {
            // The statement is taken from the shared holder and bound before the transaction
            // starts; the outer finally hands it back with c() even if execution or the
            // transaction fails.
            val _stmt: y90 = __preparedStmtOfDeleteById.a()
            var _argIndex: Int = 1
            _stmt.J(_argIndex, id)
            try {
                __db.beginTransaction()
                try {
                    // v() sits inside the inner try, so an exception from it skips
                    // setTransactionSuccessful while endTransaction still runs.
                    _stmt.v()
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            } finally {
                // Runs after endTransaction, since the inner finally completes first.
                __preparedStmtOfDeleteById.c(_stmt)
            }
        }

    })

    /**
     * Sets USEFUL to 1 for one id and leaves every other column as it is; a second call leaves the
     * same value, and an id with no row changes nothing. Later reads decode the stored 1 as useful
     * = true.
     */
    override suspend fun markAsUseful(id: Long) = lg.d(__db, object : Callable<Unit> {
        override fun call() {
            // Same take, bind, execute and hand-back sequence as delete(id), using the mark-useful
            // statement.
            val _stmt: y90 = __preparedStmtOfMarkAsUseful.a()
            var _argIndex: Int = 1
            _stmt.J(_argIndex, id)
            try {
                __db.beginTransaction()
                try {
                    _stmt.v()
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            } finally {
                // Handed back in the outer finally, after the transaction has ended, on success
                // and on failure.
                __preparedStmtOfMarkAsUseful.c(_stmt)
            }
        }

    })
}
