package app.dao

import android.database.sqlite.SQLiteDatabase
import app.model.DingRecord
import cn.tortaren.www.frence.AppController
import cn.tortaren.www.frence.model.CategoryItem
import cn.tortaren.www.frence.model.ContentItem
import fh.c_2
import gh.g_2
import sg.h_2

/**
 * Version 5 must match the highest step handled in g below.
 */
object DBHelper : h_2(AppController.getInstanceProvider(), "chinaFrance.db", null, 5) {

    override fun f(db: SQLiteDatabase?, connectionSource: c_2?) {
        g_2.m(connectionSource, ContentItem::class.java)
        g_2.m(connectionSource, CategoryItem::class.java)
        g_2.m(connectionSource, DingRecord::class.java)
    }

    /**
     * The checks are separate ifs, not else-if, so upgrading from version 1 runs every step in
     * order.
     */
    override fun g(db: SQLiteDatabase?, connectionSource: c_2?, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 2) {
            val dao1 = c(ContentItem::class.java)
            // Adds the column that ContentItemDao stamps on add and sorts by.
            dao1.T1("ALTER TABLE history ADD COLUMN lastModified INTEGER")
        }
        if (oldVersion < 4) {
            val dingRecord = DingRecord::class.java
            g_2.j(connectionSource, dingRecord)
        }
        if (oldVersion < 5) {
            val dao2 = c(CategoryItem::class.java)
            dao2.T1("ALTER TABLE homeCategory ADD COLUMN isRed INTEGER")
        }
    }

}
