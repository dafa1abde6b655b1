/*
 * Holds the user's session, profile, theme and a few settings, loading them from PrefsHelper at
 * construction. Property initializers run before init, so the database is fetched through
 * AppController.instance first, and that instance must exist before any UserSession is built.
 * login, logout and applyTheme write back the keys that init reads. isLoggedIn and isGreyTheme are
 * recomputed on each read.
 */
package app.model

import android.content.Context
import android.text.TextUtils
import app.util.DeviceInfo
import app.util.LocalDatabase
import app.util.PrefsHelper
import cn.tortaren.www.frence.AppController
import cn.tortaren.www.frence.model.CategoryItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UserSession {
    var userId: String = ""
    var token: String = ""
    var session: String = ""
    var username: String = ""
    var avatar: String = ""
    var screenWidth = 1080
    var date: String = ""
    var uuid: String = ""
    /**
     * Init always overwrites 11 with the stored voiceId, passing 1 as the fallback, so this value
     * never survives construction; recommendId likewise gets 2.
     */
    var voiceId: Int = 11
    var recommendId: Int = 12
    var categories: ArrayList<CategoryItem> = ArrayList()//栏目列表
    val database: LocalDatabase = LocalDatabase.get(AppController.instance)
    var theme: String = "default"
    var testMode: Boolean = false

    val isLoggedIn: Boolean
        get() = !TextUtils.isEmpty(session)
    val isGreyTheme: Boolean
        get() = theme == "grey"

    init {
        //从本地存储取出信息并初始化
        val context: Context = AppController.instance
        session = PrefsHelper.getString(context, "session") ?: session
        username = PrefsHelper.getString(context, "username") ?: username
        avatar = PrefsHelper.getString(context, "avatar") ?: avatar
        // Today's date as eight digits, year then month then day, fixed at construction and never
        // refreshed.
        date = SimpleDateFormat(
            "yyyyMMdd",
            Locale.CHINA
        ).format(Date())
        voiceId = PrefsHelper.getIntWithDefault(context, "voiceId", 1)
        recommendId = PrefsHelper.getIntWithDefault(context, "recommendId", 2)
        testMode = PrefsHelper.getBoolean(context, "testMode", false)
        uuid = PrefsHelper.getString(context, "UUID") ?: uuid
        // A UUID is created only when none is stored, then saved so later sessions reuse it.
        if (TextUtils.isEmpty(uuid)) {
            uuid = DeviceInfo.generateUuid()
            PrefsHelper.putString(context, "UUID", uuid)
        }
        theme = PrefsHelper.getString(context, "theme") ?: theme
    }

    /**
     * With a null context the fields change in memory only, so the next construction restores the
     * stored values.
     */
    public fun login(context: Context?, session: String, username: String, avatar: String) {
        this.username = username
        this.session = session
        this.avatar = avatar
        context?.let {
            PrefsHelper.putString(it, "username", username)
            PrefsHelper.putString(it, "session", session)
            PrefsHelper.putString(it, "avatar", avatar)
        }
    }

    fun logout(context: Context?) {
        session = ""
        username = ""
        avatar = ""
        context?.let {
            PrefsHelper.putString(it, "username", "")
            PrefsHelper.putString(it, "session", "")
            PrefsHelper.putString(it, "avatar", "")
        }
    }

    fun applyTheme(newTheme: String) {
        this.theme = newTheme
        PrefsHelper.putString(AppController.instance, "theme", newTheme)
    }
}
