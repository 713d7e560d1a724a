package com.tortafen.fast.food.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Int values kept in the preferences file "pref_fast_food", such as the recipe tap count.
 */
public class Utils {
    private static final String PREFERENCES = "pref_fast_food";

    public static int loadPreferences(String key, Activity activity) {
        return activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void savePreferences(String key, int value, Activity activity) {
        activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
