package com.elvovia.ad.internal.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Decodes each image file once and keeps the bitmap for every later view of it.
 */
public final class ImageCache {
    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    @NonNull
    public CachedImageView load(@NonNull Context context, @NonNull String path) {
        Bitmap bitmap = bitmaps.get(path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            bitmaps.put(path, bitmap);
        }
        return new CachedImageView(context, bitmap);
    }
}
