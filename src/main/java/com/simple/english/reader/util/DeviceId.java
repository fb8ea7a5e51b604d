/*
 * Supplies a per-install identifier as a UUID string. The singleton's constructor runs once, at
 * class initialisation. It loads the id from a private preferences file or, on first run, derives
 * it from the Android ID (falling back to a random UUID) and stores it so later launches reuse it.
 */
package com.simple.english.reader.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.gallelio.AppContext;

import java.util.UUID;

public class DeviceId {
    /**
     * Static and shared by all callers; getDeviceId depends on the constructor having filled it,
     * which creating the instance field guarantees.
     */
    protected static UUID deviceUuid;

    private static final DeviceId instance = new DeviceId();

    private DeviceId() {
        if (null == deviceUuid) {
            synchronized (DeviceId.class) {
                if (null == deviceUuid) {
                    final SharedPreferences prefs = AppContext.get().getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
                    final String id = prefs.getString("device_id", null);

                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        deviceUuid = UUID.fromString(id);

                    } else {

                        final String androidId = Settings.Secure.getString(AppContext.get().getContentResolver(), Settings.Secure.ANDROID_ID);

                        // Use the Android ID unless it's broken, in which case fallback on deviceId,
                        // unless it's not available, then fallback on a random number which we store
                        // to a prefs file
                        try {
                            if (!"9774d56d682e549c".equals(androidId)) {
                                // nameUUIDFromBytes maps the same ID bytes to the same UUID every
                                // time. A null Android ID throws on getBytes, is caught below, and
                                // leads to the random fallback.
                                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else if (ContextCompat.checkSelfPermission(AppContext.get(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                final String deviceId = ((TelephonyManager) AppContext.get().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Still null when no branch set a value or one threw, so a random UUID is
                        // used. It is then saved with commit, which writes synchronously before
                        // the constructor returns.
                        if (deviceUuid == null) {
                            deviceUuid = UUID.randomUUID();
                        }
                        // Write the value out to the prefs file
                        prefs.edit().putString("device_id", deviceUuid.toString()).commit();

                    }
                }
            }
        }
    }

    public static DeviceId getInstance() {
        return instance;
    }


    public String getDeviceId() {
        return deviceUuid.toString();
    }

}
