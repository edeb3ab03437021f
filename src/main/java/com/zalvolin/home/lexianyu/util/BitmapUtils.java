/*
 * Lazily created singleton that binds an image URL to an ImageView through the xUtils image
 * module. It uses either a default ImageOptions built once with the instance, or options the
 * caller passes in.
 */
package com.zalvolin.home.lexianyu.util;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BitmapUtils {
    private static BitmapUtils bitmapUtils;
    ImageOptions imageOptions = new ImageOptions.Builder().build();

    private BitmapUtils() {
    }

    public static BitmapUtils getBitmapUtils() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating an instance.
        if (bitmapUtils == null) {
            synchronized (BitmapUtils.class) {
                if (bitmapUtils == null) {
                    bitmapUtils = new BitmapUtils();
                }
            }
        }
        return bitmapUtils;
    }

    public void disPlayBitmap(ImageView imageView, String url) {
        x.image().bind(imageView, url, imageOptions);
    }

    /**
     * The parameter shadows the field, so the options passed in are used and the default options
     * are ignored.
     */
    public void disPlayBitmapWhitOptions(ImageView imageView, String url, ImageOptions imageOptions) {
        x.image().bind(imageView, url, imageOptions);
    }
}
