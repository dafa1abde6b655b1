/*
 * Routes a tapped ContentItem to a screen chosen by its numeric type, and also provides share and
 * web-link helpers. Each item that passes the type -1 check is first recorded in statistics and
 * added to the process-wide recentlyViewed store. Inside MainActivity, targets open as fragments.
 * Outside it, only type 5 items and the default detail case start activities; types 4, 6 and 7
 * open nothing.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import app.dao.ContentItemDao
import app.fragment.ColumnFragment
import app.fragment.LaneDetailFragment
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.ui.activity.DetailActivity
import cn.tortaren.www.frence.ui.activity.WebActivity
import cn.tortaren.www.frence.ui.fragment.DetailFragment
import cn.tortaren.www.frence.ui.fragment.LivingFragment
import cn.tortaren.www.frence.util.StatisticsUtil
import com.google.firebase.messaging.FirebaseMessaging
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Navigator {
    /**
     * There is one store for the whole process, shared by every caller of openContent.
     */
    val recentlyViewed = ContentItemDao()

    fun openContent(activity: Activity?, item: ContentItem) {
        // Type -1 returns before anything is recorded in statistics or history.
        if (item.type == -1) {
            return
        }
        StatisticsUtil.recordNewsRead(activity, item)
        recentlyViewed.add(item)
        if (item.type == 4) {
            if (activity is MainActivity) {
                activity.openFragment(LaneDetailFragment.newInstance(item.id, item.showTitle()), item.showTitle())
            }
        } else if (item.type == 5) {
            // A null activity returns here, after the read has already been recorded and added to
            // history.
            val intent = Intent(activity ?: return, WebActivity::class.java)
            intent.putExtra("url", item.url)

            if (activity != null) {
                activity.startActivity(intent)
                StatisticsUtil.recordViewUrl(activity, item)
            }
        } else if (item.type == 6) {
            if (activity is MainActivity) {
                activity.openFragment(ColumnFragment.newInstance(item.id, item.showTitle()), item.showTitle())
            }
        } else if (item.type == 7) {
            if (activity is MainActivity) {
                // startTime is parsed in the device's default time zone.
                val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                if(!TextUtils.isEmpty(item.startTime)) {
                    try {
                        val startDate = sdf.parse(item.startTime)
                        if (startDate != null) {
                            var startTime: Long = startDate.getTime();
                            var now: Long = Date().getTime()
                            // 判断是否开播，未开播则弹框提示
                            if (startTime - now > 0) {
                                Toast.makeText(activity, R.string.broadcast_not_started, Toast.LENGTH_SHORT).show();
                                // 点击进入未开播直播间订阅此直播间
                                FirebaseMessaging.getInstance().subscribeToTopic("live_" + item.id);
                                return;
                            }
                        }
                    } catch (ex: Exception) {
                        // A parse failure falls through and opens the live fragment, as an empty
                        // startTime or a past start time does.
                        ex.printStackTrace()
                    }
                }

                activity.openFragment(LivingFragment.newInstance(item), "living")
            }
        } else {
            if (activity is MainActivity) {
                activity.openFragment(DetailFragment.newInstance(item), "detail")
            } else {
                val intent = Intent(activity ?: return, DetailActivity::class.java)
                val bundle = Bundle()
                // DetailActivity receives the whole item as a Serializable under the key "item".
                bundle.putSerializable("item", item)
                intent.putExtras(bundle)
                activity?.startActivity(intent)
            }
        }
    }

    fun shareContent(context: Context?, newsTitle: String, itemId: Int) {
        if (context == null) {
            return
        }
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        // The shared text is the app name, " - ", the title, a newline, and then a share link
        // carrying itemId as its id parameter.
        val shareText = context.getString(R.string.app_name) + " - " + newsTitle + "\nhttps://app.example/share/shareInfo?id=" + itemId
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        context.startActivity(shareIntent)
        // The share is recorded only after startActivity returns. If no app handles ACTION_SEND,
        // startActivity throws and nothing is recorded.
        StatisticsUtil.recordShare(context, newsTitle, itemId)
    }

    fun openWebUrl(activity: Activity?, url: String) {
        // A null activity returns silently without opening anything.
        val intent = Intent(activity ?: return, WebActivity::class.java)
        intent.putExtra("url", url)
        activity?.startActivity(intent)
    }
}
