/*
 * A row-click callback; invoke lets callers write listener(view, position).
 */
package listener

import android.view.View

interface OnItemClickListener {

    fun onItemClick(view: View?, position: Int)

    operator fun invoke(view: View?, position: Int) = onItemClick(view, position)
}
