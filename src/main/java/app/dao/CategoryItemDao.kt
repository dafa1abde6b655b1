package app.dao

import cn.tortaren.www.frence.model.CategoryItem
import com.j256.ormlite.table.TableUtils
import com.j256.ormlite.dao.Dao as OrmDao

class CategoryItemDao : Dao<CategoryItem> {

    companion object {
        // Shared by all instances; set again by each new instance.
        lateinit var dao: OrmDao<CategoryItem, Int>
    }

    init {
        dao = DBHelper.getDao(CategoryItem::class.java)
    }

    fun replaceAll(newCategoryList: List<CategoryItem>){
        // An empty list keeps the stored categories rather than clearing them.
        if (newCategoryList.isEmpty()) {
            return
        }
        // Existing rows go first, so create does not mix in old entries.
        deleteAll()
        dao.create(newCategoryList)
    }

    override fun add(item: CategoryItem) {
        dao.create(item)
    }

    override fun update(item: CategoryItem) {
        dao.update(item)
    }

    override fun delete(item: CategoryItem) {
        dao.delete(item)
    }

    override fun queryAll(): List<CategoryItem> {
        return dao.queryForAll()
    }

    override fun deleteAll() {
        // Unlike the other daos, this does not loop over queryAll.
        TableUtils.clearTable(DBHelper.getConnectionSource(), CategoryItem::class.java)
    }
}
