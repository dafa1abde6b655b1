/*
 * Runs action on one editor, then writes with synchronous commit when commit is true, else
 * asynchronous apply.
 */
package app.util2

import android.annotation.SuppressLint
import android.content.SharedPreferences

@SuppressLint("ApplySharedPref")
inline fun SharedPreferences.edit(commit: Boolean = false, action: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    with(editor) {
        action()
        if (commit) commit() else apply()
    }
}
