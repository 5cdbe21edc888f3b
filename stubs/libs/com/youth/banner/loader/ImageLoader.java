package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Small replacement for youth Banner 1.4: makes the banner's image views and loads each image into one. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
