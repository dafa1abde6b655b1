/*
 * Extends BasePathHelper and adds no members of its own.
 */
package app.util.path

class PathHelper : BasePathHelper() {
}
