/*
 * Holds the bundle key under which AudioSubFragment receives its category.
 */
package app.fragment

object BundleKeys {
    const val CATEGORY_KEY = "category"
}
