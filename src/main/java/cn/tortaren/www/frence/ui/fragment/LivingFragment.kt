/*
 * Shows one content item by handing it to a VideoDetailView presenter. newInstance stores the
 * item, which may be null, in the arguments, and onCreate reads it back. The presenter is built
 * only when arguments exist and the host activity is a MainActivity; otherwise the later lifecycle
 * calls do nothing. Once the view exists the presenter binds its views and then the content, and
 * onDestroyView releases its web view.
 */
package cn.tortaren.www.frence.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import app.api.NewsApiClient
import app.detail.VideoDetailView
import app.model.UserSession

import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

class LivingFragment : Fragment() {
    private var presenter: VideoDetailView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            val item = bundle.getSerializable("item") as ContentItem?
            val client = inject<NewsApiClient>()
            val session = get<UserSession>()
            val activity = this.activity
            if (activity != null && activity is MainActivity) {
                presenter = VideoDetailView(activity, client.value, session)
                presenter?.contentItem = item
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.releaseWebView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.bindViews(view)
        presenter?.bindContent()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_living, container, false)
    }

    companion object {
        @JvmStatic
        fun newInstance(item: ContentItem?): LivingFragment {
            val fragment = LivingFragment()
            val bundle = Bundle()
            bundle.putSerializable("item", item)
            fragment.arguments = bundle
            return fragment
        }
    }
}
