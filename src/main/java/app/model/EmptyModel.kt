package app.model

/**
 * 占位符
 */
class EmptyModel {

}
