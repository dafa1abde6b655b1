/*
 * Result handler for recordPlayVideo's likeNews call; onSuccess and onError both do nothing.
 */
package cn.tortaren.www.frence.util

import app.callback.ResultCallback

import app.response.CommentResponse

class PlayVideoCallback :ResultCallback<CommentResponse> {
    override fun onSuccess(result: CommentResponse?) {

    }

    override fun onError(e: Throwable?) {

    }
}
