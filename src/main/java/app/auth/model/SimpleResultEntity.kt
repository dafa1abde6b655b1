package app.auth.model

/**
 * Adds no fields, so only the inherited state and message are read.
 */
class SimpleResultEntity : BaseResultEntity() {
}
