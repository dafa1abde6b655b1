/*
 * Reports the result of posting a comment as a short toast on the detail view's activity. Success
 * shows the server's message and failure shows the exception message.
 */
package app.detail

import android.widget.Toast

import app.callback.ResultCallback

import app.response.CommentResponse

class PostCommentCallback(private val detailView: VideoDetailView) : ResultCallback<CommentResponse> {
    override fun onError(e: Throwable?) {
        Toast.makeText(detailView.activity, e?.message, Toast.LENGTH_SHORT).show()
    }

    override fun onSuccess(response: CommentResponse?) {
        Toast.makeText(detailView.activity, response?.message, Toast.LENGTH_SHORT).show()
    }
}
