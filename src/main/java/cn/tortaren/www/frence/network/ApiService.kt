/*
 * Declares the Retrofit endpoints the app calls on its backend, one method per server path,
 * grouped by prefix: app, pushMsg, favorite, liveProgram, detail, history, comment and navi. Each
 * method only builds a Call. Nothing is sent until the caller runs execute or enqueue, and the
 * reply is then decoded into the listed response type. Several response classes are imported under
 * aliases, so a name here such as FavoriteNumberResponse, HistoryResponse or SplashResponse refers
 * to a class with a different declared name.
 */
package cn.tortaren.www.frence.network

import cn.tortaren.www.frence.network.response.GetLiveChannelResponse
import cn.tortaren.www.frence.network.response.GetNavigateContentResponse
import cn.tortaren.www.frence.network.response.GetNavigateResponse
import cn.tortaren.www.frence.network.response.GetNewsResponse

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

import app.response.ColumnProgramResponse
import app.response.CommentListResponse
import app.response.CommentResponse
import app.response.DetailResponse
import app.response.FavoriteListResponse
import app.response.CheckFavoriteResponse as FavoriteNumberResponse
import app.response.FavoriteResponse
import app.response.AllHistoryResponse as HistoryResponse
import app.response.LaneResponse
import app.response.LikeNewsNumberResponse as LikeNumberResponse
import app.response.NotificationDataResponse as NotificationResponse
import app.response.ProgramResponse
import app.response.SearchResponse
import app.response.ServiceTimeResponse
import app.response.SplashDataResponse as SplashResponse
import app.response.ThemeResponse

/**
 * Every call is a POST whose request body is a RequestBody. The paths have no leading slash, so Retrofit
 * resolves them against the base URL's path.
 */
interface ApiService {

    /**
     * The Call return types are declared nullable, so Kotlin callers must null-check them before
     * executing; getTheme is the one method whose Call is declared non-null.
     */
    @POST("app/start")
    fun getSplashData(@Body body: RequestBody): Call<SplashResponse>?

    @POST("app/getDate")
    fun getServiceTime(@Body body: RequestBody): Call<ServiceTimeResponse>?

    @POST("app/getTheme")
    fun getTheme(@Body body: RequestBody): Call<ThemeResponse>

    /**
     * uploadHistory, likeNews, dingComment and postComment below all decode into the same
     * CommentResponse type, so changing that class changes the reply shape of all four write
     * calls.
     */
    @POST("pushMsg/msgList")
    fun getNotificationData(@Body body: RequestBody): Call<NotificationResponse>?

    @POST("favorite/favoriteList")
    fun getCollectionData(@Body body: RequestBody): Call<FavoriteListResponse>?

    @POST("liveProgram/liveProgram")
    fun getSchedule(@Body body: RequestBody): Call<ProgramResponse>?

    @POST("liveProgram/liveProgramList")
    fun getLiveChannel(@Body body: RequestBody): Call<GetLiveChannelResponse>?

    @POST("liveProgram/liveSectionList")
    fun getColumnProgram(@Body body: RequestBody): Call<ColumnProgramResponse>?

    @POST("detail/detailList")
    fun getLaneDetail(@Body body: RequestBody): Call<LaneResponse>?

    @POST("history/updateHistory")
    fun uploadHistory(@Body body: RequestBody): Call<CommentResponse>?

    @POST("history/historyList")
    fun getAllHistory(@Body body: RequestBody): Call<HistoryResponse>?

    @POST("comment/commentList")
    fun getComment(@Body body: RequestBody): Call<CommentListResponse>?

    @POST("favorite/favoriteNum")
    fun checkFavoriteNumber(@Body body: RequestBody): Call<FavoriteNumberResponse>?

    @POST("favorite/favorite")
    fun collectionAction(@Body body: RequestBody): Call<FavoriteResponse>?

    @POST("detail/detailInfo")
    fun getDetail(@Body body: RequestBody): Call<DetailResponse>?

    @POST("detail/praise")
    fun likeNews(@Body body: RequestBody): Call<CommentResponse>?

    @POST("detail/praiseNum")
    fun getLikeNewsNumber(@Body body: RequestBody): Call<LikeNumberResponse>?

    @POST("comment/addDing")
    fun dingComment(@Body body: RequestBody): Call<CommentResponse>?

    @POST("comment/addComment")
    fun postComment(@Body body: RequestBody): Call<CommentResponse>?

    @POST("detail/search")
    fun search(@Body body: RequestBody): Call<SearchResponse>?

    @POST("navi/naviList")
    fun getNavigate(@Body body: RequestBody): Call<GetNavigateResponse>?

    @POST("navi/naviLaneList")
    fun getNavigateContent(@Body body: RequestBody): Call<GetNavigateContentResponse>?

    @POST("navi/naviDetailList")
    fun getNews(@Body body: RequestBody): Call<GetNewsResponse>?
}
