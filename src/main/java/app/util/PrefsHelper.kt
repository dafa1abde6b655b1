/*
 * Keeps key-value settings in one private SharedPreferences file named by PREF_FILE_NAME, with
 * helpers that store, read and delete single values. Each call opens the file by name again.
 * Writes use edit().apply(), which updates memory at once and saves to disk in the background, so
 * a read right after a put already sees the new value. The getters differ in what they return when
 * a key is missing.
 */
package app.util

import android.content.Context

object PrefsHelper {

    // 偏好文件名
    const val PREF_FILE_NAME = "chinaFrance"

    /** 存 */
    fun putBoolean(context: Context, key: String, value: Boolean) {
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
            .edit().putBoolean(key, value).apply()
    }

    fun putInt(context: Context, key: String, value: Int) {
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
            .edit().putInt(key, value).apply()
    }

    fun putLong(context: Context, key: String, value: Long) {
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
            .edit().putLong(key, value).apply()
    }

    fun putString(context: Context, key: String, value: String) {
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
            .edit().putString(key, value).apply()
    }

    /** 存 ↑ */

    /**取*/
    fun getBoolean(context: Context, key: String, defValue: Boolean): Boolean {
        val pre = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
        return pre.getBoolean(key, defValue)
    }

    fun getInt(context: Context, key: String): Int {
        val pre = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
        // A missing key gives 0, so an absent key and a stored 0 look the same; getIntWithDefault
        // lets the caller choose the fallback.
        return pre.getInt(key, 0)
    }

    fun getIntWithDefault(context: Context, key: String, default: Int): Int {
        val pre = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
        return pre.getInt(key, default)
    }

    fun getLong(context: Context, key: String): Long {
        val pre = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
        return pre.getLong(key, 0)
    }

    fun getString(context: Context, key: String): String? {
        val pre = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
        // A missing key gives an empty string rather than null, even though the return type allows
        // null.
        return pre.getString(key, "")
    }

    /**取*/

    /**删除*/
    fun remove(context: Context, key: String) {
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
            .edit().remove(key).apply()
    }
}
