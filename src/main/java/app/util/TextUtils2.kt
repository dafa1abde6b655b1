/*
 * Stateless string helpers for display and sharing: share text, durations, relative times and
 * dates, URLs pulled out of HTML with regexes, English ordinal suffixes, the last URL segment,
 * page titles and short counts. No method keeps state between calls. The date helpers parse fixed
 * patterns and return the input unchanged when parsing throws.
 */
package app.util

import android.content.Context
import android.text.TextUtils
import cn.tortaren.www.frence.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

object TextUtils2 {

    /**
     * The result is the title, a newline, then the URL, with id filled into both the id and
     * programId query parameters.
     */
    fun buildShareText(title: String, id: String, type: String, shareType: String): String {
        val url =
            "https://share.example/share/shareInfo?id=$id&programtype=$shareType&programId=$id&type=$type"
        return "$title\n$url"
    }


    /**
     * time is in seconds and minutes are not folded into hours: 125 gives "2:05" and 3725 gives
     * "62:05".
     */
    fun formatDuration(time: Int): String {
        val seconds = time % 60
        val minutes = time / 60
        return (minutes.toString() + ":" + (if (seconds < 10) "0$seconds" else seconds.toString()))
    }

    fun formatTimeAgo(time: String): String {
        if (TextUtils.isEmpty(time)) {
            return ""
        }
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        return try {
            val nowDate = Date()
            val theDate = simpleDateFormat.parse(time)

            if (null != theDate) {
                //1、取得从1970年1月1日00:00:00到指定日期的毫秒数
                val now_long = nowDate.time
                val old_long = theDate.time
                //2、求时间差（秒）
                val time_long = (now_long - old_long) / 1000
                //3、计算差多少天
                val day = time_long / (24 * 60 * 60)
                val hour = time_long % (24 * 60 * 60) / (60 * 60)
                val min = time_long % (60 * 60) / 60
                val s = time_long % 60

                when {
                    // Under one day the largest nonzero unit wins: 5400s gives hour=1, so "1h
                    // ago"; 90s gives min=1, so "1m ago".
                    day < 1 -> if (hour < 1) if (min < 1) "${s}s ago" else "${min}m ago" else "${hour}h ago"
                    // Beyond 30 days an English day and short month are shown, plus a two-digit
                    // year when the year differs from the current one.
                    day > 30 -> {
                        if (theDate.year == nowDate.year) {
                            val sf = SimpleDateFormat("dd MMM", Locale.ENGLISH);
                            sf.format(theDate)
                        } else {
                            val sf = SimpleDateFormat("dd MMM yy", Locale.ENGLISH);
                            sf.format(theDate)
                        }
                    }
                    else -> "${day}d ago"
                }

            } else time
        } catch (ex: Exception) {
            ex.printStackTrace()
            time
        }

    }


    /**
     * Turns "yyyy-MM-dd" into English "dd MMM yyyy". Empty input gives "", an unparsable value is
     * returned as is, and a null parse result gives "".
     */
    fun formatDayDate(day: String): String {
        if (TextUtils.isEmpty(day)) return ""

        try {
            if (!TextUtils.isEmpty(day)) {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                val date = simpleDateFormat.parse(day)
                val sf = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)

                if (date != null) {
                    return sf.format(date);
                }
            }
        } catch (e: Exception) {
            return day
        }
        return ""
    }

    fun extractAudioUrl(htmlStr: String): String {
        val pImage: Pattern
        val mImage: Matcher
        val list = ArrayList<String>()
        // The greedy .* lets one match run from the first <audio on a line to the end of the tag
        // holding the last src on that line. The inner loop then collects every src inside that
        // span, and only the first one is returned.
        val regExImage = ("<audio.*src\\s*=\\s*(.*?)[^>]*?>")
        pImage = Pattern.compile(regExImage, Pattern.CASE_INSENSITIVE)
        mImage = pImage.matcher(htmlStr)
        while (mImage.find()) {
            val tempImage = mImage.group()
            // The capture starts after src= and an optional quote, and stops at the next quote,
            // '>' or whitespace.
            val pp = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)")
            val mm = pp.matcher(tempImage)
            while (mm.find()) {
                list.add(mm.group(1))
            }
        }
        if (list.size > 0) {
            return list[0]
        }

        return ""
    }

    fun extractImageUrls(content: String): List<String> {
        val list = ArrayList<String>()
        var imgurl: String?
        var str = ""
        var pImage: Pattern
        val mImage: Matcher
        val regExImage =
            "<img.*src\\s*=\\s*(.*?)[^>]*?>"
        pImage = Pattern.compile(
            regExImage, Pattern.CASE_INSENSITIVE
        )
        // Newlines are removed so that tags split across lines can still match.
        mImage = pImage.matcher(content.replace("\n", ""))
        while (mImage.find()) {
            // str is cleared after each inner match, and the inner pattern always matches within
            // an outer match. So each outer match is scanned by itself, and the leading comma
            // never reaches a src value.
            str += "," + mImage.group()
            val tempImage = str
            val pp = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)")
            val mm = pp.matcher(tempImage)

            while (mm.find()) {
                imgurl = mm.group(1)
                // Drops URLs containing "loading" and those ending in mp3 or mp4.
                if (imgurl != null && !imgurl.contains("loading")&&!imgurl.endsWith("mp3") && !imgurl.endsWith("mp4"))
                    list.add(imgurl)
                str = ""
            }
        }
        return list
    }

    fun addOrdinalSuffix(n: String): String {
        // n must parse as an Int or this throws. The 11–13 checks give 11th, 12th and 113th, while
        // 21 gives 21st and 102 gives 102nd.
        val i = n.toInt()
        val j = i % 10
        val k = i % 100
        return n + when {
            j == 1 && k != 11 -> {
                "st"
            }
            j == 2 && k != 12 -> {
                "nd"
            }
            j == 3 && k != 13 -> {
                "rd"
            }
            else -> {
                "th"
            }
        }
    }

    fun lastPathSegment(url: String): String {
        if (TextUtils.isEmpty(url)) return ""
        // split keeps a trailing empty piece, so "a/b/" gives "" and "a/b.mp3" gives "b.mp3".
        val segments = url.split("/")
        return if (segments.isEmpty()) "" else segments.get(segments.size - 1)
    }

    fun getPageTitle(context: Context, title: String): String {

        // Known page keys map to string resources, "me" and "detail" get no title, and any other
        // key is shown unchanged.
        return when (title) {
            "living" -> context.getString(R.string.live)
            "history" -> context.getString(R.string.history)
            "search" -> context.getString(R.string.search)
            "collection" -> context.getString(R.string.collection)
            "setting" -> context.getString(R.string.settings)
            "aboutUs" -> context.getString(R.string.about_us)
            "notification" -> context.getString(R.string.notifications)
            "comment" -> context.getString(R.string.comment)
            "me" -> ""
            "detail" -> ""
            else -> title
        }
    }


    fun extractVideoPosters(htmlStr: String): List<String> {
        val pImage: Pattern
        val mImage: Matcher
        // Works like extractAudioUrl but for <video poster values, and returns every captured
        // value instead of only the first.
        val regExImage = "<video.*poster\\s*=\\s*(.*?)[^>]*?>"
        val list = ArrayList<String>()
        pImage = Pattern.compile(regExImage, Pattern.CASE_INSENSITIVE)
        mImage = pImage.matcher(htmlStr)
        while (mImage.find()) {
            val tempImage = mImage.group()
            val pp = Pattern.compile("poster\\s*=\\s*\"?(.*?)(\"|>|\\s+)")
            val mm = pp.matcher(tempImage)
            while (mm.find()) {
                list.add(mm.group(1))
            }
        }
        return list
    }

    fun extractVideoSources(htmlStr: String): List<String> {
        val pImage: Pattern
        val mImage: Matcher
        // Same scan for <video src values. All captures are returned, with no filtering.
        val regExImage = "<video.*src\\s*=\\s*(.*?)[^>]*?>"
        val list = ArrayList<String>()
        pImage = Pattern.compile(regExImage, Pattern.CASE_INSENSITIVE)
        mImage = pImage.matcher(htmlStr)
        while (mImage.find()) {
            val tempImage = mImage.group()
            val pp = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)")
            val mm = pp.matcher(tempImage)
            while (mm.find()) {
                list.add(mm.group(1))
            }
        }
        return list
    }


    fun formatCount(num: Int): String {
        return if (num < 1000) {
            num.toString()
        } else {
            // Values of 1000 or more are shown as thousands with one decimal in the default
            // locale: 1500 gives "1.5K", 1000000 gives "1000.0K".
            String.format("%.1fK", num / 1000.0)
        }
    }
}
