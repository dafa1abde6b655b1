/*
 * Wraps a Retrofit service in one method per server call, each building a JSON body and reporting
 * back asynchronously through a ResultCallback. Most methods put their arguments in a "data" map
 * and add the session, os, date, systemVersion and version fields. Most also add a "sign" that
 * SignUtil computes from the date field and that data map, and Gson then turns the whole map into
 * the request body. Each enqueued call gets a small adapter class that forwards Retrofit's
 * onResponse or onFailure to the caller's ResultCallback. setUserSession must run before any
 * request method, and a successful getServiceTime replaces the locally formatted date field with
 * the server's value for later signs.
 */
package app.api

import app.callback.ResultCallback
import app.model.UserSession
import app.request.HistoryItems
import app.request.HistoryRequest
import app.response.AllHistoryResponse
import app.response.CheckFavoriteResponse
import app.response.ColumnProgramResponse
import app.response.CommentListResponse
import app.response.CommentResponse
import app.response.DetailResponse
import app.response.FavoriteListResponse
import app.response.FavoriteResponse
import app.response.LaneResponse
import app.response.LikeNewsNumberResponse
import app.response.NotificationDataResponse
import app.response.ProgramResponse
import app.response.SearchResponse
import app.response.ServiceTimeResponse
import app.response.SplashDataResponse
import app.response.ThemeResponse
import app.util.DeviceInfo
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.network.ApiService
import cn.tortaren.www.frence.network.response.GetLiveChannelResponse
import cn.tortaren.www.frence.network.response.GetNavigateContentResponse
import cn.tortaren.www.frence.network.response.GetNavigateResponse
import cn.tortaren.www.frence.network.response.GetNewsResponse
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One instance owns one OkHttp client and one ApiService. The date field is written from a
 * Retrofit callback in getServiceTime and read by every method that adds a sign.
 */
class NewsApiClient {

    /**
     * Created once in init from the Retrofit instance; every request method sends its body through
     * it.
     */
    private val apiService: ApiService
    /**
     * Serializes each envelope map, or the HistoryRequest object in uploadHistory, into the JSON
     * string that becomes the request body. Since the envelopes are HashMaps, keys come out in the
     * map's iteration order, not in the order they were put.
     */
    private val gson : Gson
    // 签名所用的日期：初始为本地日期，获取服务器时间后更新
    var date : String = ""
    /**
     * Must be set with setUserSession before any request method runs. Every method reads it,
     * including getServiceTime, getSplashData and getTheme. Reading an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userSession : UserSession

    companion object {
        const val ALTERNATE_BASE_URL = "https://api-alt.example/"
        /**
         * Passed to Retrofit as the base URL when the system property app.contentBaseUrl is not
         * set. Retrofit rejects a base URL that does not end with a slash.
         */
        const val APP_INTERFACE_URL = "https://api.example/"
        const val APP_INTERFACE_FALLBACK_URL = "https://api.example/"
    }

    init {
        // Formats the device's current day as eight digits, four for the year and two each for
        // month and day, in the default time zone. This is the value signs use until
        // getServiceTime replaces it.
        val format = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        date = format.format(Date())

        // The three timeouts are 20 seconds each, so a stalled connect, read or write ends in the
        // callback's onFailure after at most that long per phase. retryOnConnectionFailure lets
        // OkHttp retry some connection failures on its own before reporting them.
        val client = OkHttpClient.Builder()
            .addInterceptor(ForwardInterceptor())
            .retryOnConnectionFailure(true)
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build()

        // The Gson converter parses response bodies into the response types named by ApiService.
        // The RxJava2 adapter lets ApiService declare RxJava2 return types as well, while every
        // method here uses Call and enqueue. The system property wins over the default base URL
        // when present.
        val retrofit = Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(System.getProperty("app.contentBaseUrl", APP_INTERFACE_URL))
            .build()
        // retrofit.create builds the ApiService implementation from the interface's annotations,
        // and the client and converter set above apply to every call it makes.
        apiService = retrofit.create(ApiService::class.java)

        gson = Gson()

    }

    /**
     * 查询收藏数量
     */
    fun checkFavoriteNumber(callback : ResultCallback<CheckFavoriteResponse>) {
        // Unlike the signed methods, the fields sit at the top level with no data map and no sign,
        // so session is the only value that ties the query to a user.
        val jsonMap: MutableMap<String, Any> = HashMap()
        jsonMap["session"] = userSession.session
        jsonMap["os"] = 0
        jsonMap["date"] = userSession.date
        jsonMap["systemVersion"] = DeviceInfo.osVersion
        jsonMap["version"] = DeviceInfo.appVersionName
        val gsonString = gson.toJson(jsonMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        // If ApiService returns null, the safe call skips enqueue, nothing is sent and the
        // callback never runs. Otherwise the request runs asynchronously and this method returns
        // before any result arrives.
        apiService.checkFavoriteNumber(requestBody)?.enqueue(CheckFavoriteCallback(callback))
    }

    /**
     * 投票
     */
    fun likeNews(id: Int, type: Int, op : Int, callback : ResultCallback<CommentResponse>) {
        // id, type and opType are both the payload and the whole input to the sign, so adding or
        // renaming a key here also changes the signature the server checks.
        val dataMap = HashMap<String, Any>()
        dataMap["id"] = id
        dataMap["type"] = type
        dataMap["opType"] = op
        val jsonMap = HashMap<String, Any>()
        jsonMap["data"] = dataMap
        jsonMap["session"] = userSession.session
        jsonMap["os"] = 0
        jsonMap["date"] = userSession.date
        jsonMap["systemVersion"] = DeviceInfo.osVersion
        jsonMap["version"] = DeviceInfo.appVersionName
        // The sign uses this client's date field, which may be the server date from
        // getServiceTime, while the envelope's date comes from userSession.date. The two values
        // are not kept in step and can differ.
        jsonMap["sign"] = SignUtil.instance.sign(date, dataMap)
        val gsonString = gson.toJson(jsonMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        // LikeNewsCallback passes the parsed CommentResponse, or null, to onSuccess, and passes
        // network failures to onError.
        apiService.likeNews(requestBody)?.enqueue(LikeNewsCallback(callback))

    }

    /**
     * 给评论点赞
     */
    fun likeComment(newsId: Int, commentId: Int, callback: ResultCallback<CommentResponse>) {
        // When not logged in, no request is built. The callback's onError runs at once on the
        // calling thread with the message "require login".
        if (userSession.isLoggedIn) {
            // Built only after the login check above, so a logged-out call costs no request and no
            // sign.
            val dataMap = HashMap<String, Any>()
            dataMap["newsId"] = newsId
            dataMap["commentId"] = commentId
            val jsonMap = HashMap<String, Any>()
            jsonMap["data"] = dataMap
            jsonMap["session"] = userSession.session
            jsonMap["os"] = 0
            jsonMap["date"] = userSession.date
            jsonMap["systemVersion"] = DeviceInfo.osVersion
            jsonMap["version"] = DeviceInfo.appVersionName
            jsonMap["sign"] = SignUtil.instance.sign(date, dataMap)
            val gsonString = gson.toJson(jsonMap)
            val requestBody =
                gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
            // The request goes through the service's dingComment method, and CommentLikeCallback
            // forwards its outcome.
            apiService.dingComment(requestBody)?.enqueue(CommentLikeCallback(callback))
        } else {
            callback.onError(Throwable("require login"))
        }
    }

    /**
     * 新闻收藏
     */
    fun collectionAction(type: Int, id: Int, callback: ResultCallback<FavoriteResponse>) {
        // There is no login check here, unlike likeComment and postComment, so whatever session
        // userSession holds is sent as is.
        val dataMap = HashMap<String, Any>()
        dataMap["id"] = id
        dataMap["type"] = type
        val jsonMap = HashMap<String, Any>()
        jsonMap["data"] = dataMap
        jsonMap["session"] = userSession.session
        jsonMap["os"] = 0
        jsonMap["date"] = userSession.date
        jsonMap["systemVersion"] = DeviceInfo.osVersion
        jsonMap["version"] = DeviceInfo.appVersionName
        jsonMap["sign"] = SignUtil.instance.sign(date, dataMap)
        val gsonString = gson.toJson(jsonMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        // CollectionActionCallback forwards the FavoriteResponse, or null for an empty or failed
        // HTTP reply, to onSuccess.
        apiService.collectionAction(requestBody)?.enqueue(CollectionActionCallback(callback))
    }

    /**
     * 获取全部历史
     */
    fun getAllHistory(callback: ResultCallback<AllHistoryResponse>) {
        // The data map stays empty and no sign is added, so the body carries an empty object under
        // "data" next to the common fields.
        val dataMap = HashMap<String, Any>()
        val jsonMap = HashMap<String, Any>()
        jsonMap["data"] = dataMap
        jsonMap["session"] = userSession.session
        jsonMap["os"] = 0
        jsonMap["date"] = userSession.date
        jsonMap["systemVersion"] = DeviceInfo.osVersion
        jsonMap["version"] = DeviceInfo.appVersionName
        val gsonString = gson.toJson(jsonMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        apiService.getAllHistory(requestBody)?.enqueue(AllHistoryCallback(callback))
    }

    /**
     * 获取收藏数据
     */
    fun getCollectionData(type: Int?, page: Int, callback: ResultCallback<FavoriteListResponse>) {
        // The page number goes into data unchanged; this class keeps no paging state, so callers
        // track which page comes next.
        val dataMap = HashMap<String, Any>()
        dataMap["page"] = page
        // A null type leaves the key out of both the data map and the sign input, rather than
        // sending a null value. For example, type null with page 2 sends data with page alone.
        type?.let { dataMap.put("type", it) }
        val jsonMap = HashMap<String, Any>()
        jsonMap["data"] = dataMap
        jsonMap["session"] = userSession.session
        jsonMap["os"] = 0
        jsonMap["date"] = userSession.date
        jsonMap["systemVersion"] = DeviceInfo.osVersion
        jsonMap["version"] = DeviceInfo.appVersionName
        jsonMap["sign"] = SignUtil.instance.sign(date, dataMap)
        val gsonString = gson.toJson(jsonMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        apiService.getCollectionData(requestBody)?.enqueue(CollectionDataCallback(callback))
    }

    /**
     * 获取栏目节目列表分页
     */
    fun getColumnProgram(id: Int, page: Int, callback: ResultCallback<ColumnProgramResponse>) {
        // Both id and page enter the sign; as with getCollectionData, the caller supplies each
        // page number.
        val dataMap = HashMap<String, Any>()
        dataMap["id"] = id
        dataMap["page"] = page
        val jsonMap = HashMap<String, Any>()
        jsonMap["data"] = dataMap
        jsonMap["session"] = userSession.session
        jsonMap["os"] = 0
        jsonMap["date"] = userSession.date
        jsonMap["systemVersion"] = DeviceInfo.osVersion
        jsonMap["version"] = DeviceInfo.appVersionName
        jsonMap["sign"] = SignUtil.instance.sign(date, dataMap)
        val gsonString = gson.toJson(jsonMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        apiService.getColumnProgram(requestBody)?.enqueue(ColumnProgramCallback(callback))
    }

    /**
     * 获取该文章内容评论列表
     */
    fun getComment(id: Int, callback: ResultCallback<CommentListResponse>) {
        val dataMap = HashMap<String, Any>()
        // Every value here is a string: id is converted with toString, and type and page are fixed
        // at "1". Each call therefore asks for the same first page for the given id, and the sign
        // is computed over these string values, not over numbers.
        dataMap["id"] = id.toString()
        dataMap["type"] = "1"
        dataMap["page"] = "1"
        val jsonMap = HashMap<String, Any>()
        jsonMap["data"] = dataMap
        jsonMap["session"] = userSession.session
        jsonMap["os"] = 0
        jsonMap["date"] = userSession.date
        jsonMap["systemVersion"] = DeviceInfo.osVersion
        jsonMap["version"] = DeviceInfo.appVersionName
        jsonMap["sign"] = SignUtil.instance.sign(date, dataMap)
        val gsonString = gson.toJson(jsonMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        apiService.getComment(requestBody)?.enqueue(CommentCallback(callback))
    }

    /**
     * 获取新闻详情
     */
    fun getDetail(id: Int, callback: ResultCallback<DetailResponse>) {
        // Only the id is sent and signed; the reply arrives as a DetailResponse through
        // DetailCallback.
        val dataMap = HashMap<String, Any>()
        dataMap["id"] = id
        val jsonMap = HashMap<String, Any>()
        jsonMap["data"] = dataMap
        jsonMap["session"] = userSession.session
        jsonMap["os"] = 0
        jsonMap["date"] = userSession.date
        jsonMap["systemVersion"] = DeviceInfo.osVersion
        jsonMap["version"] = DeviceInfo.appVersionName
        jsonMap["sign"] = SignUtil.instance.sign(date, dataMap)
        val gsonString = gson.toJson(jsonMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        apiService.getDetail(requestBody)?.enqueue(DetailCallback(callback))
    }

    /**
     * 获取分类详情
     */
    fun getLaneDetail(id: Int, type: Int, page: Int, callback: ResultCallback<LaneResponse>) {
        // id, type and page all enter the data map and the sign, in that set; the server reply
        // comes back as a LaneResponse.
        val dataMap = HashMap<String, Any>()
        dataMap["id"] = id
        dataMap["type"] = type
        dataMap["page"] = page
        val jsonMap = HashMap<String, Any>()
        jsonMap["data"] = dataMap
        jsonMap["session"] = userSession.session
        jsonMap["os"] = 0
        jsonMap["date"] = userSession.date
        jsonMap["systemVersion"] = DeviceInfo.osVersion
        jsonMap["version"] = DeviceInfo.appVersionName
        jsonMap["sign"] = SignUtil.instance.sign(date, dataMap)
        val gsonString = gson.toJson(jsonMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        apiService.getLaneDetail(requestBody)?.enqueue(LaneDetailCallback(callback))
    }

    /**
     * 获取某篇文章点赞个数
     */
    fun getLikeNewsNumber(newsId: Int, type: Int, callback: ResultCallback<LikeNewsNumberResponse>) {
        // The key is "newsId", not "id" as in likeNews, even though both calls refer to a news
        // item.
        val dataMap = HashMap<String, Any>()
        dataMap["newsId"] = newsId
        dataMap["type"] = type
        val jsonMap = HashMap<String, Any>()
        jsonMap["data"] = dataMap
        jsonMap["session"] = userSession.session
        jsonMap["os"] = 0
        jsonMap["date"] = userSession.date
        jsonMap["systemVersion"] = DeviceInfo.osVersion
        jsonMap["version"] = DeviceInfo.appVersionName
        jsonMap["sign"] = SignUtil.instance.sign(date, dataMap)
        val gsonString = gson.toJson(jsonMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        apiService.getLikeNewsNumber(requestBody)?.enqueue(LikeNewsNumberCallback(callback))
    }

    /**
     * 获取直播频道
     */
    fun getLiveChannel(type: Int, callback: ResultCallback<GetLiveChannelResponse>) {
        // type is the only data field and the only input to the sign.
        val dataMap = HashMap<String, Any>()
        dataMap["type"] = type
        val jsonMap = HashMap<String, Any>()
        jsonMap["data"] = dataMap
        jsonMap["session"] = userSession.session
        jsonMap["os"] = 0
        jsonMap["date"] = userSession.date
        jsonMap["systemVersion"] = DeviceInfo.osVersion
        jsonMap["version"] = DeviceInfo.appVersionName
        jsonMap["sign"] = SignUtil.instance.sign(date, dataMap)
        val gsonString = gson.toJson(jsonMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        apiService.getLiveChannel(requestBody)?.enqueue(LiveChannelCallback(callback))
    }

    /**
     * 根据id获取导航内容
     */
    fun getNavigateContent(id: Int, callback: ResultCallback<GetNavigateContentResponse>) {
        // Same envelope as getDetail with a different endpoint and response type.
        val dataMap = HashMap<String, Any>()
        dataMap["id"] = id
        val jsonMap = HashMap<String, Any>()
        jsonMap["data"] = dataMap
        jsonMap["session"] = userSession.session
        jsonMap["os"] = 0
        jsonMap["date"] = userSession.date
        jsonMap["systemVersion"] = DeviceInfo.osVersion
        jsonMap["version"] = DeviceInfo.appVersionName
        jsonMap["sign"] = SignUtil.instance.sign(date, dataMap)
        val gsonString = gson.toJson(jsonMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        apiService.getNavigateContent(requestBody)?.enqueue(NavigateContentCallback(callback))
    }

    /**
     * 按层级获取导航
     */
    fun getNavigate(level: Int, id: Int, callback: ResultCallback<GetNavigateResponse>) {
        // level and id are both sent and signed; this method applies no range check to either.
        val dataMap = HashMap<String, Any>()
        dataMap["level"] = level
        dataMap["id"] = id
        val jsonMap = HashMap<String, Any>()
        jsonMap["data"] = dataMap
        jsonMap["session"] = userSession.session
        jsonMap["os"] = 0
        jsonMap["date"] = userSession.date
        jsonMap["systemVersion"] = DeviceInfo.osVersion
        jsonMap["version"] = DeviceInfo.appVersionName
        jsonMap["sign"] = SignUtil.instance.sign(date, dataMap)
        val gsonString = gson.toJson(jsonMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        apiService.getNavigate(requestBody)?.enqueue(NavigateCallback(callback))
    }

    /**
     * 取得新闻内容
     */
    fun getNews(id: Int, page: Int, callback: ResultCallback<GetNewsResponse>) {
        // id selects the content and page the slice of it; both go into data and the sign.
        val dataMap = HashMap<String, Any>()
        dataMap["id"] = id
        dataMap["page"] = page
        val jsonMap = HashMap<String, Any>()
        jsonMap["data"] = dataMap
        jsonMap["session"] = userSession.session
        jsonMap["os"] = 0
        jsonMap["date"] = userSession.date
        jsonMap["systemVersion"] = DeviceInfo.osVersion
        jsonMap["version"] = DeviceInfo.appVersionName
        jsonMap["sign"] = SignUtil.instance.sign(date, dataMap)
        val gsonString = gson.toJson(jsonMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        apiService.getNews(requestBody)?.enqueue(NewsCallback(callback))
    }

    /**
     * 获取通知数据
     */
    fun getNotificationData(page: Int, callback: ResultCallback<NotificationDataResponse>) {
        // page is the only data field; no id is sent, so the server picks the notifications by the
        // session.
        val dataMap = HashMap<String, Any>()
        dataMap["page"] = page
        val jsonMap = HashMap<String, Any>()
        jsonMap["data"] = dataMap
        jsonMap["session"] = userSession.session
        jsonMap["os"] = 0
        jsonMap["date"] = userSession.date
        jsonMap["systemVersion"] = DeviceInfo.osVersion
        jsonMap["version"] = DeviceInfo.appVersionName
        jsonMap["sign"] = SignUtil.instance.sign(date, dataMap)
        val gsonString = gson.toJson(jsonMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        apiService.getNotificationData(requestBody)?.enqueue(NotificationDataCallback(callback))
    }

    /**
     * 获取某日的节目单
     */
    fun getSchedule(id: Int, date: String, callback: ResultCallback<ProgramResponse>) {
        // The date parameter goes into data unchanged as the requested day. Inside this method it
        // shadows the date field of the same name.
        val dataMap = HashMap<String, Any>()
        dataMap["id"] = id
        dataMap["date"] = date
        val jsonMap = HashMap<String, Any>()
        jsonMap["data"] = dataMap
        jsonMap["session"] = userSession.session
        jsonMap["os"] = 0
        jsonMap["date"] = userSession.date
        jsonMap["systemVersion"] = DeviceInfo.osVersion
        jsonMap["version"] = DeviceInfo.appVersionName
        // this.date is required here: a bare date would be the parameter, and the sign would then
        // use the requested day instead of this client's sign date.
        jsonMap["sign"] = SignUtil.instance.sign(this.date, dataMap)
        val gsonString = gson.toJson(jsonMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        apiService.getSchedule(requestBody)?.enqueue(ScheduleCallback(callback))
    }

    /**
     * 获取服务器时间
     */
    fun getServiceTime() {
        // Asks for the server time in the same yyyyMMdd pattern that init uses, so the reply can
        // replace the date field without any conversion.
        val dataMap = HashMap<String, Any>()
        dataMap["format"] = "yyyyMMdd"
        val jsonMap = HashMap<String, Any>()
        jsonMap["data"] = dataMap
        // No session and no sign are sent, so this can run before login. userSession.date is still
        // read, so setUserSession must already have been called.
        jsonMap["os"] = 0
        jsonMap["date"] = userSession.date
        jsonMap["systemVersion"] = DeviceInfo.osVersion
        jsonMap["version"] = DeviceInfo.appVersionName
        val gsonString = gson.toJson(jsonMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        // An inline callback is used because the result only updates the date field; no
        // ResultCallback is taken, so callers are not told when the update lands.
        apiService.getServiceTime(requestBody)?.enqueue(object : Callback<ServiceTimeResponse> {
            override fun onResponse(
                call: Call<ServiceTimeResponse>, response: Response<ServiceTimeResponse>
            ) {
                // A null body, as Retrofit gives for a non-2xx status, or null data leaves date
                // unchanged. Requests enqueued before this reply arrives still sign with the
                // earlier value.
                response.body()?.data?.let {
                    date = it.time
                }
            }

            // A network failure is ignored, so date keeps the local value set in init.
            override fun onFailure(call: Call<ServiceTimeResponse>, t: Throwable) {
            }
        })
    }

    /**
     * 获取启动图数据
     */
    fun getSplashData(width: Int, height: Int, callback: ResultCallback<SplashDataResponse>) {
        // width and height go into data and into the sign. No session is sent, but userSession
        // must still be set because its date is read.
        val dataMap = HashMap<String, Any>()
        dataMap["width"] = width
        dataMap["height"] = height
        val jsonMap = HashMap<String, Any>()
        jsonMap["data"] = dataMap
        jsonMap["os"] = 0
        jsonMap["date"] = userSession.date
        jsonMap["systemVersion"] = DeviceInfo.osVersion
        jsonMap["version"] = DeviceInfo.appVersionName
        jsonMap["sign"] = SignUtil.instance.sign(date, dataMap)
        val gsonString = gson.toJson(jsonMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        apiService.getSplashData(requestBody)?.enqueue(SplashDataCallback(callback))
    }

    /**
     * 获取主题
     */
    fun getTheme(callback: ResultCallback<ThemeResponse>) {
        // No data wrapper, no session and no sign: these four common fields are the whole body,
        // sent as a flat object.
        val dataMap = HashMap<String, Any>()
        dataMap["os"] = 0
        dataMap["date"] = userSession.date
        dataMap["systemVersion"] = DeviceInfo.osVersion
        dataMap["version"] = DeviceInfo.appVersionName
        val gsonString = gson.toJson(dataMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        apiService.getTheme(requestBody).enqueue(ThemeCallback(callback))
    }

    /**
     * 发表评论
     */
    fun postComment(id: Int, title: String, content: String, callback: ResultCallback<CommentResponse>) {
        // Gated on login in the same way as likeComment: when not logged in, onError receives
        // "require login" on the calling thread and no request is built.
        if (userSession.isLoggedIn) {
            val dataMap = HashMap<String, Any>()
            // id is sent as a string, as in getComment, and title and content go in as given, so
            // all three enter the sign.
            dataMap["id"] = id.toString()
            dataMap["title"] = title
            dataMap["content"] = content
            val jsonMap = HashMap<String, Any>()
            jsonMap["data"] = dataMap
            jsonMap["session"] = userSession.session
            jsonMap["os"] = 0
            jsonMap["date"] = userSession.date
            jsonMap["systemVersion"] = DeviceInfo.osVersion
            jsonMap["version"] = DeviceInfo.appVersionName
            jsonMap["sign"] = SignUtil.instance.sign(date, dataMap)
            val gsonString = gson.toJson(jsonMap)
            val requestBody =
                gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
            apiService.postComment(requestBody)?.enqueue(PostCommentCallback(callback))
        } else {
            callback.onError(Throwable("require login"))
        }
    }

    /**
     * 搜索
     */
    fun search(keyword: String, callback: ResultCallback<SearchResponse>) {
        // keyword is sent and signed exactly as given; this method does not trim it or reject an
        // empty string.
        val dataMap = HashMap<String, Any>()
        dataMap["keyword"] = keyword
        val jsonMap = HashMap<String, Any>()
        jsonMap["data"] = dataMap
        jsonMap["session"] = userSession.session
        jsonMap["os"] = 0
        jsonMap["date"] = userSession.date
        jsonMap["systemVersion"] = DeviceInfo.osVersion
        jsonMap["version"] = DeviceInfo.appVersionName
        jsonMap["sign"] = SignUtil.instance.sign(date, dataMap)
        val gsonString = gson.toJson(jsonMap)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        apiService.search(requestBody)?.enqueue(SearchCallback(callback))
    }

    /**
     * 上传浏览历史
     */
    fun uploadHistory(items: List<ContentItem>) {
        // The body is whatever HistoryRequest serializes from userSession and these items. No sign
        // is added, and the result is never reported to the caller.
        val historyItems = HistoryItems().apply { this.items = items }
        // HistoryRequest is built from the session object itself rather than from the envelope
        // fields the other methods copy one by one.
        val request = HistoryRequest(userSession).apply { history = historyItems }
        val gsonString = gson.toJson(request)
        val requestBody =
            gsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        // UploadHistoryCallback has empty handlers, so both success and failure end here.
        apiService.uploadHistory(requestBody)?.enqueue(UploadHistoryCallback())
    }

    /**
     * Replaces the session for every later request. Requests already enqueued keep the body built
     * from the previous session, since each body is serialized when its method runs.
     */
    fun setUserSession(session: UserSession) {
        userSession = session
    }

    /**
     * Hands each request to the next link of the chain unchanged and returns its response. It is
     * the one application interceptor that init adds to the client.
     */
    inner class ForwardInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            return chain.proceed(chain.request())
        }
    }

    /**
     * Turns Retrofit's two outcomes into ResultCallback calls. Retrofit's response.body() is null
     * for a non-2xx status, so HTTP errors arrive at onSuccess with null rather than at onError,
     * and callers have to null-check.
     */
    class CheckFavoriteCallback(val callback: ResultCallback<CheckFavoriteResponse>) :
        Callback<CheckFavoriteResponse> {
        override fun onResponse(
            call: Call<CheckFavoriteResponse>, response: Response<CheckFavoriteResponse>
        ) {
            callback.onSuccess(response.body())
        }

        /**
         * onFailure covers network errors, timeouts and failures to convert the body; the
         * Throwable is passed on untouched.
         */
        override fun onFailure(call: Call<CheckFavoriteResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves likeNews with the same forwarding as CheckFavoriteCallback.
     */
    class LikeNewsCallback(val callback: ResultCallback<CommentResponse>) :
        Callback<CommentResponse> {
        override fun onResponse(
            call: Call<CommentResponse>, response: Response<CommentResponse>
        ) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<CommentResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves likeComment. It has the same shape as LikeNewsCallback but stays a separate class, so
     * each endpoint can change its handling alone.
     */
    class CommentLikeCallback(val callback: ResultCallback<CommentResponse>) :
        Callback<CommentResponse> {
        override fun onResponse(
            call: Call<CommentResponse>, response: Response<CommentResponse>
        ) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<CommentResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves collectionAction; a FavoriteResponse or null reaches onSuccess.
     */
    class CollectionActionCallback(val callback: ResultCallback<FavoriteResponse>) :
        Callback<FavoriteResponse> {
        override fun onResponse(
            call: Call<FavoriteResponse>, response: Response<FavoriteResponse>
        ) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<FavoriteResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves getAllHistory with the same two-way forwarding.
     */
    class AllHistoryCallback(val callback: ResultCallback<AllHistoryResponse>) :
        Callback<AllHistoryResponse> {
        override fun onResponse(
            call: Call<AllHistoryResponse>, response: Response<AllHistoryResponse>
        ) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<AllHistoryResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves getCollectionData for every page requested, one instance per call.
     */
    class CollectionDataCallback(val callback: ResultCallback<FavoriteListResponse>) :
        Callback<FavoriteListResponse> {
        override fun onResponse(
            call: Call<FavoriteListResponse>, response: Response<FavoriteListResponse>
        ) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<FavoriteListResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves getColumnProgram; each page request gets its own instance.
     */
    class ColumnProgramCallback(val callback: ResultCallback<ColumnProgramResponse>) :
        Callback<ColumnProgramResponse> {
        override fun onResponse(
            call: Call<ColumnProgramResponse>, response: Response<ColumnProgramResponse>
        ) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<ColumnProgramResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves getComment; the parsed CommentListResponse, or null, goes to onSuccess.
     */
    class CommentCallback(val callback: ResultCallback<CommentListResponse>) :
        Callback<CommentListResponse> {
        override fun onResponse(
            call: Call<CommentListResponse>, response: Response<CommentListResponse>
        ) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<CommentListResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves getDetail with the same forwarding.
     */
    class DetailCallback(val callback: ResultCallback<DetailResponse>) : Callback<DetailResponse> {
        override fun onResponse(call: Call<DetailResponse>, response: Response<DetailResponse>) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<DetailResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves getLaneDetail with the same forwarding.
     */
    class LaneDetailCallback(val callback: ResultCallback<LaneResponse>) : Callback<LaneResponse> {
        override fun onResponse(call: Call<LaneResponse>, response: Response<LaneResponse>) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<LaneResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves getLikeNewsNumber with the same forwarding.
     */
    class LikeNewsNumberCallback(val callback: ResultCallback<LikeNewsNumberResponse>) :
        Callback<LikeNewsNumberResponse> {
        override fun onResponse(
            call: Call<LikeNewsNumberResponse>, response: Response<LikeNewsNumberResponse>
        ) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<LikeNewsNumberResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves getLiveChannel with the same forwarding.
     */
    class LiveChannelCallback(val callback: ResultCallback<GetLiveChannelResponse>) :
        Callback<GetLiveChannelResponse> {
        override fun onResponse(
            call: Call<GetLiveChannelResponse>, response: Response<GetLiveChannelResponse>
        ) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<GetLiveChannelResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves getNavigateContent with the same forwarding.
     */
    class NavigateContentCallback(val callback: ResultCallback<GetNavigateContentResponse>) :
        Callback<GetNavigateContentResponse> {
        override fun onResponse(
            call: Call<GetNavigateContentResponse>, response: Response<GetNavigateContentResponse>
        ) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<GetNavigateContentResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves getNavigate with the same forwarding.
     */
    class NavigateCallback(val callback: ResultCallback<GetNavigateResponse>) :
        Callback<GetNavigateResponse> {
        override fun onResponse(
            call: Call<GetNavigateResponse>, response: Response<GetNavigateResponse>
        ) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<GetNavigateResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves getNews with the same forwarding.
     */
    class NewsCallback(val callback: ResultCallback<GetNewsResponse>) : Callback<GetNewsResponse> {
        override fun onResponse(call: Call<GetNewsResponse>, response: Response<GetNewsResponse>) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<GetNewsResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves getNotificationData with the same forwarding.
     */
    class NotificationDataCallback(val callback: ResultCallback<NotificationDataResponse>) :
        Callback<NotificationDataResponse> {
        override fun onResponse(
            call: Call<NotificationDataResponse>, response: Response<NotificationDataResponse>
        ) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<NotificationDataResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves getSchedule with the same forwarding.
     */
    class ScheduleCallback(val callback: ResultCallback<ProgramResponse>) :
        Callback<ProgramResponse> {
        override fun onResponse(
            call: Call<ProgramResponse>, response: Response<ProgramResponse>
        ) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<ProgramResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves getSplashData, the request sent without a session.
     */
    class SplashDataCallback(val callback: ResultCallback<SplashDataResponse>) :
        Callback<SplashDataResponse> {
        override fun onResponse(
            call: Call<SplashDataResponse>, response: Response<SplashDataResponse>
        ) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<SplashDataResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves getTheme, the request whose body has no data map.
     */
    class ThemeCallback(val callback: ResultCallback<ThemeResponse>) : Callback<ThemeResponse> {
        override fun onResponse(call: Call<ThemeResponse>, response: Response<ThemeResponse>) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<ThemeResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves postComment; it is reached only when the login check passed.
     */
    class PostCommentCallback(val callback: ResultCallback<CommentResponse>) :
        Callback<CommentResponse> {
        override fun onResponse(
            call: Call<CommentResponse>, response: Response<CommentResponse>
        ) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<CommentResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Serves search with the same forwarding.
     */
    class SearchCallback(val callback: ResultCallback<SearchResponse>) :
        Callback<SearchResponse> {
        override fun onResponse(
            call: Call<SearchResponse>, response: Response<SearchResponse>
        ) {
            callback.onSuccess(response.body())
        }

        override fun onFailure(call: Call<SearchResponse>, t: Throwable) {
            callback.onError(t)
        }
    }

    /**
     * Used only by uploadHistory and typed on CommentResponse. Both handlers have empty bodies, so
     * neither a reply nor a failure has any effect.
     */
    class UploadHistoryCallback : Callback<CommentResponse> {
        override fun onResponse(
            call: Call<CommentResponse>, response: Response<CommentResponse>
        ) {
        }

        override fun onFailure(call: Call<CommentResponse>, t: Throwable) {
        }
    }
}
