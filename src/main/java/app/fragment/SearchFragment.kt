/*
 * Lets the user search news: on submit, search shows the progress bar and asks NewsApiClient for
 * the keyword. On success it replaces the whole adapter list with the results; on error it hides
 * the bar and toasts the message. Typing alone starts no request, and each submit replaces the
 * previous results, with no paging.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.NewsLaneAdapter
import app.api.NewsApiClient
import app.callback.ResultCallback
import app.model.UserSession
import app.base.BaseFragment
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import kotlin.jvm.JvmStatic
import org.koin.android.ext.android.get
import app.response.SearchResponse

class SearchFragment : BaseFragment(), SearchView.OnQueryTextListener {
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchView: SearchView
    private lateinit var adapter: NewsLaneAdapter
    private lateinit var progressBar: ProgressBar

    /**
     * Both are resolved from Koin when the fragment is constructed; mediaManager is only handed on
     * to the adapter.
     */
    private val mediaManager: MediaManager = get()
    private val repository: NewsApiClient = get()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recycler_view)
        searchView = view.findViewById(R.id.searchView)
        progressBar = view.findViewById(R.id.progressBar)
        val userSession: UserSession = get()
        adapter = NewsLaneAdapter(activity, userSession, mediaManager)
        recyclerView.setLayoutManager(LinearLayoutManager(activity))
        recyclerView.setAdapter(adapter)

        //显示图标
        searchView.setIconifiedByDefault(true)
        searchView.setFocusable(true)
        searchView.setIconified(false)
        searchView.requestFocusFromTouch()
        searchView.setOnQueryTextListener(this)
    }

    /**
     * Returning true tells the SearchView the submit was handled; a null query shows the
     * empty-field toast and returns false.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return if (query != null) {
            search(query)
            true
        } else {
            Toast.makeText(activity, R.string.empty_field, Toast.LENGTH_SHORT).show()
            false
        }
    }

    /**
     * False leaves the SearchView's default handling in place; no search runs while typing.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        return false
    }

    private fun search(keyword: String) {
        progressBar.setVisibility(View.VISIBLE)
        repository.search(keyword, object : ResultCallback<SearchResponse> {
            override fun onError(e: Throwable?) {
                progressBar.visibility = View.GONE
                Toast.makeText(activity, e?.message, Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(t: SearchResponse?) {
                progressBar.visibility = View.GONE
                // A null response leaves the current results on screen.
                if (t != null) {
                    adapter.replaceEntities(t.data)
                }
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(): SearchFragment {
            // No arguments are needed; all input comes from the user's query.
            return SearchFragment()
        }
    }
}
