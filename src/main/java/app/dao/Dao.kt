package app.dao

/**
 * One implementation per stored type T, each holding its dao in a companion object.
 */
interface Dao<T> {
    fun add(table: T)
    fun update(table: T)
    fun delete(table: T)
    fun queryAll(): List<T>
    fun deleteAll()
}
