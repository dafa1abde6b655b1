/*
 * Stores ContentItem rows through a companion ORMLite dao that each new instance reassigns. add
 * keeps one row per id and bounds the table: it stamps the time, removes same-id rows, trims the
 * oldest past LIMIT, then inserts.
 */
package app.dao

import cn.tortaren.www.frence.model.ContentItem
import java.sql.SQLException
import com.j256.ormlite.dao.Dao as OrmDao

class ContentItemDao : Dao<ContentItem> {

    companion object {
        // Shared by all instances; set again by each new instance.
        lateinit var dao: OrmDao<ContentItem, Int>
        const val LIMIT = 50
    }

    init {
        dao = DBHelper.getDao(ContentItem::class.java)
    }

    override fun add(item: ContentItem) {
        // Stamping now makes the new row the newest, so later trims remove it last.
        item.lastModified = System.currentTimeMillis()
        val queryBuilder = dao.queryBuilder()
        val where = queryBuilder.where()
        where.eq("id", item.id)
        // Rows found for this id go to delete before the new one is added.
        val contentItems = where.query()
        if (!contentItems.isNullOrEmpty()) {
            dao.delete(contentItems)
        }
        // Over the limit, drop the 16 oldest entries.
        val allOrderedContentItems = queryOrderedByModified(true)
        // Counted before the insert, null as zero. E.g. 51 rows: the 16 oldest go, 35 remain, the
        // insert makes 36.
        if (allOrderedContentItems?.size ?: 0 > LIMIT) {
            val subContentItems = allOrderedContentItems!!.subList(0, 16)
            dao.delete(subContentItems)
        }
        dao.create(item)
    }

    override fun update(item: ContentItem) {
        dao.update(item)
    }

    override fun delete(item: ContentItem) {
        dao.delete(item)
    }

    override fun queryAll(): List<ContentItem> {
        return dao.queryForAll()
    }

    override fun deleteAll() {
        for (item in queryAll()) {
            dao.delete(item)
        }
    }

    fun queryOrderedByModified(isAsc: Boolean): List<ContentItem>? {
        try {
            return dao.queryBuilder().orderBy("lastModified", isAsc).query()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        // A failed query yields null, which add counts as zero rows.
        return null
    }
}
