/*
 * Shows the comment list for one content item. newInstance stores the item in the arguments
 * bundle, onCreate reads it back, and onViewCreated wires a RecyclerView to a CommentAdapter
 * before asking for the comments. The request goes through NewsApiClient with the item's id, and a
 * successful reply replaces the adapter's list. With no item in the arguments, no header is set
 * and no request is made.
 */
package cn.tortaren.www.frence.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import app.model.UserSession
import app.api.NewsApiClient
import app.callback.ResultCallback
import app.response.CommentListResponse
import app.base.BaseFragment
import adapter.CommentAdapter
import java.util.Random

class CommentFragment : BaseFragment() {


    lateinit var recyclerView: RecyclerView

    private lateinit var adapter: CommentAdapter

    /**
     * Null when no item was passed or the bundle lacks the key; every use goes through let, so the
     * header and the request are then both skipped.
     */
    private var item: ContentItem? = null


    /**
     * Lazy Koin lookup, first resolved in onViewCreated when the adapter is built.
     */
    private val repository by inject<NewsApiClient>()
    private val userSession: UserSession = get()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The cast target is nullable, so a missing key leaves item null instead of throwing;
            // a stored value of another type would still fail the cast.
            item = it.getSerializable(ARG_CONTENT) as ContentItem?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_comment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler_view)
        // The adapter has to exist before loadComments runs, because the request callback writes
        // its result into it.
        adapter = CommentAdapter(activity, repository)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(activity)
        item?.let {
            // The header comes from the item already held in memory, so it shows before the
            // network reply arrives.
            adapter.setTitleAndTime(it.showTitle(), it.date)
            val comments = mutableListOf<String>()
            for (i in 0..99) {
                comments.add(randomString(400))
            }
        }


        loadComments()
    }

    /**
     * Fetches comments by item id; on success a non-null list replaces the adapter's contents,
     * while a null result or null list leaves the current rows as they are.
     */
    private fun loadComments() {
        item?.let {
            repository.getComment(it.id, object : ResultCallback<CommentListResponse> {
                override fun onSuccess(result: CommentListResponse?) {
                    result?.list?.let {
                        adapter.replaceComments(it)
                    }

                }

                override fun onError(e: Throwable?) {

                }
            })
        }

    }

    private fun randomString(n: Int): String {
        val random = Random()
        val sb = StringBuilder()
        var ascii = 0
        for (i in 0 until n) {
            val str = if ((random.nextInt(6) + 6) % 6 >= 1) "char" else "num"
            if (str == "char") { // 字母
                ascii = if (random.nextInt(2) % 2 == 0) {
                    97
                } else {
                    65
                }
                sb.append((ascii + random.nextInt(255)).toChar())
            } else if (str == "num") { // 数字
                sb.append(random.nextInt(10))
            }
        }
        return sb.toString()
    }

    companion object {
        private const val ARG_CONTENT = "item"

        /**
         * Stores the item, which may be null, as a Serializable under ARG_CONTENT; onCreate reads
         * it back with the same key, so the two must stay in step.
         */
        fun newInstance(contentItem: ContentItem?) =
            CommentFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_CONTENT, contentItem)
                }
            }
    }
}
