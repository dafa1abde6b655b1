package app.picker

/**
 * EasyImage "type" codes, echoed back in its callbacks.
 */
object PickerSources {
    fun camera(): Int = 1
    fun gallery(): Int = 2
}
