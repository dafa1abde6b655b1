// Stand-in for EasyImage (pl.aprilapps.easyphotopicker): camera/gallery intents, the result handed back as a cache File.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * openCameraForImage and openGallery store the type (and, for the camera, the target file path) in
 * the "easyimage" shared preferences and start the picker with their own request codes.
 * handleActivityResult ignores other request codes, reads the stored type back, and reports a
 * cancel, the camera's file, or the gallery image copied into a new cache file.
 */
public class EasyImage {
    private static final int REQ_CAMERA = 9101, REQ_GALLERY = 9102;

    public enum ImageSource { GALLERY, CAMERA_IMAGE }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagesPicked(List<File> imageFiles, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("easyimage", Context.MODE_PRIVATE);
    }

    private static File newCacheFile(Context context) {
        return new File(context.getCacheDir(), "easyimage_" + System.currentTimeMillis() + ".jpg");
    }

    /** The photo is written to a cache file shared through the app's FileProvider ({@code <package>.fileprovider}). */
    public static void openCameraForImage(Activity activity, int type) {
        File file = newCacheFile(activity);
        prefs(activity).edit().putString("photo", file.getPath()).putInt("type", type).apply();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQ_CAMERA);
    }

    public static void openGallery(Activity activity, int type) {
        prefs(activity).edit().putInt("type", type).apply();
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQ_GALLERY);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQ_CAMERA && requestCode != REQ_GALLERY) return;
        ImageSource source = requestCode == REQ_CAMERA ? ImageSource.CAMERA_IMAGE : ImageSource.GALLERY;
        int type = prefs(activity).getInt("type", 0);
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        try {
            File file;
            if (source == ImageSource.CAMERA_IMAGE) {
                file = lastlyTakenButCanceledPhoto(activity);
            } else {
                file = newCacheFile(activity);
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            }
            callbacks.onImagesPicked(Collections.singletonList(file), source, type);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }

    /** The file the last camera capture was (to be) written to, or null if the camera was never opened. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString("photo", null);
        return path == null ? null : new File(path);
    }
}
