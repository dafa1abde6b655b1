/*
 * Holds a single constant string key named for a category argument.
 */
package app.fragment

object ArgKeys {
    const val CATEGORY_KEY: String = "category"
}
