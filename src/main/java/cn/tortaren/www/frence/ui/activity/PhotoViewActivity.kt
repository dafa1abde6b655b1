/*
 * Full-screen pager over a list of image URLs passed in the intent, with a 1-based page counter
 * and a save button. onCreate reads the "images" list and the "pos" start index, fills
 * PhotoPagerAdapter, and keeps the counter in step through a page listener. Save fetches the
 * current page's URL as a Bitmap through Glide and writes it as a PNG under DCIM/Ejani. It uses
 * MediaStore on Android 10 and later and a direct file before that, and reports the outcome in a
 * Snackbar.
 */
package cn.tortaren.www.frence.ui.activity

import adapter.PhotoPagerAdapter
import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.ui.BaseActivity
import cn.tortaren.www.frence.ui.view.PhotoViewPager
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Locale

class PhotoViewActivity : BaseActivity(), View.OnClickListener {

    private lateinit var viewPager: PhotoViewPager
    private lateinit var buttonClose: ImageView
    private lateinit var buttonSave: ImageView

    private lateinit var wholeView: RelativeLayout

    private lateinit var textCurrentPosition: TextView
    private lateinit var textAllSize: TextView

    /**
     * Null until onCreate finds the images extra; onClick checks it before indexing.
     */
    private var imageUrls: List<String>? = null

    @Throws(IOException::class)
    private fun saveBitmap(bitmap: Bitmap) {
        val filename = "Ejani_${System.currentTimeMillis()}.png"
        val outputStream: OutputStream?

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                put(MediaStore.MediaColumns.RELATIVE_PATH,"DCIM/Ejani")
            }

            val imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            outputStream = contentResolver.openOutputStream(imageUri!!)
        } else {
            val imagesDir = android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM)
                .toString() + File.separator + "Ejani"

            val file = File(imagesDir)
            if (!file.exists()) file.mkdir()

            val image = File(imagesDir, filename)
            outputStream = FileOutputStream(image)
        }

        // use closes the stream even if compress throws, and compress's boolean alone picks the
        // Snackbar text.
        val result = outputStream!!.use {
            val compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            it.flush()
            compressed
        }

        Snackbar.make(
            wholeView,
            getString(if (result) R.string.success else R.string.failure),
            Snackbar.LENGTH_SHORT
        ).show()
    }

    override fun onClick(v: View) {
        when (v) {
            buttonClose -> finish()

            buttonSave -> run {
                // A missing permission triggers a request, and the save continues in the same tap.
                // An empty list, or a position at or past its size, stops here.
                if (!presenter.hasPermissions())
                    presenter.requestPermissions()
                if (imageUrls.isNullOrEmpty()) return@run

                val pos = viewPager.currentItem
                val urls = imageUrls!!

                if (pos >= urls.size) return@run

                // Glide loads asynchronously and calls onResourceReady on the main thread, where
                // an IOException from saveBitmap becomes a failure Snackbar.
                Glide.with(this)
                    .asBitmap()
                    .load(urls[viewPager.currentItem])
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            try {
                                saveBitmap(resource)
                            } catch (e: IOException) {
                                e.printStackTrace()
                                Snackbar.make(wholeView, R.string.failure, Snackbar.LENGTH_SHORT).show()
                            }
                        }
                    })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_photo_view)

        viewPager = findViewById(R.id.viewPager)

        buttonClose = findViewById(R.id.button_close)
        buttonSave = findViewById(R.id.button_save)

        wholeView = findViewById(R.id.whole_view)
        textCurrentPosition = findViewById(R.id.text_current_position)
        textAllSize = findViewById(R.id.text_all_size)

        buttonClose.setOnClickListener(this)
        buttonSave.setOnClickListener(this)

        // Without the images extra nothing is set up, and the pager has no adapter. For example,
        // pos 2 with five URLs shows "3" and "/5".
        intent.getSerializableExtra("images")?.let {
            imageUrls = (it as List<String>)
            val position = intent.getIntExtra("pos", 0)

            textCurrentPosition.text = "${position + 1}"
            textAllSize.text = String.format(Locale.CHINA, "/%d", imageUrls!!.size)

            viewPager.adapter = PhotoPagerAdapter(imageUrls!!)
            viewPager.currentItem = position
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageSelected(position: Int) {
                    textCurrentPosition.text = "${position + 1}"
                }
            })
        }
    }

}
