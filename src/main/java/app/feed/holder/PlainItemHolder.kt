/*
 * Wraps a view in a ViewHolder with no binding or click handling, for rows that need no data.
 */
package app.feed.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlainItemHolder(
    private val rootView: View
) : RecyclerView.ViewHolder(rootView) {

    companion object {

        fun create(view: View): PlainItemHolder {
            return PlainItemHolder(view)
        }
    }
}
