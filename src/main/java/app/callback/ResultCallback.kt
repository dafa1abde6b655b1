/*
 * Callback pair that delivers either a nullable result or a nullable error.
 */
package app.callback

/**
 * 结果返回回调统一处理
 */
interface ResultCallback<in T> {

    fun onSuccess(response: T?)

    fun onError(error: Throwable?)
}
