package cn.tortaren.www.frence.ui.activity

import android.os.Bundle
import android.view.MenuItem
import app.detail2.DetailPresenter
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.ui.BaseActivity
import org.koin.android.ext.android.get

/**
 * 详情页（从MainActivity以外的界面打开时）：内容由DetailPresenter加载，条目来自extra "item"
 */
class DetailActivity : BaseActivity() {

    private lateinit var detailPresenter: DetailPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        detailPresenter = DetailPresenter(this, get(), get())
        detailPresenter.initViews()
        detailPresenter.contentItem = intent.getSerializableExtra("item") as ContentItem?
        detailPresenter.loadContent()
    }

    override fun onDestroy() {
        detailPresenter.releaseWebView()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
