/*
 * Reply type adding nothing to the state and message fields of BaseResultEntity.
 */
package app.auth.model

class EmptyResultEntity : BaseResultEntity() {
}
