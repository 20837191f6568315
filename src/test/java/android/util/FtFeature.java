package android.util;

/** The feature class of a vivo device, here one with a notch. */
public class FtFeature {
    public static boolean isFeatureSupport(int feature) {
        return feature == 0x20;
    }
}
