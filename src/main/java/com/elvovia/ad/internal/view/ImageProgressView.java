/*
 * Reveals a secondary image over a primary one, growing from the left edge in step with progress.
 * Both images come from the image cache and are stretched to fill. The secondary starts at width
 * 0, and setProgress widens it to elapsed/total of this view's width.
 */
package com.elvovia.ad.internal.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.ProgressListener;
import com.elvovia.ad.internal.ad.custom_layout.ImagePair;
import com.elvovia.ad.internal.cache.CachedImageView;
import com.elvovia.ad.internal.cache.ImageCache;

public final class ImageProgressView extends FrameLayout implements ProgressListener {
    @NonNull public final CachedImageView secondaryView;

    public ImageProgressView(
            @NonNull Context context, @NonNull ImageCache imageCache, @NonNull ImagePair imagePair) {
        super(context);
        ImageView primaryView = imageCache.load(context, imagePair.primaryImage);
        secondaryView = imageCache.load(context, imagePair.secondaryImage);
        primaryView.setScaleType(ImageView.ScaleType.FIT_XY);
        secondaryView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(primaryView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second, so it is drawn over the primary. Its zero width hides it until the first
        // progress update.
        addView(secondaryView, new FrameLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setProgress(int millisElapsed, int totalMillis) {
        ViewGroup.LayoutParams params = secondaryView.getLayoutParams();
        // Multiplying before dividing keeps integer precision: 2500 ms of 10000 on a 400 px view
        // gives 2500*400/10000 = 100 px.
        params.width = millisElapsed * getWidth() / totalMillis;
        secondaryView.setLayoutParams(params);
    }
}
