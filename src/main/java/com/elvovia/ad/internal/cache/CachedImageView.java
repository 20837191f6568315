/*
 * Puts a bitmap that ImageCache decoded into an ImageView; its package-private constructor lets
 * only cache-package code build one.
 */
package com.elvovia.ad.internal.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a bitmap that ImageCache decoded.
 */
public final class CachedImageView extends ImageView {
    CachedImageView(Context context, Bitmap bitmap) {
        super(context);
        setImageBitmap(bitmap);
    }
}
