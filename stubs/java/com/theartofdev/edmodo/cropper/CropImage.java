// Stand-in for Android-Image-Cropper's CropImage: picks an image through an ACTION_GET_CONTENT intent,
// starts CropImageActivity with the crop options and reads its result.
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.io.InputStream;

public final class CropImage {
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;
    public static final int PICK_IMAGE_PERMISSIONS_REQUEST_CODE = 201;
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String SOURCE = "source", OUTPUT = "output", TITLE = "title", FIX_ASPECT = "fixAspectRatio",
            MIN_WIDTH = "minWidth", MIN_HEIGHT = "minHeight", MAX_WIDTH = "maxWidth", MAX_HEIGHT = "maxHeight",
            RESULT = "result";

    private CropImage() {
    }

    public static void startPickImageActivity(Activity activity) {
        // This stub offers only a content picker, while the real method opens a chooser that also
        // lists camera apps.
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    public static Uri getPickImageResultUri(Context context, Intent data) {
        // This stub returns null when there is no data, while the real method then treats the
        // result as a camera capture and returns the capture file's Uri.
        return data == null ? null : data.getData();
    }

    /** True when reading the image needs the storage permission: not granted and the image can't be opened. */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT < 23
                || context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult((Uri) data.getParcelableExtra(RESULT));
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        private ActivityBuilder(Uri source) {
            intent.putExtra(SOURCE, source);
        }

        public ActivityBuilder setActivityTitle(CharSequence title) {
            intent.putExtra(TITLE, title);
            return this;
        }

        public ActivityBuilder setOutputUri(Uri output) {
            intent.putExtra(OUTPUT, output);
            return this;
        }

        /**
         * Guidelines, flipping and rotation are ignored in this stub, while the real builder
         * passes them on to the crop screen.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setAllowFlipping(boolean allow) {
            return this;
        }

        public ActivityBuilder setAllowRotation(boolean allow) {
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fix) {
            intent.putExtra(FIX_ASPECT, fix);
            return this;
        }

        public ActivityBuilder setMinCropResultSize(int width, int height) {
            intent.putExtra(MIN_WIDTH, width).putExtra(MIN_HEIGHT, height);
            return this;
        }

        public ActivityBuilder setMaxCropResultSize(int width, int height) {
            intent.putExtra(MAX_WIDTH, width).putExtra(MAX_HEIGHT, height);
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(intent).setClass(activity, CropImageActivity.class), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        private ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
