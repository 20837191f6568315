package android.app.wallpaper;

/** SDK 36's class, which Robolectric's wallpaper shadow names; SDK 35 lacks it. */
public final class WallpaperDescription {
}
