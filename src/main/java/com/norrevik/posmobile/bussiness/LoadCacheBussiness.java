/*
 * Caches objects as JSON strings in per-group preference stores. getCacheObject and
 * saveCacheObject must be given the same shared suffix and key to reach the same entry. The
 * CACHE_ITEM constants appear to be group or key names for that pairing.
 */
package com.norrevik.posmobile.bussiness;

import android.content.Context;

import com.google.gson.Gson;
import com.norrevik.posmobile.util.SharedPref;

public class LoadCacheBussiness {
    //Private tag
    private static final String CACHE_MANAGER = "CACHE_MANAGER";
    public static String CACHE_ITEM = "ITEM";
    public static String CACHE_ITEM_SAVE = "ITEM_SAVE";
    public static String CACHE_ITEM_TYPE = "ITEM_TYPE";
    public static String CACHE_ITEM_TYPE_SAVE = "ITEM_TYPE_SAVE";

    public static void initDataCache(Context context) {
    }

    public static <T> T getCacheObject(Context context, String key, Class<T> classEntity, String shared) {
        // The store name is the prefix plus the group, e.g. shared "ITEM" gives
        // "CACHE_MANAGERITEM".
        SharedPref pref = new SharedPref(context, CACHE_MANAGER + shared);
        String value = pref.getString(key, "");
        // An empty stored value counts as no entry and yields null, as does JSON that Gson cannot
        // parse into classEntity.
        if (!"".equals(value)) {
            try {
                return new Gson().fromJson(value, classEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public static <T> void saveCacheObject(final Context context, String key, Object object, Class<T> classEntity, String shared) {
        try {
            SharedPref pref = new SharedPref(context, CACHE_MANAGER + shared);
            // Serializing with classEntity as the declared type means only that type's fields are
            // written.
            String value = new Gson().toJson(object, classEntity);
            pref.putString(key, value);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }


}
