package cn.tortaren.www.frence.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

open class BaseActivity : AppCompatActivity() {

    val presenter = PermissionPresenter()

    /**
     * Camera and storage permissions needed before taking or saving pictures.
     */
    inner class PermissionPresenter {
        private val permissions: Array<String>
            get() = if (Build.VERSION.SDK_INT <= 28) arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            else arrayOf(Manifest.permission.CAMERA)

        fun hasPermissions(): Boolean = permissions.all {
            ContextCompat.checkSelfPermission(this@BaseActivity, it) == PackageManager.PERMISSION_GRANTED
        }

        fun requestPermissions() {
            ActivityCompat.requestPermissions(this@BaseActivity, permissions, 1)
        }
    }
}
