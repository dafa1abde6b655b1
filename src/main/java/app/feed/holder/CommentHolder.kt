/*
 * Binds one comment row: the text fields, a formatted time and like count, an avatar loaded with
 * Glide, and a filled or outline thumb icon chosen by the liked flag. The like-button listener is
 * attached once, when the holder is built. On each tap it passes the tapped view and the holder's
 * current adapter position to the listener given to the constructor, so the adapter decides what a
 * like does.
 */
package app.feed.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.CommentItem
import app.util.TextUtils2
import cn.tortaren.www.frence.AppController
import cn.tortaren.www.frence.R
import com.bumptech.glide.Glide
import listener.OnItemClickListener
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class CommentHolder(view: View, onItemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(view) {

    private val avatarView: ImageView = view.findViewById(R.id.image_avatar)
    private val usernameView: TextView = view.findViewById(R.id.text_username)
    private val contentView: TextView = view.findViewById(R.id.text_content)
    private val likeCountView: TextView = view.findViewById(R.id.text_like_num)
    private val timeView: TextView = view.findViewById(R.id.text_time)
    private val likeButton: ImageView = view.findViewById(R.id.button_like)

    fun bind(item: CommentItem) {
        contentView.text = item.content
        timeView.text = TextUtils2.formatDayDate(item.time)
        usernameView.text = item.nickName
        likeCountView.text = TextUtils2.formatCount(item.dingNum)
        // An empty or null icon falls back to the bundled head image, which is loaded without the
        // crop and corner transform.
        if (TextUtils.isEmpty(item.userIcon)) {
            Glide.with(AppController.instance)
                .load(R.mipmap.head)
                .into(avatarView)
        } else {
            // Only remote icons go through transform with the commentAvatarCornerRadius dimension in
            // pixels.
            Glide.with(AppController.instance)
                .load(item.userIcon)
                .transform(CenterCrop(), RoundedCorners(avatarView.context.resources.getDimensionPixelSize(R.dimen.commentAvatarCornerRadius)))
                .into(avatarView)
        }
        // Both branches set an icon on every bind, so a recycled holder never keeps the thumb
        // state of its previous comment.
        likeButton.setImageResource(if (item.liked) R.mipmap.thumb_up_small_fill else R.mipmap.thumb_up_small)
    }

    /**
     * The position can be RecyclerView.NO_POSITION while the row is being removed or is not yet
     * laid out, so the listener should check it before using it as an index.
     */
    private fun onLikeClick(onItemClickListener: OnItemClickListener, holder: CommentHolder, v: View) {
        // getBindingAdapterPosition() is read when the button is tapped, not when the holder is bound.
        onItemClickListener.onItemClick(v, holder.getBindingAdapterPosition())
    }

    companion object Factory {
        fun create(view: View, onItemClickListener: OnItemClickListener): CommentHolder {
            return CommentHolder(view, onItemClickListener)
        }
    }

    /**
     * This runs after the view lookups above because Kotlin runs initializers in declaration
     * order; if the block were placed higher, likeButton would not yet be set.
     */
    init {
        likeButton.setOnClickListener { onLikeClick(onItemClickListener, this, it) }
    }
}
