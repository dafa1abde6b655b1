package app.dao

import app.model.CommentItem
import app.model.DingRecord
import cn.tortaren.www.frence.model.ContentItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DaoTest {

    @After
    fun tearDown() = stopKoin()

    private fun item(id: Int) = ContentItem().apply { this.id = id; title = "t$id" }

    private fun columns(table: String): List<String> =
        DBHelper.readableDatabase.rawQuery("PRAGMA table_info($table)", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(1) else null }.toList()
        }

    @Test
    fun historyDeduplicatesNewestFirstAndLikesAreRecorded() {
        val history = ContentItemDao().apply { deleteAll() }
        // Item 1 is added twice, and the sleep keeps each add's modification time distinct. The
        // expected order 3, 1, 2 shows that the second add of 1 replaced the first and moved it
        // ahead of 2.
        for (id in listOf(1, 2, 1, 3)) {
            history.add(item(id))
            Thread.sleep(5)
        }
        assertEquals(listOf(3, 1, 2), history.queryOrderedByModified(false)!!.map { it.id })

        DingRecordDao().add(DingRecord().apply { order = 1; newsId = 101; commentId = 5 })
        val comments = listOf(5, 6).map { n -> CommentItem().apply { newsId = 101; commentId = n } }
        // Only comment 5 of news 101 has a record, so only it comes back liked.
        assertEquals(listOf(true, false), DingRecordDao().markRecorded(comments).map { it.liked })
    }

    @Test
    fun upgradeFromVersion1RunsEveryStep() {
        val db = DBHelper.writableDatabase
        // The tables are rebuilt in their version-1 shape, with no lastModified, no isRed and no
        // dingRecord table, so each upgrade step from 1 to 5 has to add them.
        for (table in listOf("history", "homeCategory", "dingRecord")) db.execSQL("DROP TABLE IF EXISTS $table")
        db.execSQL("CREATE TABLE history (title VARCHAR, id INTEGER PRIMARY KEY, pic VARCHAR, type INTEGER, url VARCHAR, category VARCHAR, date VARCHAR)")
        db.execSQL("CREATE TABLE homeCategory (name VARCHAR, id INTEGER PRIMARY KEY, type INTEGER)")
        DBHelper.onUpgrade(db, DBHelper.getConnectionSource(), 1, 5)
        assertTrue(columns("history").contains("lastModified"))
        assertTrue(columns("homeCategory").contains("isRed"))
        assertEquals(listOf("order", "newsId", "commentId"), columns("dingRecord"))
    }
}
