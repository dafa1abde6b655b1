/*
 * Lists the comments of one news item beneath a single header row that holds its title and time.
 * Adapter position 0 is the header and position n maps to dataSource[n - 1], so every crossing
 * between the two is shifted by one. Tapping a comment sends a like request through NewsApiClient.
 * On a response code of 1, CommentLikeCallback stores a DingRecord, increments the comment's like
 * count, marks it liked and redraws its row.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.api.NewsApiClient
import app.callback.ResultCallback
import app.dao.DingRecordDao
import app.feed.holder.CommentHolder
import app.feed.holder.TitleTimeHolder
import app.model.CommentItem
import app.model.DingRecord
import app.response.CommentResponse
import listener.OnItemClickListener
import cn.tortaren.www.frence.R

class CommentAdapter(private val activity: Activity?,
                     private val networkManager: NewsApiClient) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val dataSource = ArrayList<CommentItem>()
    /**
     * Header text stays empty until setTitleAndTime is called, and it is bound only into row 0.
     */
    private var title = ""
    private var time: String = ""
    private val dingRecordDao = DingRecordDao()
    private val clickListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            // The bounds check ignores a tap on the header (position 0) or on a position past the
            // list, so no request is sent.
            if (position - 1 >= 0 && position - 1 < dataSource.size) {
                networkManager.likeComment(dataSource[position - 1].newsId, dataSource[position - 1].commentId, CommentLikeCallback(this@CommentAdapter, dataSource[position - 1]))
            }
        }
    }

    /**
     * Keeps the adapter and the tapped comment object itself, so the like count and liked flag are
     * changed on that object rather than at a position.
     */
    private class CommentLikeCallback(private val adapter: CommentAdapter, private val comment: CommentItem) : ResultCallback<CommentResponse> {
        override fun onError(e: Throwable?) {
            Toast.makeText(adapter.activity, e?.message, Toast.LENGTH_SHORT).show()
        }

        override fun onSuccess(response: CommentResponse?) {
            // The server message is shown whatever the code, but only code 1 is treated as a
            // recorded like.
            Toast.makeText(adapter.activity, response?.message, Toast.LENGTH_SHORT).show()
            if (response != null && response.code == 1) {
                val dingRecord = DingRecord()
                dingRecord.newsId = comment.newsId
                dingRecord.commentId = comment.commentId
                dingRecord.order = System.currentTimeMillis().toInt()
                adapter.dingRecordDao.add(dingRecord)
                comment.dingNum = comment.dingNum + 1
                comment.liked = true
                // The list may have been replaced while the request was pending, so the row is looked
                // up again; the header shifts every comment down by one.
                val index = adapter.dataSource.indexOf(comment)
                if (index >= 0) adapter.notifyItemChanged(index + 1)
            }
        }
    }

    fun replaceComments(comments: List<CommentItem>) {
        dataSource.clear()
        // Every replacement passes through dingRecordDao.markRecorded before it is stored.
        dataSource.addAll(dingRecordDao.markRecorded(comments))
        notifyDataSetChanged()
    }

    fun setTitleAndTime(title: String, time: String) {
        this.title = title
        this.time = time
        // Only row 0 is refreshed, because the header always occupies that position.
        notifyItemChanged(0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val titleTimeView = LayoutInflater.from(parent.context).inflate(R.layout.item_comment_head, parent, false)
            TitleTimeHolder.create(titleTimeView)
        } else {
            val commentView = LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false)
            CommentHolder.create(commentView, clickListener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TitleTimeHolder) {
            holder.bind(title, time)
        } else if (holder is CommentHolder && position - 1 >= 0) {
            holder.bind(dataSource[position - 1])
        }
    }

    override fun getItemCount(): Int {
        // One row is added for the header, so an empty comment list still shows a single row.
        return dataSource.size + 1
    }

    /**
     * Position 0 is the title/time header (type 0); every other position is a comment (type 1).
     *
     * @param position index
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }
}
