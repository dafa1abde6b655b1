/*
 * ORMLite entity for table dingRecord with a newsId and commentId per row; order is the primary
 * key, so each row needs a distinct order value.
 */
package app.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "dingRecord")
class DingRecord {
    @DatabaseField(columnName = "order", id = true)
    var order: Int = 0
    @DatabaseField(columnName = "newsId")
    var newsId: Int = 0
    @DatabaseField(columnName = "commentId")
    var commentId: Int = 0
}
