package com.zalvolin.home.lexianyu.util;

import android.widget.ImageView;

/**
 * Loads a picture (a local file path or a URL) into an ImageView through BitmapUtils (xUtils).
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public void loadImage(String path, ImageView imageView) {
        BitmapUtils.getBitmapUtils().disPlayBitmap(imageView, path);
    }
}
