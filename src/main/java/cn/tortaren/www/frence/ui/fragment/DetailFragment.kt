/*
 * Hosts a content detail screen whose work is handed to a ContentDetailView, built in onCreate
 * from the Serializable item argument and the Koin-provided NewsApiClient, UserSession and
 * MediaManager. The calls run in a fixed order: onCreate builds it, onViewCreated binds it to the
 * inflated layout and loads the content, and onDestroy releases its web view. If there are no
 * arguments or no attached activity, presenter stays null and every later call on it is skipped by
 * the safe calls.
 */
package cn.tortaren.www.frence.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.detail.ContentDetailView
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.ContentItem
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import app.model.UserSession
import app.api.NewsApiClient

class DetailFragment : Fragment() {
    var presenter: ContentDetailView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val item = it.getSerializable(ARG_CONTENT) as ContentItem?
            val repository by inject<NewsApiClient>()
            val session = get<UserSession>()
            val mediaManager = get<MediaManager>()
            // The presenter takes the activity as its first argument, so it is only created while
            // one is attached.
            activity?.let {
                presenter = ContentDetailView(it, repository, session, mediaManager)
                presenter?.contentItem=item
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_detail, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.releaseWebView()
        // A static call on GSYVideoManager, so it runs even when presenter is null.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.bindViews(view)
        presenter?.loadContent()
    }

    companion object {
        private const val ARG_CONTENT= "item"

        fun newInstance(contentItem: ContentItem?) =
            DetailFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_CONTENT, contentItem)
                }
            }
    }
}
