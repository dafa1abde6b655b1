/*
 * Singleton ORMLite open helper for the app's SQLite file at schema version 5; the DAO classes get
 * their ORM daos and connection source from it. onCreate builds all three tables for a fresh
 * database, while onUpgrade applies each missing step to an older one.
 */
package app.dao

import android.database.sqlite.SQLiteDatabase
import app.model.DingRecord
import cn.tortaren.www.frence.AppController
import cn.tortaren.www.frence.model.CategoryItem
import cn.tortaren.www.frence.model.ContentItem
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao as OrmDao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * Version 5 must match the highest step handled in onUpgrade below.
 */
object DBHelper : OrmLiteSqliteOpenHelper(AppController.instance, "chinaFrance.db", null, 5) {

    override fun onCreate(db: SQLiteDatabase?, connectionSource: ConnectionSource?) {
        TableUtils.createTable(connectionSource, ContentItem::class.java)
        TableUtils.createTable(connectionSource, CategoryItem::class.java)
        TableUtils.createTable(connectionSource, DingRecord::class.java)
    }

    override fun onUpgrade(db: SQLiteDatabase?, connectionSource: ConnectionSource?, oldVersion: Int, newVersion: Int) {
        // Steps are cumulative, not exclusive: a version 1 database runs all three in order, a
        // version 3 one runs only the last two.
        if (oldVersion < 2) {
            val contentItemDao: OrmDao<ContentItem, Int> = getDao(ContentItem::class.java)
            contentItemDao.executeRawNoArgs("ALTER TABLE history ADD COLUMN lastModified INTEGER")
        }
        if (oldVersion < 4) {
            val dingRecord = DingRecord::class.java
            // IfNotExists lets this step pass without error when the table already exists.
            TableUtils.createTableIfNotExists(connectionSource, dingRecord)
        }
        if (oldVersion < 5) {
            val categoryItemDao: OrmDao<CategoryItem, Int> = getDao(CategoryItem::class.java)
            categoryItemDao.executeRawNoArgs("ALTER TABLE homeCategory ADD COLUMN isRed INTEGER")
        }
    }

}
