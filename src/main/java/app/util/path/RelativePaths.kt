/*
 * Turns a path into one relative to a base, after normalizing both. It rejects a target that
 * cannot climb as far up with leading ".." segments as the base does.
 */
package app.util.path

import java.nio.file.Path
import java.nio.file.Paths

import kotlin.math.min

object RelativePaths {

    private val emptyPath = Paths.get("")

    private val parentPath = Paths.get("..")

    /**
     * 返回路径的相对路径
     *
     * @param base 基础路径
     * @param path 需要计算的路径
     * @return 改造后的路径
     */
    fun relativize(path: Path, base: Path): Path {
        var target = path
        var base = base

        base = base.normalize()
        target = target.normalize()

        val result = base.relativize(target)

        // Scans only the leading ".." names of base; for example, base "../a" with target "b"
        // throws, while base "../a" with target "../b" passes.
        val nCommon = min(base.nameCount, target.nameCount)
        for (i in 0 until nCommon) {
            val baseName = base.getName(i)
            if (baseName != parentPath) {
                break
            }

            val targetName = target.getName(i)
            if (targetName != parentPath) {
                throw IllegalArgumentException("Unable to compute relative path")
            }
        }

        // True when both normalized paths are equal, so result is empty.
        val isTargetEmpty = target == base

        // An empty base keeps the normalized target unless both paths are identical
        val isBaseEmpty = base == emptyPath

        if (isTargetEmpty || !isBaseEmpty) {
            var resultString = result.toString()
            val separator = result.fileSystem.separator
            // Drops one leading separator so the returned path is relative, e.g. "/x" becomes "x".
            if (resultString.startsWith(separator)) {
                resultString = resultString.substring(result.fileSystem.separator.length)
                return result.fileSystem.getPath(resultString)
            }
            return result
        }
        return target
    }

}
