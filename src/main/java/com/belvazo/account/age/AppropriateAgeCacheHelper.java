/*
 * Caches an AppropriateAge as a JSON string in SpUtils storage under one fixed key and reads it
 * back, converting with AppropriateAge's own objectToJson and jsonToObject.
 */
package com.belvazo.account.age;

import android.content.Context;

import com.belvazo.common.util.SpUtils;

/**
 * 适龄提示缓存
 */
public class AppropriateAgeCacheHelper {
    private static final String SP_KEY_APPROPRIATE_AGE = "sp_key_appropriate_age";

    /**
     * 缓存 适龄提示，为空时不处理
     */
    public static void saveAppropriateAge(Context context, AppropriateAge appropriateAge) {
        // A null value is skipped, so any copy cached earlier stays in place.
        if (appropriateAge == null) {
            return;
        }
        String appropriateAgeJson = AppropriateAge.objectToJson(appropriateAge);
        SpUtils.get(context).put(SP_KEY_APPROPRIATE_AGE, appropriateAgeJson);
    }

    /**
     * 读取缓存的 适龄提示
     */
    public static AppropriateAge getAppropriateAge(Context context) {
        String appropriateAgeJson = SpUtils.get(context).getString(SP_KEY_APPROPRIATE_AGE);
        return AppropriateAge.jsonToObject(appropriateAgeJson);
    }
}
