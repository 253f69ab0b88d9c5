package lorlatro.com.roastproject.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;

import java.net.URL;

import lorlatro.com.roastproject.R;

/**
 * Thin static wrapper over the d_2 image loader; init must run before any load method, or the
 * option fields are still null when passed in.
 */
public class ImageDisplayHelper {
    private static c_2 profilePicOptions = null, squareImageOptions = null, video1Options = null, videoOptions = null, plainOptions = null, nullDrawableOptions = null, videoPlaceholderOptions = null;

    public static void loadResourceImage(int resourceId, ImageView imageView) {
        try {
            Object tag = imageView.getTag();
            // The tag records what this view last asked for; a repeat request for the same
            // resource is skipped, so a recycled view is not reloaded.
            if (tag == null || !tag.equals(resourceId)) {
                imageView.setTag(resourceId);
                // This uses profilePicOptions, so a failed resource load falls back to the profile
                // picture.
                d_2.a().a("drawable://" + resourceId, imageView, profilePicOptions);
            }
        } catch (Exception e) {

        }
    }

    public static void init(Context applicationContext) {
        try {
            profilePicOptions = new c_2.a_2()
                    .b(true)
                    .a(true)
                    .a(com.b.a.b.a.d.EXACTLY)
                    .a(Bitmap.Config.RGB_565)
                    .c(true)
                    .a(R.mipmap.profilepic)
                    .c(R.mipmap.profilepic)
                    .b(R.mipmap.profilepic)
                    .a();

            squareImageOptions = new c_2.a_2()
                    .b(true)
                    .a(true)
                    .a(com.b.a.b.a.d.EXACTLY)
                    .a(Bitmap.Config.RGB_565)
                    .c(true)
                    .a(R.mipmap.square_default_image)
                    .c(R.mipmap.square_default_image)
                    .b(R.mipmap.square_default_image)
                    .a();

            // Replaces the profilePicOptions built above, so the profile picture option set in use
            // is the one with scale type NONE, not EXACTLY.
            profilePicOptions = new c_2.a_2()
                    .b(true)
                    .a(true)
                    .a(com.b.a.b.a.d.NONE)
                    .a(Bitmap.Config.RGB_565)
                    .c(true)
                    .a(R.mipmap.profilepic)
                    .c(R.mipmap.profilepic)
                    .b(R.mipmap.profilepic)
                    .a();

            //setting SquareImage
            squareImageOptions = new c_2.a_2()
                    .b(true)
                    .a(true)
                    .a(com.b.a.b.a.d.EXACTLY)
                    .a(Bitmap.Config.RGB_565)
                    .c(true)
                    .a(R.mipmap.square_default_image)
                    .c(R.mipmap.square_default_image)
                    .b(R.mipmap.square_default_image)
                    .a();

            //setting video1 image
            video1Options = new c_2.a_2()
                    .b(true)
                    .a(true)
                    .a(com.b.a.b.a.d.EXACTLY)
                    .a(Bitmap.Config.RGB_565)
                    .c(true)
                    .a(R.mipmap.video_default_image_new)
                    .c(R.mipmap.video_default_image_new)
                    .b(R.mipmap.video_default_image_new)
                    .a();

            videoPlaceholderOptions = new c_2.a_2()
                    .b(true)
                    .a(true)
                    .a(com.b.a.b.a.d.EXACTLY)
                    .a(Bitmap.Config.RGB_565)
                    .c(true)
                    .a(R.mipmap.video_default_image_new)
                    .c(R.mipmap.video_default_image_new)
                    .b(R.mipmap.video_default_image_new)
                    .a();

            //setting video image
            videoOptions = new c_2.a_2()
                    .b(true)
                    .a(true)
                    .a(com.b.a.b.a.d.EXACTLY)
                    .a(Bitmap.Config.RGB_565)
                    .c(true)
                    .a(R.mipmap.video_default_image_new)
                    .c(R.mipmap.video_default_image_new)
                    .b(R.mipmap.video_default_image_new)
                    .a();

            //setting null drawable image
            nullDrawableOptions = new c_2.a_2()
                    .b(true)
                    .a(true)
                    .a(com.b.a.b.a.d.EXACTLY)
                    .a(Bitmap.Config.RGB_565)
                    .c(true)
                    .a((Drawable)null)
                    .c(null)
                    .b(null)
                    .a();
            // Called before the global config is built, so it takes effect for the whole init.
            com.b.a.c.c_2.b(false);

            //for plain images
            plainOptions= new c_2.a_2()
                .b(true)
                .a(com.b.a.b.a.d.EXACTLY)
                .a(Bitmap.Config.RGB_565)
                .c(true)
                .c(R.mipmap.profilepic)
                .b(R.mipmap.profilepic)
                .a();

            DisplayMetrics metrics = applicationContext.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Uses profilePicOptions, already reassigned above, as the default options; the decode
            // sizes are full width by half the screen height, e.g. 1080x1920 gives 1080x960.
            e_2 config = new e_2.a_2(applicationContext)
                    .b(3)

                    .a(3)

                    .a(com.b.a.b.a.g.LIFO)
                    .a()
                    .a(createDiskCache(applicationContext))

                    .a(profilePicOptions)
                    .a(width, height / 2)
                    .c(10)
                    .a(width, height / 2, null)

                    .b();


            // Initialize ImageLoader with configuration.
            d_2.a().a(config);
        } catch (Exception e) {
            // A failure here leaves the loader unconfigured; later load calls then throw inside
            // their own try blocks.
            e.printStackTrace();
        }
    }

    public static void loadImage(String url, ImageView imageView) {
        try {
            // A missing or malformed URL shows the default at once, but the load below still runs
            // and sets the tag.
            if(!isUrl(url))
                imageView.setImageResource(R.mipmap.profilepic);

            Object tag = imageView.getTag();
            // The tag is a String here but an Integer for resources, so switching between the two
            // kinds always reloads.
            if (tag == null || !tag.equals(url)) {
                imageView.setTag(url);
                d_2.a().a(url, imageView, profilePicOptions);
            }
        } catch (Exception e) {
            Log.e("error", "" + e.getMessage());
        }
    }

    public static void loadImageWithListener(String url, ImageView imageView, com.b.a.b.f.a_2 listener) {
        try {
              // No tag check here, so every call starts a new load even for the same URL.
              d_2.a().a(url, imageView, profilePicOptions, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only checks that java.net.URL can parse it; an unknown protocol or a parse error gives
     * false, and nothing is fetched.
     */
    public static boolean isUrl(String url) {
        if (url == null || url.isEmpty())
            return false;

        try {
            new URL(url);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null when context is null or both attempts throw; that null is passed to the config
     * as is.
     */
    private static com.b.a.a.a.a_2 createDiskCache(Context context) {
        com.b.a.a.a.a_2 diskCache = null;

        if (context != null) {
            try {
                diskCache = new com.b.a.a.a.a.b_2(com.b.a.c.e.a(context));
            } catch (Exception e) {
                // The second attempt is the same call as the first and gets one more chance before
                // giving up.
                try {
                    diskCache = new com.b.a.a.a.a.b_2(com.b.a.c.e.a(context));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        return diskCache;
    }

    public static void loadSquareImage(String imageUrl, ImageView imageView) {
        try {
            if(!isUrl(imageUrl))
                imageView.setImageResource(R.mipmap.square_default_image);

            Object tag = imageView.getTag();
            if (tag == null || !tag.equals(imageUrl)) {
                imageView.setTag(imageUrl);
                d_2.a().a(imageUrl, imageView, squareImageOptions);
            }
        } catch (Exception e) {
        }
    }

    public static void loadVideo1Image(String imageUrl, ImageView imageView) {
        try {
            // This default differs from the video1Options images, so which one shows depends on
            // whether the URL parses.
            if(!isUrl(imageUrl))
                imageView.setImageResource(R.mipmap.video_default_image1_new);

            Object tag = imageView.getTag();
            if (tag == null || !tag.equals(imageUrl)) {
                imageView.setTag(imageUrl);
                d_2.a().a(imageUrl, imageView, video1Options);
            }
        } catch (Exception e) {
        }
    }

    public static void loadVideoImage(String imageUrl, ImageView imageView) {
        try {
            if(!isUrl(imageUrl))
                imageView.setImageResource(R.mipmap.video_default_image_new);

            Object tag = imageView.getTag();
            if (tag == null || !tag.equals(imageUrl)) {
                imageView.setTag(imageUrl);
                d_2.a().a(imageUrl, imageView, videoOptions);
            }
        } catch (Exception e) {
        }
    }

    public static void loadPlainImage(String imageUrl, ImageView imageView) {
        try {
            d_2.a().a(imageUrl, imageView, plainOptions);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
