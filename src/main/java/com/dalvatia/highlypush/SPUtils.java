package com.dalvatia.highlypush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the highly push counters and interval in one SharedPreferences file.
 */
public class SPUtils {

    private static final String FILE_NAME = "highly_push";

    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The context keeps the preferences file loaded, so each call only wraps it.
     */
    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
