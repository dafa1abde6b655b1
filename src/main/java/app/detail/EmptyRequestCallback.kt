/*
 * Discards both the success response and the error of a CommentResponse request, for calls whose
 * outcome is not needed.
 */
package app.detail

import app.callback.ResultCallback

import app.response.CommentResponse

/**
 * 不处理结果的接口回调
 */
class EmptyRequestCallback : ResultCallback<CommentResponse> {
    override fun onSuccess(response: CommentResponse?) {}

    override fun onError(e: Throwable?) {}
}
