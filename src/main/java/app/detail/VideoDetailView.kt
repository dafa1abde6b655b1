/*
 * Drives a video detail screen: it binds the layout's views, loads the item's detail HTML into a
 * WebView, configures the GSY video player and handles the favorite, share and comment buttons.
 * bindViews must run first, since it fills every lateinit field and creates the WebView.
 * contentItem must be set before bindContent, because each content-dependent method returns early
 * without it. bindContent shows the item's known fields, requests the detail for showDetail, and
 * calls setupVideoPlayer, which records a watch and then refreshes the watching count. favorited
 * and favoriteId are shared state: seeded from the item, overwritten by the detail and toggled by
 * favorite clicks.
 */
package app.detail

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import app.api.NewsApiClient
import app.callback.ResultCallback

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.ui.fragment.CommentFragment
import cn.tortaren.www.frence.ui.view.CellVideoView
import cn.tortaren.www.frence.util.StatisticsUtil

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.FirebaseMessaging
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import dialog.PostCommentDialog

import app.response.CommentResponse
import app.response.DetailResponse
import app.response.FavoriteResponse
import app.response.LikeNewsNumberResponse as WatchingCountResponse

import app.feed.holder.VideoViewHolder

import app.model.DetailModel
import app.model.UserSession

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

/**
 * Serves as the one click listener for the share, favorite, comment-list and post-comment buttons;
 * the activity, API client and session are fixed at construction.
 */
class VideoDetailView(
    /**
     * 当前Activity
     */
    val activity: MainActivity,
    /**
     * 网络请求管理器
     */
    val networkManager: NewsApiClient,
    /**
     * 用户会话
     */
    val userSession: UserSession,
) : View.OnClickListener {

    /**
     * 在线观看人数文本
     */
    lateinit var textNumber: TextView

    /**
     * Web View容器
     */
    lateinit var webViewContainer: FrameLayout

    /**
     * 视频容器
     */
    lateinit var videoContainer: FrameLayout

    /**
     * 分享按钮
     */
    lateinit var buttonShare: ImageView

    /**
     * 收藏按钮
     */
    lateinit var buttonFavorite: ImageView

    /**
     * 评论按钮
     */
    lateinit var buttonComments: ImageView

    /**
     * 发表评论按钮
     */
    lateinit var buttonPostComment: TextView

    /**
     * 发表评论的对话框
     */
    lateinit var postCommentDialog: PostCommentDialog

    /**
     * 底部功能布局
     */
    lateinit var viewBottomFunction: ConstraintLayout

    /**
     * 视频播放器
     */
    lateinit var videoView: CellVideoView

    /**
     * 介绍用的Web View
     */
    var webView: WebView? = null

    /**
     * 全屏显示的ICustomView
     */
    var customView: View? = null

    /**
     * 正在播放的内容
     */
    var contentItem: ContentItem? = null

    /**
     * 当前是否已收藏
     */
    var favorited = false

    /**
     * 收藏记录的ID
     */
    var favoriteId: Int = 0

    /**
     * 视图
     */
    lateinit var wholeView: ConstraintLayout

    /**
     * 标题
     */
    lateinit var textTitle: TextView

    /**
     * 开始时间显示文本
     */
    lateinit var textTime: TextView

    /**
     * One client shared by the description WebView: certificate errors stop the load and show a
     * dialog, and navigation is only blocked for schemes other than http and https.
     */
    private val webViewClient: WebViewClient = object : WebViewClient() {

        /**
         * 证书错误时取消加载，并弹窗提示
         *
         * @param handler 处理请求
         * @param error   错误类型
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // The request is cancelled before the dialog is built, so the page is never shown for
            // that error; the dialog's OK button only dismisses it.
            handler?.cancel()
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            // A prefix is chosen by the primary error and the common not-loaded clause is appended
            // after it. For example, SSL_EXPIRED yields the expired sentence followed by that
            // clause, and a null error falls to the generic branch.
            var message: String = when (error?.getPrimaryError()) {
                SslError.SSL_UNTRUSTED -> "The certificate authority is not trusted, "
                SslError.SSL_IDMISMATCH -> "The certificate authority is not trusted,"
                SslError.SSL_NOTYETVALID -> "The certificate is not yet valid,"
                SslError.SSL_EXPIRED -> "The certificate has expired, "
                SslError.SSL_INVALID -> "A generic error occurred, "
                else -> "SSL errors, "
            }
            message += "so the page was not loaded."
            builder.setTitle("WARNING")
            builder.setMessage(message)
            builder.setPositiveButton("OK", null)
            val dialog = builder.create()
            dialog.show()
        }

        // Returning false lets the WebView load the URL itself, while true swallows it. A null,
        // empty, http: or https: URL loads; a mailto: or custom-scheme link is dropped and nothing
        // opens. startsWith is case-sensitive here, so a URL beginning HTTP: is also dropped.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // 屏蔽除http、https以外地址的跳转
            return if (url.isNullOrEmpty() || url.startsWith("http:") || url.startsWith("https:")) {
                // 非拦截状态，继续让WebView加载网页
                false
            } else {
                // 进行拦截处理，不进行后续的加载
                true
            }
        }
    }

    /**
     * 发表评论
     */
    private val commentListener = object : PostCommentDialog.OnSubmitListener {
        // Only an empty string is rejected with a toast, so whitespace-only text is still posted.
        // Statistics are recorded right after the request is sent, without waiting for
        // PostCommentCallback to report the server's answer.
        override fun onSubmit(commentContent: String) {
            if (TextUtils.isEmpty(commentContent)) {
                Toast.makeText(activity, R.string.empty_field, Toast.LENGTH_SHORT).show()
            } else {
                // With no current item, the submission is dropped silently, with no toast.
                val contentItem = contentItem ?: return
                networkManager.postComment(
                    contentItem.id,
                    contentItem.title,
                    commentContent,
                    PostCommentCallback(this@VideoDetailView)
                )
                // 记录统计
                StatisticsUtil.recordComment(activity, contentItem)
            }
        }
    }

    // 视频播放
    fun setupVideoPlayer() {
        // Returns until contentItem is set; otherwise builds player options from the item's url
        // and title and applies them to videoView.
        val content = contentItem ?: return
        GSYVideoOptionBuilder()
            .setIsTouchWiget(false)
            .setUrl(content.url)
            .setVideoTitle(content.title)
            .setCacheWithPlay(false)
            .setRotateViewAuto(true)
            .setShowFullAnimation(true)
            .setPlayTag(VideoViewHolder.TAG)
            .setNeedLockFull(false)
            .setLooping(true)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String?, vararg objects: Any) {
                    super.onPrepared(url, *objects)
                    // Shows the first extra argument passed by the library callback as the title
                    // text.
                    videoView.currentPlayer.titleTextView.text = objects[0].toString()
                }

                override fun onStartPrepared(url: String?, vararg objects: Any) {
                    super.onStartPrepared(url, *objects)
                    // Runs when preparation starts, ahead of onPrepared, so the sound icon and
                    // live mode are set while the stream is still loading.
                    videoView.updateSoundIcon()
                    videoView.enableLiveMode()
                }

                override fun onAutoComplete(url: String?, vararg objects: Any) {
                    super.onAutoComplete(url, *objects)
                    // Hides the activity's player controls when the library reports playback
                    // completion.
                    activity.hidePlayerControls()
                }
            })
            .build(videoView)

        // Hide title and back buttons
        videoView.currentPlayer.titleTextView.visibility = View.GONE
        videoView.backButton.visibility = View.GONE
        // The player's fullscreen button is rerouted through onFullscreenClick to enterFullscreen.
        videoView.fullscreenButton.setOnClickListener { onFullscreenClick(it) }
        // Uses the item's pic as the cover image, falling back to the placeholder mipmap.
        videoView.loadCoverUrl(content.pic, R.mipmap.placeholder)

        // Each setup with an item set records one more watch, so repeated bindContent calls record
        // repeatedly.
        recordWatch()
    }

    /**
     * 记录观看，完成后刷新观看人数
     */
    fun recordWatch() {
        // Success and failure both call loadWatchingCount, so the count refreshes even if
        // recording fails; the response body is ignored. reportPlayback calls the same likeNews
        // with 1 instead of 0 as the third argument.
        val content = contentItem ?: return
        networkManager.likeNews(
            content.id, 1, 0,
            object : ResultCallback<CommentResponse> {
                override fun onError(e: Throwable?) {
                    loadWatchingCount()
                }

                override fun onSuccess(response: CommentResponse?) {
                    loadWatchingCount()
                }
            }
        )
    }

    /**
     * After this, webView is null, so showDetail's load becomes a no-op until bindViews creates a
     * new WebView. It also releases every GSY player and then reports playback for the current
     * item.
     */
    fun releaseWebView() {
        webView?.destroy()
        webViewContainer.removeAllViews()
        webView = null

        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos()
        reportPlayback()
    }

    /**
     * Must run before any other method, because it assigns every lateinit view field and the
     * comment dialog, and it creates the only WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun bindViews(view: View) {
        // 绑定视图
        wholeView = view.findViewById(R.id.whole_view)
        textTitle = view.findViewById(R.id.textTitle)
        textTime = view.findViewById(R.id.textTime)
        buttonShare = view.findViewById(R.id.button_share)
        // All four action buttons share this object as listener; onClick tells them apart by
        // identity.
        buttonShare.setOnClickListener(this)
        buttonFavorite = view.findViewById(R.id.button_favorite)
        buttonFavorite.setOnClickListener(this)
        buttonComments = view.findViewById(R.id.button_comment)
        buttonComments.setOnClickListener(this)
        buttonPostComment = view.findViewById(R.id.button_post_comment)
        buttonPostComment.setOnClickListener(this)
        webViewContainer = view.findViewById(R.id.webViewContainer)
        videoContainer = view.findViewById(R.id.videoContainer)
        viewBottomFunction = view.findViewById(R.id.view_bottom_function)
        videoView = view.findViewById(R.id.videoView)
        textNumber = view.findViewById(R.id.textViewNum)

        // 创建并显示WebView
        webView = WebView(activity)
        // These settings apply to every page later loaded into this WebView, including the detail
        // HTML that showDetail writes.
        webView!!.settings?.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            setAppCacheEnabled(true)
            setCacheMode(WebSettings.LOAD_DEFAULT)
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            domStorageEnabled = true
        }
        webView!!.webViewClient = webViewClient
        webView!!.webChromeClient = object : WebChromeClient() {
            // HTML5 fullscreen moves the element's view into videoContainer, turns the screen
            // landscape and hides the bottom bar. onHideCustomView reverses each step and, on API
            // 30 and later, restores the decor fitting that setFullscreen turned off.
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                videoContainer.visibility = View.VISIBLE
                videoContainer.addView(view)
                customView = view
                // On API 30 and later this changes the activity window; below that, it sets flags
                // on this custom view.
                setFullscreen(view)

                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                viewBottomFunction.visibility = View.GONE
            }

            override fun onHideCustomView() {
                videoContainer.removeAllViews()
                videoContainer.visibility = View.GONE
                customView = null
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                viewBottomFunction.visibility = View.VISIBLE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    activity.window.setDecorFitsSystemWindows(true)
                }
            }
        }
        // Full width with wrapped height, so the container grows with the loaded content.
        webViewContainer.addView(
            webView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        )
        // Text submitted in the dialog goes to commentListener, which posts it for the current
        // item.
        postCommentDialog = PostCommentDialog(activity).apply {
            setOnSubmitListener(commentListener)
        }
    }

    /**
     * 设置全屏显示
     * @param view 当前的那个窗口
     */
    fun setFullscreen(view: View?) {
        // From API 30 (R), the view argument is ignored and the window is told not to fit system
        // windows. Older versions hide the status and navigation bars with sticky immersive flags
        // on the given view, and a null view leaves the UI unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.window.setDecorFitsSystemWindows(false)
        } else if (view != null) {
            view.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LOW_PROFILE
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            )
        }
    }

    /**
     * Dispatches by comparing the clicked view with the bound buttons, so bindViews must have run;
     * clicks from any other view do nothing.
     */
    override fun onClick(v: View?) {
        if (v == buttonFavorite) {
            // Favoriting needs a logged-in session; otherwise only a login toast appears.
            if (userSession.isLoggedIn) {
                val contentItem = contentItem ?: return
                if (favorited) {
                    // When already favorited, sends 0 with the stored favoriteId. Only a response
                    // code of 1 clears the state and swaps in the empty heart; any other code
                    // leaves everything unchanged without feedback.
                    networkManager.collectionAction(
                        0,
                        favoriteId,
                        object : ResultCallback<FavoriteResponse> {
                            override fun onSuccess(response: FavoriteResponse?) {
                                if (response != null && response.code == 1) {
                                    favorited = false
                                    favoriteId = 0
                                    buttonFavorite.setImageResource(R.mipmap.heart)
                                }
                            }

                            override fun onError(e: Throwable?) {
                                Toast.makeText(buttonFavorite.context, e?.message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    )
                } else {
                    // When not favorited, sends 1 with the content id. On code 1, it stores the
                    // returned record id in favoriteId so the next click can send it back with 0.
                    // Statistics are recorded right after sending, whatever the outcome.
                    networkManager.collectionAction(
                        1,
                        contentItem.id,
                        object : ResultCallback<FavoriteResponse> {
                            override fun onSuccess(response: FavoriteResponse?) {
                                if (response != null && response.code == 1) {
                                    favorited = true
                                    favoriteId = response.data.id
                                    buttonFavorite.setImageResource(R.mipmap.heart_fill)
                                }
                            }

                            override fun onError(e: Throwable?) {
                                Toast.makeText(buttonFavorite.context, e?.message, Toast.LENGTH_SHORT)
                                    .show()
                            }
                        }
                    )
                    // 记录统计
                    StatisticsUtil.recordFavorite(buttonFavorite.context, contentItem)
                }
            } else {
                // v cannot be null here, because it compared equal to buttonFavorite, which
                // bindViews assigned.
                Toast.makeText(v!!.context, R.string.tip_need_login, Toast.LENGTH_SHORT).show()
            }
        } else if (v == buttonShare) {
            val contentItem = contentItem ?: return
            // Builds a plain-text ACTION_SEND intent and starts it directly, without a chooser.
            // The text has the form "AppName - Title", then a share link carrying the item id on a
            // new line.
            val share = Intent()
            share.setAction(Intent.ACTION_SEND)
            share.setType("text/plain")
            share.putExtra(
                Intent.EXTRA_TEXT,
                activity.getString(R.string.app_name) + " - " + contentItem.title + "\nhttps://share.example/share/shareInfo?id=" + contentItem.id
            )
            activity.startActivity(share)
            // 记录统计
            StatisticsUtil.shareItem(activity, contentItem)
        } else if (v == buttonPostComment) {
            // The dialog was created in bindViews, and its submit goes through commentListener.
            postCommentDialog.show()
        } else if (v == buttonComments) {
            // Opens CommentFragment for the current item under the fragment tag comment.
            activity.openFragment(
                CommentFragment.newInstance(contentItem),
                "comment"
            )
        }
    }

    /**
     * 加载实时观看人数
     */
    fun loadWatchingCount() {
        // Returns without a request when no item is set.
        val content = contentItem ?: return

        // A null response, null data or an error all leave textNumber at its last value.
        networkManager.getLikeNewsNumber(content.id, 1, object : ResultCallback<WatchingCountResponse?> {
            override fun onSuccess(response: WatchingCountResponse?) {
                if (response != null) {
                    val data = response.data
                    if (data != null) {
                        // Formats the count into the d_watching string resource.
                        textNumber.text = activity.getString(R.string.d_watching, data.count)
                    }
                }
            }

            override fun onError(e: Throwable?) {}
        })
    }

    /**
     * Show returned [detail] model
     * @param detail Remote returned detail
     */
    fun showDetail(detail: DetailModel?) {
        // A null detail changes nothing. Otherwise the server's flag (favorited only when favorite
        // is 1) and favoriteId replace the values bindContent took from the item.
        if (detail != null) {
            // 展示内容
            textTitle.setText(detail.title)
            favorited = detail.favorite == 1
            favoriteId = detail.favoriteId
            buttonFavorite.setImageResource(if (favorited) R.mipmap.heart_fill else R.mipmap.heart)
            // Wraps the detail body in a page with a fixed viewport scale and CSS that fits images
            // and videos to the width. With about:blank as base URL, relative links in the content
            // have no web origin to resolve against.
            webView?.loadDataWithBaseURL(
                "about:blank",
                "<html>" +
                        "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'></meta>" +
                        "<head>" +
                        "<style type=\"text/css\">img{max-width: 100%; width:auto; height: auto;}video{width:100%; height: auto;}body{font-size:105%;line-height:130%;background-color:#FFFFFF;color:#333333;font-family:\"Arial\"}</style>" +
                        "</head>" +
                        "<body>" + detail.content + "</body>" +
                        "</html>",
                "text/html; charset=UTF-8",
                null,
                "about:blank"
            )
        }
    }

    /**
     * 记录回播
     */
    fun reportPlayback() {
        // Sends likeNews with the item id and 1 and third argument 1, ignoring the result through
        // EmptyRequestCallback.
        val content = contentItem ?: return

        networkManager.likeNews(
            content.id, 1, 1, EmptyRequestCallback(),
        )
    }

    fun enterFullscreen(player: StandardGSYVideoPlayer) {
        // Opens the library's window fullscreen player on the activity, with both flags passed as
        // true.
        player.startWindowFullscreen(activity, true, true)
    }

    /**
     * 根据content信息加载页面
     */
    fun bindContent() {
        // The item is read once into a local so the non-null value stays fixed through the
        // callbacks below.
        val content = contentItem
        if (content != null) {
            // 标题/内容
            textTitle.setText(content.showTitle())
            textTime.text = activity.getString(R.string.start_streaming_on, content.startTime)
            // A favoriteId of 0 on the item means not favorited; showDetail later replaces both
            // values from the server's detail.
            favorited = content.favoriteId != 0
            favoriteId = content.favoriteId
            buttonFavorite.setImageResource(if (favorited) R.mipmap.heart_fill else R.mipmap.heart)

            // 加载内容
            networkManager.getDetail(content.id, object : ResultCallback<DetailResponse?> {
                override fun onError(e: Throwable?) {
                    if (e != null) {
                        e.message?.let { Snackbar.make(wholeView, it, Snackbar.LENGTH_SHORT).show() }
                    }
                }

                override fun onSuccess(response: DetailResponse?) {
                    if (response != null) {
                        showDetail(response.data)
                    }
                }
            })

            // Unsubscribes from the messaging topic named live_ plus the item id; for example, id
            // 42 gives live_42.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("live_${content.id}")
        }

        // Runs even with no item, but setupVideoPlayer then returns at once.
        setupVideoPlayer()
    }

    /**
     * Ignores the clicked view and always opens fullscreen for videoView.
     */
    private fun onFullscreenClick(view: View) {
        enterFullscreen(videoView)
    }
}
