package cn.tortaren.www.frence.network

import cn.tortaren.www.frence.network.response.GetLiveChannelResponse
import cn.tortaren.www.frence.network.response.GetNavigateContentResponse
import cn.tortaren.www.frence.network.response.GetNavigateResponse
import cn.tortaren.www.frence.network.response.GetNewsResponse

import ol.e0

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

import responses.ColumnProgramResponse
import responses.CommentListResponse
import responses.CommentResponse
import responses.DetailResponse
import responses.FavoriteListResponse
import responses.FavoriteNumberResponse
import responses.FavoriteResponse
import responses.HistoryResponse
import responses.LaneResponse
import responses.LikeNumberResponse
import responses.NotificationResponse
import responses.ProgramResponse
import responses.SearchResponse
import responses.ServiceTimeResponse
import responses.SplashResponse
import responses.ThemeResponse

/**
 * Every call is a POST whose request body is an e0. The paths have no leading slash, so Retrofit
 * resolves them against the base URL's path.
 */
interface ApiService {

    /**
     * The return type is nullable Call. Callers must null-check it, except for getTheme, which is
     * declared non-null.
     */
    @POST("app/start")
    fun getSplashData(@Body body: e0): Call<SplashResponse>?

    @POST("app/getDate")
    fun getServiceTime(@Body body: e0): Call<ServiceTimeResponse>?

    @POST("app/getTheme")
    fun getTheme(@Body body: e0): Call<ThemeResponse>

    /**
     * History upload, like, ding and add-comment all decode into CommentResponse. Changing that
     * class affects all four endpoints.
     */
    @POST("pushMsg/msgList")
    fun getNotificationData(@Body body: e0): Call<NotificationResponse>?

    @POST("favorite/favoriteList")
    fun getCollectionData(@Body body: e0): Call<FavoriteListResponse>?

    @POST("liveProgram/liveProgram")
    fun getSchedule(@Body body: e0): Call<ProgramResponse>?

    @POST("liveProgram/liveProgramList")
    fun getLiveChannel(@Body body: e0): Call<GetLiveChannelResponse>?

    @POST("liveProgram/liveSectionList")
    fun getColumnProgram(@Body body: e0): Call<ColumnProgramResponse>?

    @POST("detail/detailList")
    fun getLaneDetail(@Body body: e0): Call<LaneResponse>?

    @POST("history/updateHistory")
    fun uploadHistory(@Body body: e0): Call<CommentResponse>?

    @POST("history/historyList")
    fun getAllHistory(@Body body: e0): Call<HistoryResponse>?

    @POST("comment/commentList")
    fun getComment(@Body body: e0): Call<CommentListResponse>?

    @POST("favorite/favoriteNum")
    fun checkFavoriteNumber(@Body body: e0): Call<FavoriteNumberResponse>?

    @POST("favorite/favorite")
    fun collectionAction(@Body body: e0): Call<FavoriteResponse>?

    @POST("detail/detailInfo")
    fun getDetail(@Body body: e0): Call<DetailResponse>?

    @POST("detail/praise")
    fun likeNews(@Body body: e0): Call<CommentResponse>?

    @POST("detail/praiseNum")
    fun getLikeNewsNumber(@Body body: e0): Call<LikeNumberResponse>?

    @POST("comment/addDing")
    fun dingComment(@Body body: e0): Call<CommentResponse>?

    @POST("comment/addComment")
    fun postComment(@Body body: e0): Call<CommentResponse>?

    @POST("detail/search")
    fun search(@Body body: e0): Call<SearchResponse>?

    @POST("navi/naviList")
    fun getNavigate(@Body body: e0): Call<GetNavigateResponse>?

    @POST("navi/naviLaneList")
    fun getNavigateContent(@Body body: e0): Call<GetNavigateContentResponse>?

    @POST("navi/naviDetailList")
    fun getNews(@Body body: e0): Call<GetNewsResponse>?
}
