/*
 * Holds one string constant used as the key for a category value.
 */
package app.fragment

object CategoryKey {
    const val categoryKey = "category"
}
