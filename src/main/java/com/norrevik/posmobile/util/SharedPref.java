package com.norrevik.posmobile.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over one SharedPreferences file. The one-argument constructor opens the app's
 * default file; the two-argument one opens the named file, so data saved in one file is not seen
 * through the other.
 */
public class SharedPref {
    private static final String PREF_NAME = "POS_MOBILE_PREF";
    private SharedPreferences mPref;

    public SharedPref(Context context) {
        this(context, PREF_NAME);
    }

    public SharedPref(Context context, String name) {
        mPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPref.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPref.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPref.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPref.getLong(key, defValue);
    }

    /**
     * The put methods write asynchronously with apply; a get right after still sees the new value.
     */
    public void putString(String key, String value) {
        mPref.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        mPref.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        mPref.edit().putLong(key, value).apply();
    }
}
