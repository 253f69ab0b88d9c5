// Stand-in for the image-chooser library's ImageChooserManager (obfuscated names as the app
// calls them): h(Activity, type, thumbnails), a(Bundle) = setExtras, a(g) = set listener,
// c() = choose (opens the system picker for result with the type as request code),
// d() = the path kept for reinitialize (none for picking), a(String) = reinitialize,
// a(int, Intent) = submit: copies the picked image into the app's cache folder and reports it.
package com.a.a.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class h {

    public static boolean b;

    private final Activity activity;
    private final int type;
    private Bundle extras;
    private g listener;
    private String filePath;

    public h(Activity activity, int type, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.type = type;
    }

    public void a(Bundle extras) {
        this.extras = extras;
    }

    public void a(g listener) {
        this.listener = listener;
    }

    public void c() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, type);
    }

    public String d() {
        return filePath;
    }

    public void a(String path) {
        filePath = path;
    }

    public void a(int requestCode, Intent data) {
        if (listener == null) {
            return;
        }
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            listener.a("No image chosen");
            return;
        }
        try {
            File folder = new File(activity.getCacheDir(), "bimagechooser");
            folder.mkdirs();
            File out = new File(folder, "image" + System.currentTimeMillis() + ".jpg");
            InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                    : activity.getContentResolver().openInputStream(uri);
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
            listener.a(new c_2(out.getAbsolutePath()));
        } catch (Exception e) {
            listener.a(String.valueOf(e.getMessage()));
        }
    }
}
