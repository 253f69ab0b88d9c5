// Stand-in for Android-Image-Cropper's CropImage, obfuscated names as the app calls them:
// a(Uri) = activity(uri) (builder: a(Guidelines) = setGuidelines, a(int, int) = setAspectRatio,
// a(boolean) = setFixAspectRatio, a(Activity) = start), a(Intent) = getActivityResult
// (a() = getUri(), b() = getError()).
// There is no crop screen: start() copies the picked image into the app's cache folder as the
// "cropped" file (not cropped) and delivers it to the activity as the result of request 203
// (RESULT_OK, or 204 with the error), posted on the main thread as a real result would be.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    private static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder a(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult a(Intent data) {
        if (data == null) {
            return new ActivityResult(null, null);
        }
        return new ActivityResult(data.getData(), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {

        private final Uri source;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder a(CropImageView.c_2 guidelines) {
            return this;
        }

        public ActivityBuilder a(int aspectRatioX, int aspectRatioY) {
            return this;
        }

        public ActivityBuilder a(boolean fixAspectRatio) {
            return this;
        }

        public void a(final Activity activity) {
            final Intent data = new Intent();
            int resultCode;
            try {
                File out = new File(activity.getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg");
                InputStream in = "file".equals(source.getScheme()) ? new FileInputStream(source.getPath())
                    : activity.getContentResolver().openInputStream(source);
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    os.close();
                }
                data.setData(Uri.fromFile(out));
                resultCode = Activity.RESULT_OK;
            } catch (Exception e) {
                data.putExtra(EXTRA_ERROR, e);
                resultCode = CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE;
            }
            final int code = resultCode;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                        m.setAccessible(true);
                        m.invoke(activity, CROP_IMAGE_ACTIVITY_REQUEST_CODE, code, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static final class ActivityResult {

        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri a() {
            return uri;
        }

        public Exception b() {
            return error;
        }
    }
}
