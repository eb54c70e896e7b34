/*
 * Saves a bitmap as a JPEG in the shared pictures collection, choosing the write path by API level
 * on every call to saveAndScanImage. On Android 10 (Q) and later it inserts a MediaStore row and
 * streams the image into it. Earlier versions write a file into the public Pictures directory and
 * then ask the media scanner to index it. Both paths name the image after the current time in
 * milliseconds and return whether the write succeeded.
 */
package com.valmelor.globalsdk.plugin.login;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import com.valmelor.globalsdk.util.CloseUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 保存账号截图到本地相册
 */
class AccountScreenshotPersistent {

    /**
     * Replaced on every save by initialize, so it always matches the running API level and the
     * context passed with that call.
     */
    private static ImagePersistent mImpl;

    public static boolean saveAndScanImage(Context context, Bitmap bitmap) {
        initialize(context);
        return mImpl.saveImageAndScan(bitmap);
    }

    private static void initialize(Context context) {
        // Only the path before Q writes a direct file path; CreateAccountScreenshotFragment asks
        // for WRITE_EXTERNAL_STORAGE for that path alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mImpl = new ImagePersistent29Impl(context);
        } else {
            mImpl = new BaseImagePersistentImpl(context);
        }
    }

    interface ImagePersistent {
        boolean saveImageAndScan(Bitmap bitmap);
    }

    private static class BaseImagePersistentImpl implements ImagePersistent {

        private final Context mContext;

        public BaseImagePersistentImpl(Context context) {
            mContext = context;
        }

        @Override
        public boolean saveImageAndScan(Bitmap bitmap) {
            File targetFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
            boolean valid;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(targetFile);
                // A quality of 100 is the highest JPEG quality, so the image is compressed as
                // little as possible.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                // Here success means only that the stream was opened, written and flushed without
                // an exception.
                valid = true;
            } catch (Exception e) {
                e.printStackTrace();
                valid = false;
            } finally {
                CloseUtils.closeIO(fos);
            }
            // The scan is requested whatever the write result was, and with no completion
            // callback, so indexing may finish after this method returns.
            MediaScannerConnection.scanFile(mContext, new String[]{targetFile.getPath()}, new String[]{"image/jpg"}, null);
            return valid;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static class ImagePersistent29Impl implements ImagePersistent {
        private final Context mContext;

        public ImagePersistent29Impl(Context context) {
            mContext = context;
        }

        @Override
        public boolean saveImageAndScan(Bitmap bitmap) {
            ContentResolver resolver = mContext.getContentResolver();

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

            // A null Uri means the MediaStore row could not be created, so nothing is written.
            Uri targetUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (targetUri == null) {
                return false;
            }

            boolean valid = false;
            OutputStream fos = null;
            try {
                fos = resolver.openOutputStream(targetUri);
                // The result comes from compress itself, and a FileNotFoundException leaves it
                // false. No scan is needed because the inserted MediaStore row already indexes the
                // image.
                valid = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                CloseUtils.closeIO(fos);
            }
            return valid;
        }
    }
}
