package com.imageloader;

import android.content.Context;

/** Stand-in for an image loader the news adapter creates and never calls. */
public class ImageLoader {
    public ImageLoader(Context context) {
    }
}
