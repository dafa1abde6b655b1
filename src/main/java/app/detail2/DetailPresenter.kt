/*
 * Drives a detail screen: it binds views from the activity, builds a WebView inside a container,
 * and fills in the title, time and body of one content item. The caller sets contentItem, then
 * calls initViews before anything else, because the lateinit views are only assigned there.
 * releaseWebView ends the WebView's life. loadContent shows the list item's header at once and
 * requests the full detail, whose callback passes it to showDetail to replace the header, the
 * favorite state and the HTML body. The favorite button adds or cancels a collection through the
 * API client, and the share button passes the item to Navigator.
 */
package app.detail2

import android.annotation.SuppressLint
import android.app.AlertDialog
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
import androidx.appcompat.widget.Toolbar
import app.api.NewsApiClient
import app.callback.ResultCallback
import app.model.DetailModel
import app.model.UserSession
import app.response.DetailResponse
import app.response.FavoriteResponse
import app.util.Navigator
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.ui.activity.DetailActivity
import com.google.android.material.snackbar.Snackbar

/***
 * 详情页逻辑：加载内容、收藏与分享
 *
 */
class DetailPresenter(
    private val activity: DetailActivity,
    private val networkManager: NewsApiClient,
    private val userSession: UserSession
):View.OnClickListener{

    /**
     * Root view used only as the Snackbar anchor for network errors.
     */
    private lateinit var wholeView: FrameLayout

    private lateinit var textTitle: TextView
    private lateinit var textTime: TextView

    private lateinit var buttonShare:ImageView
    private lateinit var buttonFavorite:ImageView
    /**
     * Shared by loadContent, showDetail and onClick: favorited picks whether the next click adds
     * or cancels, and favoriteId is the id a cancel sends.
     */
    var favorited = false
    var favoriteId: Int = 0

    private lateinit var webViewContainer: FrameLayout
    private lateinit var videoContainer:FrameLayout
    /**
     * Nullable so releaseWebView can drop it; every later use goes through ?. and does nothing
     * after release.
     */
    private var webView: WebView? = null
    /**
     * Holds the view shown by the chrome client while video is fullscreen, and is null otherwise.
     */
    private var customView: View? = null

    /**
     * Must be set before loadContent or onClick can act; while it is null both do nothing.
     */
    var contentItem: ContentItem? = null

    /**
     * Assigns every lateinit view, so showDetail, loadContent and onClick throw if they run before
     * it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initViews() {
        wholeView = activity.findViewById(R.id.whole_view)

        textTitle = activity.findViewById(R.id.textTitle)
        textTime = activity.findViewById(R.id.textTime)
        buttonShare = activity.findViewById(R.id.buttonShare)
        buttonShare.setOnClickListener(this)
        buttonFavorite = activity.findViewById(R.id.buttonFavorite)
        buttonFavorite.setOnClickListener(this)
        webViewContainer = activity.findViewById(R.id.webViewContainer)
        videoContainer = activity.findViewById(R.id.videoContainer)
        //处理顶部的返回按钮
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        activity.setSupportActionBar(toolbar)
        val actionBar = activity.supportActionBar
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.title = ""
        }
        // Created in code with the activity as context and attached to webViewContainer at the end
        // of this method.
        webView = WebView(activity)
        val settings = webView!!.settings
        if (settings != null) {
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.allowFileAccess = true
            settings.setAppCacheEnabled(true)
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            //允许混合模式(https和http)
            settings.mixedContentMode = WebSettings.LOAD_NORMAL
            settings.domStorageEnabled = true
        }
        // The property is initialized when the presenter is constructed, so it is already set when
        // initViews runs, even though it is declared below.
        webView!!.webViewClient = webViewClient
        webView!!.webChromeClient = object : WebChromeClient() {
            // Entering fullscreen video moves the supplied view into videoContainer, applies the
            // fullscreen layout through setFullscreen, and forces landscape.
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                videoContainer.visibility = View.VISIBLE
                videoContainer.addView(view)
                customView = view
                setFullscreen(view)
                //进入全屏播放状态,设置为横屏
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }

            // Reverses onShowCustomView and always returns to portrait, whatever the orientation
            // was before. Below R only the decor is left alone, because the flags were set on the
            // view that was just removed.
            override fun onHideCustomView() {
                videoContainer.removeAllViews()
                videoContainer.visibility = View.GONE
                customView = null
                //退出全屏播放状态,恢复竖屏
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    activity.window.setDecorFitsSystemWindows(true)
                }
            }
        }

        // Width fills the container and height wraps the content, so the page's height follows its
        // length.
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        webViewContainer.addView(webView, layoutParams)
    }

    //页面销毁时移除并销毁WebView
    fun releaseWebView() {
        // Detaches the WebView from the container before destroying it; the null that follows
        // makes later showDetail calls skip loading.
        webViewContainer.removeAllViews()
        webView?.destroy()
        webView = null
    }

    //WebViewClient主要帮助WebView处理各种通知、请求事件的
    //此方法用来处理SSL证书问题
    private val webViewClient: WebViewClient = object : WebViewClient() {
        //覆盖这个方法，可以在这个方法中进行SSL合法性判断
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            //证书不合法,终止加载页面,再弹窗提示
            handler?.cancel()
            // Every SSL error cancels the load before the dialog is shown. No path lets the page
            // proceed.
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            //提示信息
            var message: String
            // The message is built from two parts. For example, SSL_EXPIRED gives "The certificate
            // has expired, " and then "so the page was not loaded." is appended. A null error
            // falls to the generic text.
            when (error?.primaryError) {
                SslError.SSL_UNTRUSTED ->
                    message = "The certificate authority is not trusted, "
                SslError.SSL_EXPIRED ->
                    message = "The certificate has expired, "
                SslError.SSL_IDMISMATCH ->
                    message = "The certificate authority is not trusted,"
                SslError.SSL_NOTYETVALID ->
                    message = "The certificate is not yet valid,"
                SslError.SSL_INVALID ->
                    message = "A generic error occurred, "
                else -> message = "SSL errors, "
            }
            message += "so the page was not loaded."
            builder.setTitle("WARNING")
            builder.setMessage(message)
            builder.setPositiveButton("OK", null)
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }

        //非http/https链接不在WebView中加载
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // A null or empty url returns false, which lets the WebView handle it. A url without
            // an http: or https: prefix, such as "mailto:x", returns true, so the WebView does not
            // load it. "https:..." returns false and loads normally.
            return if (TextUtils.isEmpty(url)) {
                false
            } else !url!!.startsWith("http:") && !url.startsWith("https:")
        }

        //加载完成
        override fun onPageFinished(view: WebView?, url: String?) {
            // Only defers to the base class; no extra work happens when a page finishes.
            super.onPageFinished(view, url)
        }
    }

    /**
     * From R onward, the window stops fitting system windows. Below R, immersive, fullscreen and
     * hidden-navigation flags are set on the given view, and a null view means nothing changes.
     */
    fun setFullscreen(view: View?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.window.setDecorFitsSystemWindows(false)
        } else {
            view?.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }
    /**
     * Called from the getDetail callback. A null detail is ignored, leaving the header that
     * loadContent showed.
     */
    fun showDetail(detail: DetailModel?){
        if(detail!=null){
            textTitle.text = detail.title
            // Source and the list item's date are joined with a space. For example, source S and
            // date D give "S D", and a null contentItem makes the second part read "null".
            textTime.text= String.format("%s %s", detail.source, contentItem?.date)
            // Overwrites the state from loadContent: favorited only when the favorite field equals
            // 1.
            favorited = detail.favorite == 1
            favoriteId = detail.favoriteId
            buttonFavorite.setImageResource(if(favorited) R.mipmap.favorited else R.mipmap.favorite)
            //加载html代码
            val html = "<html><meta name='viewport' " +
                    "content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>" +
                    "</meta><head><style type=\"text/css\">img{max-width: 100%; width:auto; height: auto;}" +
                    "video{width:100%; height: auto;}" +
                    "body{font-size:105%;line-height:130%;background-color:#FFFFFF;color:#333333;}</style></head>" +
                    "<body>" + detail.content + "</body></html>"
            // The body is wrapped with a viewport and CSS that scales images and video to the page
            // width, then loaded with about:blank as base and history URL.
            webView?.loadDataWithBaseURL("about:blank", html, "text/html; charset=UTF-8", null, "about:blank")
        }
    }
    /**
     * Fills the header from the list item at once so the user sees something while the detail
     * request runs.
     */
    fun loadContent(){
        //获取内容
        val item = contentItem
        if(item!=null){
            //加载列表传递过来的头，处理用户等待加载的时间
            textTitle.text = item.showTitle()
            textTime.text = item.date
            // A nonzero favoriteId on the list item counts as favorited until showDetail replaces
            // it.
            favorited = item.favoriteId != 0
            favoriteId = item.favoriteId
            buttonFavorite.setImageResource(if(favorited) R.mipmap.favorited else R.mipmap.favorite)
            //加载内容
            networkManager.getDetail(item.id, object:ResultCallback<DetailResponse>{
                override fun onError(error: Throwable?) {
                    // An error without a message is dropped with no feedback.
                    if(error?.message!=null){
                        Snackbar.make(wholeView, error.message!!, Snackbar.LENGTH_SHORT).show()
                    }
                }

                override fun onSuccess(response: DetailResponse?) {
                    if(response!=null){
                        showDetail(response.data)
                    }
                }

            })
        }
    }

    /**
     * The favorite branch checks login first. A logged-out user only gets a toast, and no request
     * is sent.
     */
    override fun onClick(view: View?) {
        if(view==buttonFavorite){
            //检查是否已经登录
            if(!userSession.isLoggedIn){
                Toast.makeText(view.context, R.string.tip_need_login, Toast.LENGTH_SHORT).show()
                return
            }
            val  item = contentItem
            if(item!=null){
                if(favorited){
                    //如果已经收藏，执行取消操作
                    networkManager.collectionAction(0, favoriteId, object: ResultCallback<FavoriteResponse>{
                        override fun onError(error: Throwable?) {
                            Snackbar.make(wholeView, R.string.net_error, Snackbar.LENGTH_SHORT).show()
                        }

                        override fun onSuccess(response: FavoriteResponse?) {
                            // Only code 1 changes state. Any other code leaves the icon and the
                            // fields unchanged and shows nothing.
                            if(response!=null && response.code==1){
                                favorited = false
                                favoriteId = 0
                                buttonFavorite.setImageResource(R.mipmap.favorite)
                            }
                        }
                    })
                }else{
                    //如果没有收藏，执行收藏操作
                    networkManager.collectionAction(1, item.id, object: ResultCallback<FavoriteResponse>{
                        override fun onError(error: Throwable?) {
                            Snackbar.make(wholeView, R.string.net_error, Snackbar.LENGTH_SHORT).show()
                        }

                        override fun onSuccess(response: FavoriteResponse?) {
                            if(response!=null && response.code==1){
                                favorited = true
                                // Keeps the id returned by the server, so a later cancel sends it
                                // instead of the item id.
                                favoriteId = response.data.id
                                buttonFavorite.setImageResource(R.mipmap.favorited)
                            }
                        }

                    })
                }
            }

        }else if(view==buttonShare){
            // Shares the item's title and id. When contentItem is null, the click does nothing.
            contentItem?.let { Navigator.shareContent(activity, it.title, it.id) }
        }
    }


}
