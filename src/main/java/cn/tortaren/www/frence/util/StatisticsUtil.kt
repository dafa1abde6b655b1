/*
 * Records user actions on content in two places. Each action is logged as a Firebase Analytics
 * event whose bundle holds the title as "name" and the id as "id". Every method except
 * recordViewUrl also calls NewsApiClient.likeNews with an action code. A null context skips only
 * the analytics event, and the likeNews request still goes out. Koin must be started before this
 * object is first touched, because the root scope is read when the object is initialized.
 */
package cn.tortaren.www.frence.util

import android.content.Context
import android.os.Bundle

import app.api.NewsApiClient
import app.model.PlayModel

import cn.tortaren.www.frence.model.ContentItem

import com.google.firebase.analytics.FirebaseAnalytics

import org.koin.core.KoinComponent

object StatisticsUtil: KoinComponent {
    /**
     * Read once, at object initialization, through Koin's internal scope registry.
     */
    private val scope = getKoin()._scopeRegistry.rootScope
    /**
     * Defers resolving NewsApiClient until service is first read.
     */
    private val lazyService = lazy { scope.get<NewsApiClient>() }

    /**
     * 阅读数
     */
    fun recordNewsRead(context: Context?, item: ContentItem) {
        context?.also {
            val bundle = Bundle()
            bundle.putString("name", item.title)
            bundle.putInt("id", item.id)
            FirebaseAnalytics.getInstance(it).logEvent("readNews", bundle)
        }
        // Action codes used here are read 2, comment 3, share 4, favorite 5, video 6 and audio 7,
        // and the third argument is 0 in every call.
        service.likeNews(item.id, 2, 0, ReadNewsCallback())
    }

    /**
     * 评论数
     */
    fun recordComment(context: Context?, item: ContentItem) {
        context?.also {
            val bundle = Bundle()
            bundle.putString("name", item.title)
            bundle.putInt("id", item.id)

            FirebaseAnalytics.getInstance(it).logEvent("comment", bundle)
        }
        service.likeNews(item.id, 3, 0, CommentCallback())
    }

    /**
     * 收藏数
     */
    fun recordFavorite(context: Context?, item: ContentItem) {
        context?.also {
            val bundle = Bundle()
            bundle.putString("name", item.title)
            bundle.putInt("id", item.id)
            FirebaseAnalytics.getInstance(it).logEvent("favorite", bundle)
        }
        service.likeNews(item.id, 5, 0, FavoriteCallback())
    }

    /**
     * 播放量
     */
    fun recordPlayAudio(context: Context?, model: PlayModel) {
        // The id and title come from a PlayModel instead of a ContentItem.
        context?.also {
            val bundle = Bundle()
            bundle.putString("name", model.title)
            bundle.putInt("id", model.id)
            FirebaseAnalytics.getInstance(it).logEvent("playAudio", bundle)
        }
        service.likeNews(model.id, 7, 0, PlayAudioCallback())
    }

    /**
     * 播放量
     */
    fun recordPlayVideo(context: Context?, item: ContentItem) {
        context?.also {
            val bundle = Bundle()
            bundle.putString("name", item.title)
            bundle.putInt("id", item.id)
            FirebaseAnalytics.getInstance(it).logEvent("playVideo", bundle)
        }
        service.likeNews(item.id, 6, 0, PlayVideoCallback())
    }

    /**
     * 分享数
     */
    fun recordShare(context: Context?, title: String, id: Int) {
        context?.also {
            val bundle = Bundle()
            bundle.putString("name", title)
            bundle.putInt("id", id)
            FirebaseAnalytics.getInstance(it).logEvent("share", bundle)
        }

        service.likeNews(id, 4, 0, ShareCallback())
    }

    /**
     * 阅览量
     */
    fun recordViewUrl(context: Context?, item: ContentItem) {
        context?.also {
            val bundle = Bundle()
            bundle.putString("name", item.title)
            bundle.putInt("id", item.id)
            // Only the analytics event is logged, and no likeNews request is sent.
            FirebaseAnalytics.getInstance(it).logEvent("viewUrl", bundle)
        }
    }
    /**
     * This must stay declared after lazyService, since initializers run in order and the delegate
     * would otherwise read an uninitialized field.
     */
    val service by lazyService

    /**
     * 分享
     */
    fun shareItem(context: Context?, item: ContentItem) {
        // Sends the "share" event and action code 4 through recordShare.
        recordShare(context, item.title, item.id)
    }
}
