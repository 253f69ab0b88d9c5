/*
 * Wraps the Universal Image Loader singleton with static helpers that show network URLs or
 * drawable resources in ImageView objects. init builds several DisplayImageOptions sets, each with
 * its own placeholder for loading, empty URI and failure, then configures and initializes the
 * shared ImageLoader. The load methods pass one of those sets to displayImage. Most load methods
 * store the requested URL or resource id in the view's tag and skip the request when the tag
 * already holds it, so rebinding a view to the same image does not restart its load. Each public
 * load method, and init, catches its own exceptions and logs or prints them instead of throwing.
 */
package lorlatro.com.roastproject.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.net.URL;

import lorlatro.com.roastproject.R;

/**
 * Thin static wrapper over the Universal Image Loader; init must run before any load method, or the
 * option fields are still null when passed in.
 */
public class ImageDisplayHelper {
    /**
     * Each holds the caching, scaling and placeholder settings for one kind of image, and the load
     * methods pick one by name; for example, loadSquareImage uses squareImageOptions.
     */
    private static DisplayImageOptions profilePicOptions = null, squareImageOptions = null, video1Options = null, videoOptions = null, plainOptions = null, nullDrawableOptions = null, videoPlaceholderOptions = null;

    /**
     * Uses the profile options. The id is boxed to an Integer tag, so a view whose tag is a String
     * URL from another load method never matches and always reloads.
     */
    public static void loadResourceImage(int resourceId, ImageView imageView) {
        try {
            Object tag = imageView.getTag();
            if (tag == null || !tag.equals(resourceId)) {
                imageView.setTag(resourceId);
                ImageLoader.getInstance().displayImage("drawable://" + resourceId, imageView, profilePicOptions);
            }
        } catch (Exception e) {
            Log.e("error", "" + e.getMessage());
        }
    }

    /**
     * Call this once with the application context, before any load method. It rebuilds every
     * option set and then initializes the singleton loader.
     */
    public static void init(Context applicationContext) {
        try {
            profilePicOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .showImageOnLoading(R.mipmap.profilepic)
                    .showImageForEmptyUri(R.mipmap.profilepic)
                    .showImageOnFail(R.mipmap.profilepic)
                    .build();

            squareImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .showImageOnLoading(R.mipmap.square_default_image)
                    .showImageForEmptyUri(R.mipmap.square_default_image)
                    .showImageOnFail(R.mipmap.square_default_image)
                    .build();

            // ImageScaleType.NONE decodes profile images at full size instead of subsampling them
            // to the view. RGB_565, used by every set here, stores two bytes per pixel and drops
            // transparency.
            profilePicOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .showImageOnLoading(R.mipmap.profilepic)
                    .showImageForEmptyUri(R.mipmap.profilepic)
                    .showImageOnFail(R.mipmap.profilepic)
                    .build();

            //setting SquareImage
            squareImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .showImageOnLoading(R.mipmap.square_default_image)
                    .showImageForEmptyUri(R.mipmap.square_default_image)
                    .showImageOnFail(R.mipmap.square_default_image)
                    .build();

            //setting video1 image
            video1Options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .showImageOnLoading(R.mipmap.video_default_image1_new)
                    .showImageForEmptyUri(R.mipmap.video_default_image1_new)
                    .showImageOnFail(R.mipmap.video_default_image1_new)
                    .build();

            videoPlaceholderOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .showImageOnLoading(R.mipmap.video_default_image_new)
                    .showImageForEmptyUri(R.mipmap.video_default_image_new)
                    .showImageOnFail(R.mipmap.video_default_image_new)
                    .build();

            //setting video image
            videoOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .showImageOnLoading(R.mipmap.video_default_image_new)
                    .showImageForEmptyUri(R.mipmap.video_default_image_new)
                    .showImageOnFail(R.mipmap.video_default_image_new)
                    .build();

            //setting null drawable image
            nullDrawableOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .showImageOnLoading((Drawable)null)
                    .showImageForEmptyUri((Drawable)null)
                    .showImageOnFail((Drawable)null)
                    .build();
            // Turns off the loader's own debug logging.
            L.writeLogs(false);

            //for plain images
            plainOptions= new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .showImageForEmptyUri(R.mipmap.profilepic)
                .showImageOnFail(R.mipmap.profilepic)
                .build();

            // The screen size bounds the cached bitmaps below; for example, a 1080x1920 screen
            // caps them at 1080x960, which is half the height.
            DisplayMetrics metrics = applicationContext.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Three worker threads at priority 3, below Java's normal 5, take tasks newest first,
            // so images for views just scrolled into sight load before older requests. Only one
            // size per image is kept in memory, and the memory cache may use 10 percent of
            // available app memory. Downloaded images are resized to the same bound before they
            // are saved to disk.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(applicationContext)
                    .threadPoolSize(3)

                    .threadPriority(3)

                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCache(createDiskCache(applicationContext))

                    .defaultDisplayImageOptions(profilePicOptions)
                    .memoryCacheExtraOptions(width, height / 2)
                    .memoryCacheSizePercentage(10)
                    .diskCacheExtraOptions(width, height / 2, null)

                    .build();


            // Initialize ImageLoader with configuration.
            ImageLoader.getInstance().init(config);
        } catch (Exception e) {
            // If anything above throws, the loader stays uninitialized, and later displayImage
            // calls throw IllegalStateException, which the load methods' catch blocks log.
            e.printStackTrace();
        }
    }

    /**
     * Loads a URL with the profile placeholders. A string that isUrl rejects gets the profile
     * picture at once, but the request below still runs, and the loader then shows its empty-URI
     * or failure image, which is the same picture.
     */
    public static void loadImage(String url, ImageView imageView) {
        try {
            if(!isUrl(url))
                imageView.setImageResource(R.mipmap.profilepic);

            Object tag = imageView.getTag();
            // A view already tagged with this URL is left untouched. With a null url and no tag,
            // the tag stays null after setTag, so the request repeats on every call.
            if (tag == null || !tag.equals(url)) {
                imageView.setTag(url);
                ImageLoader.getInstance().displayImage(url, imageView, profilePicOptions);
            }
        } catch (Exception e) {
            Log.e("error", "" + e.getMessage());
        }
    }

    /**
     * Unlike loadImage, this does no tag check, so each call starts a new request. The listener
     * receives that request's started, complete, failed or cancelled callbacks.
     */
    public static void loadImageWithListener(String url, ImageView imageView, ImageLoadingListener listener) {
        try {
              ImageLoader.getInstance().displayImage(url, imageView, profilePicOptions, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
     * Builds a size-unbounded disk cache in the directory StorageUtils picks, which is external
     * cache storage when usable and otherwise the app's internal cache. It returns null when
     * context is null or both attempts throw.
     */
    private static DiskCache createDiskCache(Context context) {
        DiskCache diskCache = null;

        if (context != null) {
            try {
                diskCache = new UnlimitedDiskCache(StorageUtils.getCacheDirectory(context));
            } catch (Exception e) {
                try {
                    diskCache = new UnlimitedDiskCache(StorageUtils.getCacheDirectory(context));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        return diskCache;
    }

    /**
     * Same flow as loadImage, with the square default image and squareImageOptions.
     */
    public static void loadSquareImage(String imageUrl, ImageView imageView) {
        try {
            if(!isUrl(imageUrl))
                imageView.setImageResource(R.mipmap.square_default_image);

            Object tag = imageView.getTag();
            if (tag == null || !tag.equals(imageUrl)) {
                imageView.setTag(imageUrl);
                ImageLoader.getInstance().displayImage(imageUrl, imageView, squareImageOptions);
            }
        } catch (Exception e) {
            Log.e("error", "" + e.getMessage());
        }
    }

    /**
     * Same flow as loadImage, with video1Options.
     */
    public static void loadVideo1Image(String imageUrl, ImageView imageView) {
        try {
            // Same default as the video1Options images.
            if(!isUrl(imageUrl))
                imageView.setImageResource(R.mipmap.video_default_image1_new);

            Object tag = imageView.getTag();
            if (tag == null || !tag.equals(imageUrl)) {
                imageView.setTag(imageUrl);
                ImageLoader.getInstance().displayImage(imageUrl, imageView, video1Options);
            }
        } catch (Exception e) {
            Log.e("error", "" + e.getMessage());
        }
    }

    /**
     * Same flow as loadImage, with videoOptions and its default video image.
     */
    public static void loadVideoImage(String imageUrl, ImageView imageView) {
        try {
            if(!isUrl(imageUrl))
                imageView.setImageResource(R.mipmap.video_default_image_new);

            Object tag = imageView.getTag();
            if (tag == null || !tag.equals(imageUrl)) {
                imageView.setTag(imageUrl);
                ImageLoader.getInstance().displayImage(imageUrl, imageView, videoOptions);
            }
        } catch (Exception e) {
            Log.e("error", "" + e.getMessage());
        }
    }

    /**
     * No tag check and no isUrl check. plainOptions sets no loading image and skips disk caching,
     * so once an image leaves the memory cache, displaying it again downloads it again.
     */
    public static void loadPlainImage(String imageUrl, ImageView imageView) {
        try {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, plainOptions);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
