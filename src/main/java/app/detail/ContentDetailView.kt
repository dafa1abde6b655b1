/*
 * Runs a content detail screen. bindViews must run first: it looks up the views, builds the
 * WebView and the comment dialog. loadContent then fills the header from contentItem and fetches
 * the full detail, and its callback hands the result to bindDetail. bindDetail starts native audio
 * or video playback when the detail has it, strips the matching tags from the HTML, and loads the
 * article into the WebView. After each page load a script sends image taps to ImageClickBridge,
 * which opens the photo viewer over the image list that bindDetail extracted. Button taps are
 * handled in onClick, where favorite and favoriteId follow the server's answers.
 */
package app.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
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
import dialog.PostCommentDialog
import app.model.DetailModel
import app.model.PlayModel
import app.model.UserSession
import app.util.Navigator
import app.util.TextUtils2
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.ui.activity.PhotoViewActivity
import cn.tortaren.www.frence.ui.activity.WebActivity
import cn.tortaren.www.frence.ui.fragment.CommentFragment
import cn.tortaren.www.frence.ui.view.CellVideoView
import cn.tortaren.www.frence.util.StatisticsUtil
import com.google.android.material.snackbar.Snackbar
import java.io.Serializable
import java.util.regex.Pattern
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import app.response.DetailResponse
import app.response.FavoriteResponse

/**
 * The activity is internal so CommentSubmitCallback can show its toasts on it; it is also used for
 * dialogs, orientation changes and starting other activities.
 */
class ContentDetailView(
    internal val activity: Activity,
    private val networkManager: NewsApiClient,
    private val userSession: UserSession,
    private val mediaManager: MediaManager
) : View.OnClickListener {

    private lateinit var wholeView: FrameLayout
    private lateinit var textTitle: TextView
    private lateinit var textTime: TextView
    private lateinit var buttonShare: ImageView
    private lateinit var buttonFavorite: ImageView
    private lateinit var buttonComments: ImageView
    private lateinit var buttonPostComment: TextView
    private lateinit var webViewContainer: FrameLayout
    private lateinit var videoContainer: FrameLayout
    /**
     * Nullable because releaseWebView clears it; the later calls use safe calls, so they do
     * nothing once it is gone.
     */
    private var webView: WebView? = null
    private lateinit var videoView: CellVideoView
    private lateinit var postCommentDialog: PostCommentDialog
    /**
     * Set while the page shows its own fullscreen view and cleared when that view is hidden.
     */
    private var customView: View? = null
    /**
     * Image URLs taken from the detail HTML; null until bindDetail runs. ImageClickBridge reads
     * it.
     */
    private var images: List<String>? = null
    var contentItem: ContentItem? = null
    var favorite = false
    /**
     * Id of the server-side favorite record, needed to remove it; 0 when the item is not a
     * favorite.
     */
    var favoriteId = 0
    /**
     * Last model passed to bindDetail, even a null one; playAudio reads it.
     */
    private var detail: DetailModel? = null
    private lateinit var viewBottomFunction: ConstraintLayout
    private var videoHelper: OrientationUtils? = null

    /**
     * webViewContainer is lateinit, so bindViews must have run before this is called.
     */
    fun releaseWebView() {
        webView?.destroy()
        webViewContainer.removeAllViews()
        webView = null
    }


    @SuppressLint("SetJavaScriptEnabled")
    fun bindViews(view: View) {
        wholeView = view.findViewById(R.id.whole_view)
        textTitle = view.findViewById(R.id.textTitle)
        textTime = view.findViewById(R.id.textTime)
        // Each button uses this object as its click listener, and onClick tells them apart by
        // identity.
        buttonShare = view.findViewById<ImageView>(R.id.button_share).apply { setOnClickListener(this@ContentDetailView) }
        buttonFavorite = view.findViewById<ImageView>(R.id.button_favorite).apply { setOnClickListener(this@ContentDetailView) }
        buttonComments = view.findViewById<ImageView>(R.id.button_comment).apply { setOnClickListener(this@ContentDetailView) }
        buttonPostComment = view.findViewById<TextView>(R.id.button_post_comment).apply { setOnClickListener(this@ContentDetailView) }
        webViewContainer = view.findViewById(R.id.webViewContainer)
        videoContainer = view.findViewById(R.id.videoContainer)
        videoView = view.findViewById(R.id.videoView)
        viewBottomFunction = view.findViewById(R.id.view_bottom_function)

        webView = WebView(activity).apply {
            settings.apply {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                allowFileAccess = true
                @Suppress("DEPRECATION")
                setAppCacheEnabled(true)
                cacheMode = WebSettings.LOAD_DEFAULT
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                domStorageEnabled = true
            }
            // This refers to the webViewClient property declared below. It is set when the object
            // is constructed, so it is already non-null by the time bindViews runs.
            webViewClient = this@ContentDetailView.webViewClient
            webChromeClient = object : WebChromeClient() {
                // Undoes onShowCustomView: it drops the fullscreen view, returns to portrait,
                // restores the bottom bar and, on API 30+, lets the window fit system windows
                // again.
                override fun onHideCustomView() {
                    videoContainer.removeAllViews()
                    videoContainer.visibility = View.GONE
                    customView = null
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    viewBottomFunction.visibility = View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        activity.window.setDecorFitsSystemWindows(true)
                    }
                }

                // Called when page media enters fullscreen. The view goes into videoContainer, the
                // screen turns to landscape and the bottom bar is hidden.
                override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                    videoContainer.visibility = View.VISIBLE
                    videoContainer.addView(view)
                    customView = view
                    setFullscreenUi(view)
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    viewBottomFunction.visibility = View.GONE
                }
            }
        }
        // Wrap-content height lets the page set the WebView's height inside its container.
        webViewContainer.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        postCommentDialog = PostCommentDialog(activity).apply {
            setOnSubmitListener(commentSubmitListener)
        }
    }

    override fun onClick(view: View?) {
        when (view) {
            // Needs a logged-in user and a contentItem. If the item is a favorite, the removal
            // branch sends 0 with favoriteId; otherwise the add branch sends 1 with the content
            // id. Local state and the icon change only when the response code is 1, so a failed
            // request leaves them as they were.
            buttonFavorite -> {
                if (!userSession.isLoggedIn) {
                    Toast.makeText(view?.context, R.string.tip_need_login, Toast.LENGTH_SHORT).show()
                    return
                }
                val content = contentItem ?: return
                if (favorite) {
                    networkManager.collectionAction(0, favoriteId, object : ResultCallback<FavoriteResponse> {
                        override fun onError(throwable: Throwable?) {
                            Toast.makeText(buttonFavorite.context, throwable?.message, Toast.LENGTH_SHORT).show()
                        }
                        override fun onSuccess(value: FavoriteResponse?) {
                            if (value?.code == 1) {
                                favorite = false
                                favoriteId = 0
                                buttonFavorite.setImageResource(R.mipmap.heart)
                            }
                        }
                    })
                } else {
                    networkManager.collectionAction(1, content.id, object : ResultCallback<FavoriteResponse> {
                        override fun onError(throwable: Throwable?) {
                            Toast.makeText(buttonFavorite.context, throwable?.message, Toast.LENGTH_SHORT).show()
                        }

                        override fun onSuccess(value: FavoriteResponse?) {
                            if (value?.code == 1) {
                                favorite = true
                                // Stored so that a later tap can remove this exact record.
                                favoriteId = value.data.id
                                buttonFavorite.setImageResource(R.mipmap.heart_fill)
                            }
                        }
                    })
                    // Recorded as soon as the request is sent, before its result is known.
                    StatisticsUtil.recordFavorite(buttonFavorite.context, content)
                }
            }

            buttonShare -> contentItem?.let { Navigator.shareContent(activity, it.title, it.id) }
            buttonPostComment -> postCommentDialog.show()
            // Works only when the activity is a MainActivity; contentItem is passed even when it
            // is null.
            buttonComments -> (activity as? MainActivity)?.openFragment(CommentFragment.newInstance(contentItem), "comment")
        }
    }

    @Suppress("DEPRECATION")
    fun setFullscreenUi(view: View?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.window.setDecorFitsSystemWindows(false)
        } else {
            view?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    fun bindDetail(model: DetailModel?) {
        detail = model
        // detail is assigned before this check, so a null model also makes playAudio return false
        // later.
        if (model == null) return
        textTitle.text = model.title
        textTime.text = String.format("%s %s", model.source, contentItem?.date)
        // These server values replace the favorite state that loadContent took from the list item.
        favorite = model.favorite == 1
        favoriteId = model.favoriteId
        // Images are extracted from the original HTML, before any tags are stripped below.
        images = TextUtils2.extractImageUrls(model.content)
        buttonFavorite.setImageResource(if (favorite) R.mipmap.heart_fill else R.mipmap.heart)

        var content = model.content

        // With no explicit video URL, the first video source found in the HTML is written into the
        // model and used.
        if (TextUtils.isEmpty(model.videoUrl)) {
            val videoUrls = TextUtils2.extractVideoSources(content)
            if (videoUrls.isNotEmpty()) {
                model.videoUrl = videoUrls[0]
            }
        }

        // playAudio starts playback as a side effect. When it does, opening audio tags are removed
        // so the page shows no player of its own. The pattern needs whitespace after the tag name:
        // "<audio src='a.mp3'>" is removed, but "<audio>" and closing tags stay.
        if (playAudio()) {
            val matcher = Pattern.compile("<audio\\s+[^>]*?>", Pattern.CASE_INSENSITIVE).matcher(content)
            content = matcher.replaceAll("")
        }

        // The native player takes over the video. Opening video tags are removed with the same
        // kind of pattern, and that control character is stripped from the content.
        if (!TextUtils.isEmpty(model.videoUrl)) {
            setupVideo(model.videoUrl, model.pic, model.title)
            val matcher = Pattern.compile("<video\\s+[^>]*?>", Pattern.CASE_INSENSITIVE).matcher(content)
            content = matcher.replaceAll("")
            content = content.replace("\u007f", "")
        }

        webView?.apply {
            // A bridge is registered under ImageClick on each bind, and the injected script calls
            // it as window.ImageClick.
            addJavascriptInterface(ImageClickBridge(activity), "ImageClick")
            // The body is wrapped in a page with a fixed, non-zoomable device-width viewport and
            // CSS that scales images and videos to the page width.
            loadDataWithBaseURL(
                "about:blank",
                "<html><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'></meta>" +
                        "<head><style type=\"text/css\">img{max-width: 100%; width:auto; height: auto;}video{width:100%; height: auto;}body{font-size:105%;line-height:130%;background-color:#FFFFFF;color:#333333;font-family:\"Arial\"}</style></head><body>" +
                        content + "</body></html>",
                "text/html; charset=UTF-8",
                null,
                "about:blank"
            )
        }
    }

    /**
     * Uses audioUrl, falling back to the first audio URL in the content, and returns false when
     * neither gives one. Playback starts only if the media manager is not already on that URL, so
     * binding again does not restart it. It still returns true in that case and shows the
     * navigation controls.
     */
    fun playAudio(): Boolean {
        val model = detail ?: return false
        var url = model.audioUrl
        if (url.isEmpty()) {
            url = TextUtils2.extractAudioUrl(model.content)
        }
        if (url.isEmpty()) return false
        if (!mediaManager.isCurrentUrl(url)) {
            mediaManager.playSingle(
                PlayModel().apply {
                    id = model.id
                    this.url = url
                    albumPic = model.pic
                    title = model.title
                }
            )
        }
        (activity as? MainActivity)?.showNavigationControls()
        return true
    }

    /**
     * Needs contentItem and the views from bindViews. The header is filled at once from the list
     * item, then bindDetail overwrites the title, time and favorite state when the detail arrives.
     */
    fun loadContent() {
        val content = contentItem ?: return
        textTitle.text = content.showTitle()
        // A redTitle of 1 picks the red colour; any other value uses the normal text colour.
        textTitle.setTextColor(androidx.core.content.ContextCompat.getColor(activity, if (content.redTitle == 1) R.color.red4red else R.color.textColor))
        textTime.text = content.date
        // Any nonzero favoriteId counts as favorited.
        favorite = content.favoriteId != 0
        favoriteId = content.favoriteId
        buttonFavorite.setImageResource(if (favorite) R.mipmap.heart_fill else R.mipmap.heart)

        if (content.type == 1) {
            // Items of type 1 record a video play here; onStartPrepared below also records one
            // each time playback starts preparing.
            StatisticsUtil.recordPlayVideo(activity, content)
        }

        networkManager.getDetail(content.id, object : ResultCallback<DetailResponse> {
            override fun onError(throwable: Throwable?) {
                // A snackbar is shown only when the error carries a message.
                throwable?.message?.let { Snackbar.make(wholeView, it, Snackbar.LENGTH_SHORT).show() }
            }

            override fun onSuccess(value: DetailResponse?) {
                // A null response is ignored; a null data field reaches bindDetail, which stores
                // it and returns.
                value?.let { bindDetail(it.data) }
            }
        })
    }

    /**
     * Each call creates a new orientation helper with sensor rotation turned off, so the screen
     * rotates only through the fullscreen button.
     */
    fun setupVideo(streamUrl: String, thumbnailUrl: String, title: String) {
        videoView.visibility = View.VISIBLE
        videoHelper = OrientationUtils(activity, videoView)
        videoHelper?.setEnable(false)
        videoHelper?.setRotateWithSystem(false)

        // The player runs without touch gestures or caching, under a fixed play tag, and the
        // options are applied by build(videoView).
        GSYVideoOptionBuilder()
            .setIsTouchWiget(false)
            .setUrl(streamUrl)
            .setVideoTitle(title)
            .setCacheWithPlay(false)
            .setPlayTag("DetailPresentVideoPlayer")
            .setNeedLockFull(false)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    // Writes the callback's first extra argument into the title view, which is
                    // hidden right after build.
                    videoView.getCurrentPlayer().getTitleTextView().text = objects[0].toString()
                }

                override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                    super.onEnterFullscreen(url, *objects)
                }

                override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    // When fullscreen ends, the helper brings the screen back to portrait.
                    videoHelper?.backToProtVideo()
                }

                override fun onStartPrepared(url: String?, vararg objects: Any?) {
                    super.onStartPrepared(url, *objects)
                    videoView.updateSoundIcon()
                    contentItem?.let { StatisticsUtil.recordPlayVideo(activity, it) }
                }

                override fun onAutoComplete(url: String?, vararg objects: Any?) {
                    super.onAutoComplete(url, *objects)
                }
            })
            .build(videoView)

        // The player's own title and back button are hidden.
        videoView.getCurrentPlayer().getTitleTextView().visibility = View.GONE
        videoView.getBackButton().visibility = View.GONE
        videoView.getFullscreenButton().setOnClickListener {
            // Rotation is requested only when not already fullscreen; the player then always
            // enters window fullscreen.
            if (!videoView.isIfCurrentIsFullscreen()) {
                videoHelper?.resolveByClick()
            }
            videoView.startWindowFullscreen(activity, true, true)
        }

        // A placeholder image shows until the cover at thumbnailUrl loads.
        videoView.loadCoverUrl(thumbnailUrl, R.mipmap.placeholder)
    }

    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Runs after every finished page, so each newly loaded page gets its image handlers.
            injectImageClickScript()
        }

        // Leaves certificate errors to the platform's default handling.
        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            super.onReceivedSslError(view, handler, error)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Every navigation is taken over. A null URL or one that does not start with "http" is
            // dropped, an http or https link opens in WebActivity, and returning true keeps the
            // article in this WebView.
            if (url == null || !url.startsWith("http")) {
                return true
            }
            val intent = Intent(activity, WebActivity::class.java)
            intent.putExtra("url", url)
            activity.startActivity(intent)
            return true
        }
    }

    private val commentSubmitListener: PostCommentDialog.OnSubmitListener = object : PostCommentDialog.OnSubmitListener {
        override fun onSubmit(content: String) {
            // Empty text gets a toast, and a missing contentItem is ignored silently. Otherwise
            // the comment is posted with the item's id and title, CommentSubmitCallback shows the
            // outcome, and the statistic is recorded on send.
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(activity, R.string.empty_field, Toast.LENGTH_SHORT).show()
                return
            }
            val item = contentItem ?: return
            networkManager.postComment(item.id, item.title, content, CommentSubmitCallback(this@ContentDetailView))
            StatisticsUtil.recordComment(activity, item)
        }
    }


    // Routes taps on images in the page to ImageClickBridge.openImage.
    fun injectImageClickScript() {
        // This runs as a javascript: URL in the current page, so only images present at that
        // moment get the click handler.
        webView?.loadUrl("javascript:(function(){ var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++) { objs[i].onclick=function() { window.ImageClick.openImage(this.src); } } })()")
    }

    /**
     * Its method is called from page script through the ImageClick name.
     */
    inner class ImageClickBridge(private val context: Context) {
        @JavascriptInterface
        fun openImage(current: String) {
            val imageList = images
            if (imageList.isNullOrEmpty()) return
            val intent = Intent(context, PhotoViewActivity::class.java)
            val bundle = Bundle().apply {
                // The full list is passed, and pos is the first index whose URL equals the tapped
                // src. With images [a, b, c], tapping b gives 1; a src not in the list leaves 0.
                putSerializable("images", images as Serializable)
                var index = 0
                for (i in imageList.indices) {
                    if (!TextUtils.isEmpty(imageList[i]) && imageList[i] == current) {
                        index = i
                        break
                    }
                }
                putInt("pos", index)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
