/*
 * Shows the user's profile screen and lets a signed-in user replace their avatar. A tap on the
 * avatar opens a camera-or-gallery dialog. The picked image comes back through onActivityResult
 * via EasyImage and is cropped into a cache file by Crop, whose result also returns through
 * onActivityResult. ImagePathTask then turns the cropped URI into a path, and uploadAvatar sends
 * it with UserHttpManager. Each branch checks the shared UserSession, and onResume reloads the
 * name and avatar from it on every return. Views are lateinit and usable only after onCreate has
 * run initViews.
 */
package cn.tortaren.www.frence.ui.activity

import app.model.UserSession
import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import app.callback.ResultCallback
import cn.tortaren.www.frence.AppController
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.ui.BaseActivity
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.soundcloud.android.crop.Crop
import app.util3.AvatarHelper
import java.io.File
import java.io.IOException
import app.auth.model.UploadHeadIconResponse
import app.auth.model.UserInfo
import org.koin.android.ext.android.get
import app.picker.PickerSources as PickerSource
import pl.aprilapps.easyphotopicker.EasyImage
import app.userplatform.http.UserHttpManager
import app.util.PathTask as ImagePathTask
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class MeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Resolved from Koin when the activity is constructed, before onCreate.
     */
    private val session: UserSession = get()
    private val avatarUploader: UserHttpManager = get()

    private lateinit var wholeView: LinearLayout

    private lateinit var buttonSignIn: ConstraintLayout
    private lateinit var imageAvatar: ImageView
    private lateinit var textUsername: TextView
    private lateinit var textSignature: TextView

    private lateinit var buttonHistory: LinearLayout
    private lateinit var buttonCollection: LinearLayout
    private lateinit var buttonNotification: LinearLayout
    private lateinit var buttonSetting: LinearLayout

    /**
     * A null or empty path does nothing, and a missing file only closes the progress dialog again;
     * the success flag is not read. The local path is also written into UserInfo.headiconUrl. On
     * success the dialog is closed on the UI thread and AvatarHelper reports the response in
     * wholeView. On error the message, or an empty string when it is null, goes to a Snackbar.
     */
    private fun uploadAvatar(success: Boolean, imgPath: String?) {
        if (!TextUtils.isEmpty(imgPath)) {
            val userInfo = UserInfo()
            userInfo.headiconUrl = imgPath!!

            val dialog = ProgressDialog.show(this@MeActivity, "", getString(R.string.uploading))
            dialog.show()

            val file = File(imgPath)
            if (file.exists()) {
                avatarUploader.uploadHeadIcon(
                    this@MeActivity,
                    session.session,
                    userInfo,
                    file,
                    object : ResultCallback<UploadHeadIconResponse> {
                        override fun onSuccess(response: UploadHeadIconResponse?) {
                            runOnUiThread {
                                dialog.dismiss()
                                response?.let { AvatarHelper.showUploadResult(wholeView, it) }
                            }
                        }

                        override fun onError(error: Throwable?) {
                            dialog.dismiss()
                            Snackbar.make(wholeView, error?.message ?: "", Snackbar.LENGTH_SHORT).show()
                        }
                    }
                )
            } else dialog.dismiss()
        }
    }

    /**
     * The index matches the choices array built in onClick: 0 is camera, 1 is gallery, and any
     * other value is ignored.
     */
    private fun handleAvatarChoice(dialog: DialogInterface, choice: Int) {
        when (choice) {
            0 -> {
                // Open camera
                if (!presenter.hasPermissions()) {
                    // The camera is not opened in this tap; after the request the user must choose
                    // Camera again.
                    presenter.requestPermissions()
                    return
                }

                EasyImage.openCameraForImage(this, PickerSource.camera())
            }

            1 -> {
                // Open gallery.
                EasyImage.openGallery(this, PickerSource.gallery())
            }
        }
    }

    /**
     * Reuses one fixed file in cacheDir and deletes it first, so each crop overwrites the last. A
     * failed createNewFile is only logged and cropping still starts. Output is capped at 1024 by
     * 1024 pixels, and the result returns to onActivityResult under Crop.REQUEST_CROP.
     */
    private fun cropImage(uri: Uri) {
        val croppedFile = File(cacheDir, "cropped").apply {
            if (exists()) delete()

            try {
                createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        Crop.of(uri, android.net.Uri.fromFile(croppedFile)).withMaxSize(1024, 1024).start(this)
    }

    private fun onCropResult(resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return

        val outputUri = Crop.getOutput(data)
        // ImagePathTask gets the output URI's path and calls uploadAvatar with the flag and path
        // it reports.
        ImagePathTask { success, imgPath -> uploadAvatar(success, imgPath) }.execute(outputUri.path)
    }

    /**
     * Registers this activity as click listener on the avatar, the sign-in row and four menu rows.
     * The toolbar becomes the action bar with a fixed "Me" title and an up button handled in
     * onOptionsItemSelected.
     */
    private fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        imageAvatar = findViewById<ImageView>(R.id.image_avatar).apply { setOnClickListener(this@MeActivity) }
        textUsername = findViewById(R.id.text_username)
        textSignature = findViewById(R.id.text_signature)

        wholeView = findViewById(R.id.whole_view)

        buttonHistory = findViewById<LinearLayout>(R.id.button_history).apply { setOnClickListener(this@MeActivity) }
        buttonCollection = findViewById<LinearLayout>(R.id.button_collection).apply { setOnClickListener(this@MeActivity) }
        buttonNotification = findViewById<LinearLayout>(R.id.button_notifications).apply { setOnClickListener(this@MeActivity) }
        buttonSetting = findViewById<LinearLayout>(R.id.button_setting).apply { setOnClickListener(this@MeActivity) }

        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setTitle("Me")
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeButtonEnabled(true)
        }

        buttonSignIn = findViewById<ConstraintLayout>(R.id.button_user).apply { setOnClickListener(this@MeActivity) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up closes the screen, and super still runs and supplies the return value.
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_me)
        initViews()
    }

    /**
     * Views are matched by identity; only sign-in, avatar and collection have branches.
     */
    override fun onClick(v: View?) {
        when (v) {
            buttonSignIn -> {
                // Only a guest is sent to SignInActivity; a signed-in tap does nothing.
                if (!session.isLoggedIn) {
                    startActivity(Intent(this@MeActivity, SignInActivity::class.java))
                }
            }

            imageAvatar -> {
                // Avatar changes are limited to signed-in users, since the upload sends
                // session.session.
                if (!session.isLoggedIn) return

                val choices = arrayOf(getString(R.string.camera), getString(R.string.photo))

                AlertDialog.Builder(this).apply {
                    setTitle(R.string.set_avatar)
                    setItems(choices) { dialog, choice ->
                        handleAvatarChoice(dialog, choice)
                    }
                }.show()
            }

            buttonCollection -> {
                if (!session.isLoggedIn) {
                    Toast.makeText(buttonCollection.context, R.string.tip_need_login, Toast.LENGTH_SHORT).show()
                    return
                }

                startActivity(Intent(this@MeActivity, FavoriteActivity::class.java))
            }
        }
    }

    /**
     * Handles both returns of the avatar flow. A crop result with RESULT_OK goes to onCropResult.
     * Every result, that one included, is also handed to EasyImage, whose callbacks cover camera
     * and gallery picks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            onCropResult(resultCode, data)
        }

        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : EasyImage.Callbacks {
            override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource, type: Int) {
                when {
                    // Only the first picked file is cropped; an empty list does nothing.
                    imageFiles.isNotEmpty() -> cropImage(Uri.fromFile(imageFiles[0]))
                }
            }

            override fun onImagePickerError(e: Exception, source: EasyImage.ImageSource, type: Int) {
                // Do nothing.
            }

            override fun onCanceled(source: EasyImage.ImageSource, type: Int) {
                // A cancelled camera shot can leave a file behind, so the last taken photo is
                // deleted if EasyImage returns one.
                if (source == EasyImage.ImageSource.CAMERA_IMAGE) {
                    EasyImage.lastlyTakenButCanceledPhoto(this@MeActivity)?.delete()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // Signed-in users get session.avatar, center-cropped with corners of avatarCornerRadius
        // pixels, plus their username. Guests get the default head image and a sign-in prompt.
        // Loading through AppController.instance ties the Glide request to the application rather
        // than this activity.
        if (session.isLoggedIn) {
            val cornerRadius = imageAvatar.context.resources.getDimensionPixelSize(R.dimen.avatarCornerRadius)

            Glide
                .with(AppController.instance)
                .load(session.avatar)
                .transform(CenterCrop(), RoundedCorners(cornerRadius))
                .into(imageAvatar)
            textUsername.text = session.username

            return
        }

        textUsername.text = getString(R.string.click_to_sign_in)
        Glide.with(AppController.instance).load(R.mipmap.head).into(imageAvatar)
    }

}
