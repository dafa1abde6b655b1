/*
 * Reply with no fields beyond the inherited state and message.
 */
package app.auth.model

/**
 * 只返回状态
 */
class DefaultResultEntity() : BaseResultEntity() {

    override fun toString(): String {
        return super.toString()
    }
}
