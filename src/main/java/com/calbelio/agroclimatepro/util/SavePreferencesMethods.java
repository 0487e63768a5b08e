/*
 * Each method opens one editor on the default preferences, puts one key and calls apply. A read
 * straight afterwards sees the new value, while the disk write finishes later. Saving again under
 * the same key replaces the earlier value, even one of another type.
 */
package com.calbelio.agroclimatepro.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Writes single values into the app's default SharedPreferences, where the screens read them back.
 */
public class SavePreferencesMethods {

    public void SavePreferencesString(String key, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public void SavePreferencesInteger(String key, int value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public void SavePreferencesFloat(String key, float value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key, value).apply();
    }
}
