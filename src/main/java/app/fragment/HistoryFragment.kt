/*
 * Shows content items from local storage in a list. ContentItemDao is queried once when the view
 * is created. The result replaces the adapter's contents, and a null result leaves the list empty.
 * The adapter receives the activity, the session from Koin and the media manager.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.dao.ContentItemDao
import app.model.UserSession

import adapter.NewsLaneAdapter

import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager

import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin

import app.base.BaseFragment

class HistoryFragment : BaseFragment() {

    companion object {

        @JvmStatic
        fun newInstance(): HistoryFragment {
            return HistoryFragment()
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: NewsLaneAdapter
    /**
     * Resolved from Koin when the fragment instance is constructed.
     */
    private val mediaManager: MediaManager = get()
    private val historyRepository = ContentItemDao()

    private fun loadHistory() {
        // The query result, ordered by modification time, replaces the whole list rather than
        // being appended.
        historyRepository.queryOrderedByModified(false)?.let { adapter.replaceEntities(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recycler_view)
        adapter = NewsLaneAdapter(activity, getKoin().get<UserSession>(), mediaManager)
        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        // History is loaded only here, once per view creation; nothing in this class reloads it
        // later.
        loadHistory()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_history, container, false)
    }
}
