/*
 * Plain playback item with no Gson annotations, combining a media url with its program, album
 * picture, timing text and favorite state.
 */
package app.model

class PlayModel {
    var url: String = ""
    var id: Int = 0
    var programId: Int = 0
    var title: String = ""
    var programTitle: String = ""
    var albumPic: String = ""
    var info: String = ""
    var date: String = ""
    var time: String = ""
    var type: String = ""
    var favorite: Boolean = false // 是否已经收藏
    var favoriteId: Int = 0

    /**
     * Equality looks only at url, id and title, so two items that differ only in favorite or
     * programId count as equal in collections.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PlayModel

        if (url != other.url) return false
        if (id != other.id) return false
        if (title != other.title) return false

        return true
    }

    /**
     * Hashes the same three fields as equals with the usual 31 multiplier, which keeps the two
     * consistent.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + id
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlayModel(url='$url', id=$id, programId=$programId, title='$title', programTitle='$programTitle', albumPic='$albumPic', info='$info', date='$date', time='$time', type='$type', favorite=$favorite, favoriteId=$favoriteId)"
    }


}
