/*
 * Common CRUD contract each DAO class implements for its entity type.
 */
package app.dao

interface Dao<T> {
    fun add(item: T)
    fun update(item: T)
    fun delete(item: T)
    fun queryAll(): List<T>
    fun deleteAll()
}
