package app.dao

import cn.tortaren.www.frence.model.CategoryItem
import gh.g_2
import vg.h_2

class CategoryItemDao : Dao<CategoryItem> {

    companion object {
        // Shared by all instances; set again by each new instance.
        lateinit var dao: h_2<CategoryItem, Int>
    }

    init {
        dao = DBHelper.c(CategoryItem::class.java)
    }

    fun replaceAll(newCategoryList: List<CategoryItem>){
        // An empty list keeps the stored categories rather than clearing them.
        if (newCategoryList.isEmpty()) {
            return
        }
        // Existing rows go first, so Z1 does not mix in old entries.
        deleteAll()
        dao.Z1(newCategoryList)
    }

    override fun add(table: CategoryItem) {
        dao.J1(table)
    }

    override fun update(table: CategoryItem) {
        dao.update(table)
    }

    override fun delete(table: CategoryItem) {
        dao.w(table)
    }

    override fun queryAll(): List<CategoryItem> {
        return dao.x()
    }

    override fun deleteAll() {
        // Unlike the other daos, this does not loop over queryAll.
        g_2.g(DBHelper.a(), CategoryItem::class.java)
    }
}
