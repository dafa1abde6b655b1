package app.fragment

/**
 * Argument keys shared by newInstance and onCreate; both must use these.
 */
object LaneDetailKeys {
    const val KEY_TITLE = "title"
    const val KEY_ID = "id"
}
