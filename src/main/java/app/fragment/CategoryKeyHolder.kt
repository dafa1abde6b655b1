/*
 * Holds one string constant, the same value as CategoryKey's categoryKey.
 */
package app.fragment

object CategoryKeyHolder {
    const val categoryKey = "category"
}
