/*
 * Runs the profile screen. It shows the signed-in user's avatar and name, sends taps to sign-in or
 * to other screens, and lets a signed-in user replace the avatar. Changing the avatar runs in
 * order: a chooser dialog opens the camera or gallery through EasyImage, handleActivityResult gets
 * the picked file and starts a crop into a cache file, PathTask turns the crop output into a path,
 * and uploadAvatar sends it with the UserSession session before updateAvatarView shows the
 * outcome. handleActivityResult overrides nothing, so picker and crop results arrive only if some
 * caller forwards them. The display refreshes from UserSession on every resume and on a "signOut"
 * event.
 */
package app.fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import app.callback.ResultCallback
import app.auth.model.UploadHeadIconResponse
import app.auth.model.UserInfo
import app.model.UserSession
import app.util.PathTask
import app.util3.AvatarHelper
import cn.tortaren.www.frence.AppController
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.ui.activity.SignInActivity
import cn.tortaren.www.frence.ui.fragment.FavoriteFragment
import cn.tortaren.www.frence.ui.fragment.NotificationFragment
import cn.tortaren.www.frence.ui.fragment.SettingFragment
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.soundcloud.android.crop.Crop
import app.userplatform.http.UserHttpManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.get
import pl.aprilapps.easyphotopicker.EasyImage
import app.picker.PickerSources
import app.base.BaseFragment
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import app.glide.CornerTransform
import java.io.File
import java.io.IOException

class MeFragment : BaseFragment(), View.OnClickListener {

    lateinit var wholeView: LinearLayout
    lateinit var buttonSignIn: ConstraintLayout
    lateinit var imageAvatar: ImageView
    lateinit var textUsername: TextView
    lateinit var textSignature: TextView
    lateinit var buttonHistory: LinearLayout
    lateinit var buttonCollection: LinearLayout
    lateinit var buttonNotification: LinearLayout
    lateinit var buttonSetting: LinearLayout

    /**
     * Both dependencies are resolved through Koin when the fragment is constructed, before any
     * view exists.
     */
    val userManager: UserSession = get()
    val avatarUploader: UserHttpManager = get()

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            handleCropResult(resultCode, data)
        }
        // Every result, including crop results, is also offered to EasyImage, whose callbacks
        // below handle picked or cancelled images.
        EasyImage.handleActivityResult(requestCode, resultCode, data, activity, object : EasyImage.Callbacks {
            override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource, type: Int) {
                // Only the first picked file is cropped; an empty list leaves the avatar
                // unchanged.
                if (imageFiles.isNotEmpty()) {
                    val uri = Uri.fromFile(imageFiles[0])
                    startCrop(uri)
                }
            }

            override fun onCanceled(source: EasyImage.ImageSource, type: Int) {
                // Only a cancelled camera capture is cleaned up. EasyImage's taken-but-cancelled
                // file is deleted, and nothing happens if the activity is gone or no such file
                // exists.
                if (source == EasyImage.ImageSource.CAMERA_IMAGE) {
                    val activity = activity
                    if (activity != null) {
                        val photoFile = EasyImage.lastlyTakenButCanceledPhoto(activity)
                        photoFile?.delete()
                    }
                }
            }

            override fun onImagePickerError(e: Exception, source: EasyImage.ImageSource, type: Int) {

            }
        })
    }

    /**
     * Uses one fixed file named "cropped" in the activity cache directory as the crop target. It
     * deletes any earlier copy so each crop starts from a new empty file. Crop is started on the
     * activity with output capped at 1024 by 1024 pixels, so its result comes back through the
     * activity.
     */
    fun startCrop(uri: Uri) {
        val file = File(activity?.cacheDir, "cropped")
        if (file.exists()) {
            file.delete()
        }
        try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        Crop.of(uri, Uri.fromFile(file)).withMaxSize(1024, 1024).start(activity)
    }

    fun handleCropResult(resultCode: Int, result: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val uri = Crop.getOutput(result)
            // PathTask resolves the output URI's path and calls back with a success flag and a
            // possibly null path.
            PathTask { success, path -> uploadAvatar(success, path) }
                    .execute(uri.path)
        }
    }

    /**
     * Acts on the path alone: success is never read, and a null or empty path does nothing. The
     * progress dialog opened here is dismissed on the missing-file branch, in onError, or in
     * updateAvatarView after success.
     */
    private fun uploadAvatar(success: Boolean, path: String?) {
        if (!TextUtils.isEmpty(path)) {
            val userInfo = UserInfo()
            // The local path is placed in headiconUrl of the UserInfo sent along with the image
            // file.
            userInfo.headiconUrl = path!!
            val dialog = ProgressDialog.show(activity, "", getString(R.string.uploading))
            dialog.show()

            val img = File(path)
            if (img.exists()) {

                val activity = activity
                activity?.let {
                    avatarUploader.uploadHeadIcon(it, userManager.session, userInfo, img, object : ResultCallback<UploadHeadIconResponse> {
                        override fun onSuccess(data: UploadHeadIconResponse?) {
                            // The success result is posted to the UI thread because it dismisses
                            // the dialog and updates views.
                            it.runOnUiThread { updateAvatarView(dialog, data) }
                        }

                        override fun onError(t: Throwable?) {
                            dialog.dismiss()
                            // A null error message produces a snackbar with empty text.
                            Snackbar.make(wholeView, t?.message ?: "", Snackbar.LENGTH_SHORT).show()
                        }
                    })
                }
            } else dialog.dismiss()
        }
    }

    /**
     * 刷新用户信息：头像和用户名
     */
    fun refreshUserInfo() {
        // Picks one of three avatar cases. A signed-out user, or an avatar string containing
        // "default", gets the bundled head image. Otherwise the avatar URL is loaded with
        // CircleCrop and then CornerTransform, in that order.
        if (userManager.isLoggedIn) {
            if (userManager.avatar.contains("default")) {
                //默认头像
                Glide.with(AppController.instance)
                        .load(R.mipmap.head)
                        .into(imageAvatar)
            } else {
                // The dimension is read as whole pixels and passed to CornerTransform.
                val innerPaddingPx = imageAvatar.context.resources
                        .getDimensionPixelSize(R.dimen.avatarCornerRadius)
                // Glide is bound to the application instance rather than this fragment, so the
                // load is not tied to the fragment's lifecycle.
                Glide.with(AppController.instance)
                        .load(userManager.avatar)
                        .transform(CircleCrop(), CornerTransform(innerPaddingPx))
                        .into(imageAvatar)
            }
            textUsername.text = userManager.username
        } else {
            textUsername.text = getString(R.string.click_to_sign_in)
            //默认头像
            Glide.with(AppController.instance)
                    .load(R.mipmap.head)
                    .into(imageAvatar)
        }
    }

    /**
     * Dismisses the dialog first and shows the upload result only when a response object arrived.
     */
    private fun updateAvatarView(dialog: ProgressDialog, data: UploadHeadIconResponse?) {
        dialog.dismiss()
        if (data != null) {
            AvatarHelper.showUploadResult(wholeView, data)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on each resume picks up a sign-in finished in SignInActivity once the user
        // returns here.
        refreshUserInfo()
    }

    /**
     * Dispatches by view reference. Sign-in opens only when signed out, and the avatar chooser
     * only when signed in. Favorites need sign-in, while history, notifications and settings open
     * for anyone.
     */
    override fun onClick(v: View?) {
        if (v == buttonSignIn) {
            if (!userManager.isLoggedIn) {
                val login = Intent(activity, SignInActivity::class.java)
                startActivity(login)
            }
        } else if (v == imageAvatar) {
            if (userManager.isLoggedIn) {
                val activity = activity
                if (activity != null) {
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle(R.string.set_avatar)
                    // The item index follows the array order: 0 is camera and 1 is gallery.
                    builder.setItems(arrayOf(getString(R.string.camera), getString(R.string.photo))) { _, which ->
                        when (which) {
                            0 -> {
                                // Under MainActivity the camera permission is checked as well; if
                                // it is not granted, it is requested and the camera is not opened.
                                if (activity is MainActivity) {
                                    if (!activity.presenter.hasPermissions()) {
                                        activity.presenter.requestPermissions()
                                        // Returning from the lambda only leaves the click handler;
                                        // the dialog closes without opening the camera.
                                        return@setItems
                                    }
                                }
                                EasyImage.openCameraForImage(this@MeFragment.activity, PickerSources.camera())
                            }
                            1 -> EasyImage.openGallery(this@MeFragment.activity, PickerSources.gallery())
                        }
                    }
                    builder.show()
                }
            }
        } else if (v == buttonCollection) {
            if (!userManager.isLoggedIn) {
                //如果未登录，则弹出提示
                Toast.makeText(buttonCollection.context, R.string.tip_need_login, Toast.LENGTH_SHORT).show()
                return
            }
            // If getMainActivity yields null the tap does nothing; the string is the tag passed to
            // openFragment.
            val main = getMainActivity()
            main?.openFragment(FavoriteFragment.newInstance(), "collection")
        } else if (v == buttonHistory) {
            val main = getMainActivity()
            main?.openFragment(HistoryFragment.newInstance(), "history")
        } else if (v == buttonNotification) {
            val main = getMainActivity()
            main?.openFragment(NotificationFragment.newInstance(), "notification")
        } else if (v == buttonSetting) {
            val main = getMainActivity()
            main?.openFragment(SettingFragment.newInstance(), "setting")
        }
    }

    /**
     * Receives plain String events on the main thread. Only "signOut" triggers a refresh, and any
     * other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(m: String?) {
        if (m == "signOut") {
            refreshUserInfo()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_me, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, so events posted while stopped are missed; the
        // refresh in onResume covers that gap.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }

    /**
     * Binds every lateinit view and registers this fragment as the click listener. onClick,
     * refreshUserInfo and the upload snackbars read these fields, so they depend on this having
     * run. The signature text gets no listener.
     */
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)

        imageAvatar = rootView.findViewById(R.id.image_avatar)
        imageAvatar.setOnClickListener(this)
        textUsername = rootView.findViewById(R.id.text_username)
        textSignature = rootView.findViewById(R.id.text_signature)

        wholeView = rootView.findViewById(R.id.whole_view)

        buttonHistory = rootView.findViewById(R.id.button_history)
        buttonHistory.setOnClickListener(this)
        buttonCollection = rootView.findViewById(R.id.button_collection)
        buttonCollection.setOnClickListener(this)
        buttonNotification = rootView.findViewById(R.id.button_notifications)
        buttonNotification.setOnClickListener(this)
        buttonSetting = rootView.findViewById(R.id.button_setting)
        buttonSetting.setOnClickListener(this)
        buttonSignIn = rootView.findViewById(R.id.button_user)
        buttonSignIn.setOnClickListener(this)
    }

    companion object {
        /**
         * JvmStatic lets Java callers write MeFragment.newInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance() = MeFragment()
    }
}
