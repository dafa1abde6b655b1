/*
 * Converts content, live, program and schedule models into the list-side PlayModel and
 * CategoryItem types. Each converter is stateless and builds new objects field by field. Each
 * single-item converter has a list twin that repeats the same assignments, so a field change must
 * be made in both places. The list converters keep input order and return an empty list for empty
 * input. Only toProgramListItems drops entries.
 */
package app.util

import android.text.TextUtils
import app.model.PlayModel
import cn.tortaren.www.frence.model.CategoryItem
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.model.LiveModel
import cn.tortaren.www.frence.model.ProgramItem
import cn.tortaren.www.frence.model.ScheduleItem

object ContentMapper {
    fun toListItems(items: List<ContentItem>): ArrayList<PlayModel> {
        val itemModels: ArrayList<PlayModel> = ArrayList()
        for (item in items) {
            val itemModel: PlayModel = PlayModel()
            // The title comes from showTitle() rather than a raw field, so it matches what
            // Navigator shows for the same item.
            itemModel.title = item.showTitle()
            itemModel.id = item.id
            itemModel.albumPic = item.pic
            itemModel.date = item.date
            itemModel.url = item.url
            // A favoriteId of 0 means not a favorite; any other value counts as one. For example,
            // favoriteId 12 gives favorite true and favoriteId 12.
            itemModel.favorite = item.favoriteId != 0
            itemModel.favoriteId = item.favoriteId
            itemModels.add(itemModel)
        }
        return itemModels
    }

    fun toListItem(item: ContentItem): PlayModel {
        val itemModel: PlayModel = PlayModel()
        itemModel.title = item.showTitle()
        itemModel.id = item.id
        itemModel.albumPic = item.pic
        itemModel.date = item.date
        itemModel.url = item.url
        itemModel.favorite = item.favoriteId != 0
        itemModel.favoriteId = item.favoriteId
        return itemModel
    }

    fun toCategoryItem(item: LiveModel, isVideoLive: Boolean): CategoryItem {
        val itemModel: CategoryItem = CategoryItem()
        itemModel.id = item.id
        itemModel.mediaUrl = item.mediaUrl
        itemModel.name = item.title
        // The item's type is set from the flag alone: -1 when isVideoLive is true, -2 when it is
        // false.
        itemModel.type = if (isVideoLive) -1 else -2
        itemModel.pic = item.pic
        return itemModel
    }

    fun toCategoryItems(items: List<LiveModel>, isVideoLive: Boolean): List<CategoryItem> {
        val itemModels: ArrayList<CategoryItem> = ArrayList()
        for (item in items) {
            val itemModel: CategoryItem = CategoryItem()
            itemModel.id = item.id
            itemModel.mediaUrl = item.mediaUrl
            itemModel.name = item.title
            itemModel.type = if (isVideoLive) -1 else -2
            itemModel.pic = item.pic
            itemModels.add(itemModel)
        }
        return itemModels
    }

    fun toProgramListItem(item: ProgramItem): PlayModel {
        val itemModel: PlayModel = PlayModel()
        itemModel.title = item.title
        itemModel.id = item.id
        itemModel.albumPic = item.pic
        // Program items fill info from content and date from time, and never set favorite fields,
        // which stay at PlayModel's defaults.
        itemModel.info = item.content
        itemModel.date = item.time
        itemModel.url = item.mediaUrl
        return itemModel
    }

    fun toProgramListItems(items: List<ProgramItem>): ArrayList<PlayModel> {
        val itemModels: ArrayList<PlayModel> = ArrayList()
        for (item in items) {
            // TextUtils.isEmpty is true for null and "", so programs without a media URL are
            // skipped. The result can therefore be shorter than the input, unlike
            // toProgramListItem, which maps any item.
            if (!TextUtils.isEmpty(item.mediaUrl)) {
                val itemModel: PlayModel = PlayModel()
                itemModel.title = item.title
                itemModel.id = item.id
                itemModel.albumPic = item.pic
                itemModel.info = item.content
                itemModel.date = item.time
                itemModel.url = item.mediaUrl
                itemModels.add(itemModel)
            }
        }
        return itemModels
    }

    fun toScheduleListItems(items: List<ScheduleItem>): ArrayList<PlayModel> {
        val itemModels: ArrayList<PlayModel> = ArrayList()
        for (item in items) {
            // Schedule items set no id, so each PlayModel keeps whatever id PlayModel starts with.
            val itemModel: PlayModel = PlayModel()
            itemModel.title = item.title
            itemModel.albumPic = item.pic
            itemModel.info = item.content
            itemModel.date = item.time
            itemModel.url = item.mediaUrl
            itemModels.add(itemModel)
        }
        return itemModels
    }
}
