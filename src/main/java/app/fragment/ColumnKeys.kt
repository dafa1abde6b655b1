package app.fragment

/**
 * Bundle keys written by ColumnFragment.newInstance and read in its onCreate.
 */
object ColumnKeys {
    const val titleKey = "title"
    const val idKey = "id"
}
