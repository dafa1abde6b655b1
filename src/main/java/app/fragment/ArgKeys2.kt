package app.fragment

/**
 * Bundle keys written by ColumnFragment.newInstance and read in its onCreate.
 */
object ArgKeys2 {
    const val titleKey = "title"
    const val idKey = "id"
}
