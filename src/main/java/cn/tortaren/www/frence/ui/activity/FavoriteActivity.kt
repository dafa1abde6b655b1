package cn.tortaren.www.frence.ui.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.ui.BaseActivity
import cn.tortaren.www.frence.ui.fragment.FavoriteFragment

/**
 * Hosts FavoriteFragment under a toolbar with Up.
 */
class FavoriteActivity : BaseActivity() {

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_favorite)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.collection)
        }

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, FavoriteFragment.newInstance()).commit()
        }
    }

}
