package app.dao

import cn.tortaren.www.frence.model.ContentItem
import java.sql.SQLException
import vg.h_2

class ContentItemDao : Dao<ContentItem> {

    companion object {
        // Shared by all instances; set again by each new instance.
        lateinit var dao: h_2<ContentItem, Int>
        const val LIMIT = 50
    }

    init {
        dao = DBHelper.c(ContentItem::class.java)
    }

    override fun add(table: ContentItem) {
        // Stamped before insert, so this item sorts as the newest.
        table.lastModified = System.currentTimeMillis()
        val queryBuilder = dao.Z0()
        val where = queryBuilder.p()
        where.l("id", table.id)
        // Rows found for this id go to n1 before the new one is added.
        val contentItems = where.S()
        if (!contentItems.isNullOrEmpty()) {
            dao.n1(contentItems)
        }
        // Over the limit, drop the 16 oldest entries.
        val allOrderedContentItems = queryOrderedByModified(true)
        // A failed query gives null, counted as 0, so nothing is trimmed. When the size is over
        // 50, the list is non-null and holds at least 16 items, so the next line cannot fail.
        if (allOrderedContentItems?.size ?: 0 > LIMIT) {
            val subContentItems = allOrderedContentItems!!.subList(0, 16)
            dao.n1(subContentItems)
        }
        dao.J1(table)
    }

    override fun update(table: ContentItem) {
        dao.update(table)
    }

    override fun delete(table: ContentItem) {
        dao.w(table)
    }

    override fun queryAll(): List<ContentItem> {
        return dao.x()
    }

    override fun deleteAll() {
        for (item in queryAll()) {
            dao.w(item)
        }
    }

    fun queryOrderedByModified(isAsc: Boolean): List<ContentItem>? {
        try {
            // With isAsc true, the oldest rows come first.
            return dao.Z0().d0("lastModified", isAsc).j0()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        // Null only after an SQLException.
        return null
    }
}
