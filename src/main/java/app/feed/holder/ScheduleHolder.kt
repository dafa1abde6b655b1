/*
 * Shows a schedule entry's title and the hour and minute taken from its time string, falling back
 * to the raw string when it can't be parsed.
 */
package app.feed.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ScheduleItem
import java.text.SimpleDateFormat
import java.util.Locale

class ScheduleHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val timeView: TextView = view.findViewById(R.id.text_time)
    private val titleView: TextView = view.findViewById(R.id.text_title)

    fun bind(model: ScheduleItem) {
        titleView.text = model.title

        // The full timestamp pattern must match the start of model.time; for example, a value
        // whose time part is 08:30:00 is shown as 08:30. Any exception, such as a ParseException,
        // goes to the catch below.
        val parser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        try {
            val parsed = parser.parse(model.time)
            val formatter = SimpleDateFormat("HH:mm", Locale.CHINA)
            timeView.text = formatter.format(parsed)
        } catch (e: Exception) {
            // Show the raw value when it is not in the expected format
            timeView.text = model.time
        }
    }

    companion object Factory {
        fun create(view: View): ScheduleHolder {
            return ScheduleHolder(view)
        }
    }
}
