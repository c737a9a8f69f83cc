package com.rendanix.android.learnwithellie.preferences;

import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in the given preferences file.
 */
public class AndroidPreferences {

    private SharedPreferences mPreferences;

    public AndroidPreferences(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    /**
     * An unset key gives the empty string.
     */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    /**
     * An unset key gives true.
     */
    public boolean getBooleanInitTrue(String key) {
        return mPreferences.getBoolean(key, true);
    }

    public void setKey(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
