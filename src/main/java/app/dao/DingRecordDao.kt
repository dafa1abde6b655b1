/*
 * Stores DingRecord rows through a companion ORMLite dao reassigned by each new instance, and
 * flags comments that have a matching stored record.
 */
package app.dao

import app.model.CommentItem
import app.model.DingRecord
import com.j256.ormlite.dao.Dao as OrmDao

class DingRecordDao : Dao<DingRecord> {

    companion object {
        // Shared by all instances; set again by each new instance.
        lateinit var dao: OrmDao<DingRecord, Int>
    }

    init {
        dao = DBHelper.getDao(DingRecord::class.java)
    }

    /**
     * Checks every comment against every record; a match needs equal commentId and newsId. It only
     * sets liked to true, never clears it, and returns the same list.
     */
    fun markRecorded(commentList: List<CommentItem>): List<CommentItem> {
        val records = queryAll()
        for (comment in commentList) {
            for (record in records) {
                if (record.commentId == comment.commentId && record.newsId == comment.newsId) {
                    comment.liked = true
                }
            }
        }
        return commentList
    }

    override fun add(item: DingRecord) {
        // createOrUpdate updates the row whose id already exists instead of creating a second one.
        dao.createOrUpdate(item)
    }

    override fun update(item: DingRecord) {
        dao.update(item)
    }

    override fun delete(item: DingRecord) {
        dao.delete(item)
    }

    override fun queryAll(): List<DingRecord> {
        return dao.queryForAll()
    }

    override fun deleteAll() {
        // Removes rows one at a time, one delete call per row.
        for (record in queryAll()) {
            dao.delete(record)
        }
    }
}
