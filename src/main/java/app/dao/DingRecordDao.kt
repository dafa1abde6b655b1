package app.dao

import app.model.CommentItem
import app.model.DingRecord
import vg.h_2

class DingRecordDao : Dao<DingRecord> {

    companion object {
        // Shared by all instances; set again by each new instance.
        lateinit var dao: h_2<DingRecord, Int>
    }

    init {
        dao = DBHelper.c(DingRecord::class.java)
    }

    /**
     * Matches need both commentId and newsId equal. A comment is never set back to false. The same
     * list is changed in place and returned.
     */
    fun markRecorded(commentList: List<CommentItem>): List<CommentItem> {
        // Records are read once, then compared comments × records times.
        val records = queryAll()
        for (comment in commentList) {
            for (record in records) {
                if (record.commentId == comment.commentId && record.newsId == comment.newsId) {
                    comment.isLiked = true
                }
            }
        }
        return commentList
    }

    override fun add(table: DingRecord) {
        dao.I3(table)
    }

    override fun update(table: DingRecord) {
        dao.update(table)
    }

    override fun delete(table: DingRecord) {
        dao.w(table)
    }

    override fun queryAll(): List<DingRecord> {
        return dao.x()
    }

    override fun deleteAll() {
        // Removes rows one at a time, one w call per row.
        for (record in queryAll()) {
            dao.w(record)
        }
    }
}
