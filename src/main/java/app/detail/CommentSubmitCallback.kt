/*
 * Shows the result of posting a comment as a short toast on the detail view's activity: the error
 * message on failure, or the server's message on success.
 */
package app.detail

import android.widget.Toast
import app.callback.ResultCallback
import app.response.CommentResponse

internal class CommentSubmitCallback(
    private val contentView: ContentDetailView
) : ResultCallback<CommentResponse> {

    override fun onError(throwable: Throwable?) {
        Toast.makeText(contentView.activity, throwable?.message, Toast.LENGTH_SHORT).show()
    }

    override fun onSuccess(value: CommentResponse?) {
        Toast.makeText(contentView.activity, value?.message, Toast.LENGTH_SHORT).show()
    }
}
