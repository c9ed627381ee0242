package com.evrarel.campus.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.raltenia.core.utils.Tools;

import java.util.UUID;

/**
 * An id for this device: the system's ANDROID_ID, or, where the system gives none, a random id
 * made once and kept in the preferences.
 */
public class GetDeviceId {

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Tools.loge(e);
        }
        if (id != null && !id.isEmpty()) {
            return id;
        }
        id = Tools.getSharedPreferencesData("deviceId");
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            Tools.setSharedPreferencesData("deviceId", id);
        }
        return id;
    }
}
