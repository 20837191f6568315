package com.elvovia.ad.internal.ad.custom_layout;

import androidx.annotation.NonNull;

/**
 * Paths of the two image files of an ImageProgressView.
 */
public final class ImagePair {
    @NonNull public final String primaryImage;
    @NonNull public final String secondaryImage;

    public ImagePair(@NonNull String primaryImage, @NonNull String secondaryImage) {
        this.primaryImage = primaryImage;
        this.secondaryImage = secondaryImage;
    }
}
