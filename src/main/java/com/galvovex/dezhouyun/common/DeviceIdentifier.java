/*
 * Produces one stable text id per installation and keeps it both in a static field and in a
 * private preferences file, so later constructions read it back instead of deriving it again. The
 * first construction derives it. Without privacy consent it starts from DeviceUtils.getUuid(true);
 * with consent it starts from ANDROID_ID, and on older systems falls back to the telephony device
 * id when the phone-state permission is granted. The result is hashed into a name-based UUID and
 * stored without dashes. getDeviceId returns the cached value, while getNumericId builds a
 * separate eight-digit number.
 */
package com.galvovex.dezhouyun.common;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.galvovex.dezhouyun.ReaderApplication;
import tools.DeviceUtils;
import com.galvovex.dezhouyun.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import tools.Logger;

public class DeviceIdentifier {

    /**
     * Set only while a new id is derived; its dashless form becomes the id when no branch assigned
     * deviceId directly.
     */
    private static UUID uuid;
    /**
     * Shared by all instances; null until the first constructor call finishes, and only assigned
     * while it is still null.
     */
    private static String deviceId;

    /**
     * Maps a value from 0 to 9 to its digit string for getNumericId.
     */
    public static String[] digits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    public DeviceIdentifier(Context context) {

        // Double-checked locking: the outer test skips the lock once the id is known, and the
        // inner one stops two threads that both saw null from deriving and storing two different
        // ids.
        if (deviceId == null) {
            synchronized (DeviceIdentifier.class) {
                if (deviceId == null) {
                    final String preferencesName = "device_id.xml";
                    final String deviceIdKey = "device_id";
                    final SharedPreferences sharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
                    // A stored id wins over deriving, so the id stays the same across process
                    // restarts as long as the app data is kept.
                    String id = sharedPreferences.getString(deviceIdKey, null);
                    if (id != null) {
                        deviceId = id;
                    } else {
                        String androidId;
                        if (!ReaderApplication.getInstace().isAgreePrivacy) {
                            androidId = DeviceUtils.getUuid(true);
                        } else {
                            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        }
                        try {
                            // Any value other than this fixed string is hashed directly; on
                            // equality the code looks for another source.
                            if (!"9774d56d682e549c".equals(androidId)) {
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q){
                                if(ReaderApplication.getInstace().isAgreePrivacy
                                        && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                        // This local shadows the static field, so the telephony id
                                        // only feeds uuid, and the static deviceId stays null
                                        // until the dashless uuid is copied below.
                                        final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                        if (deviceId != null) {
                                            uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                                        } else {
                                            uuid = UUID.randomUUID();
                                        }
                                    }else{
                                    // Assigns the static field directly, so uuid stays unset and
                                    // the uuid conversion below is skipped when this value is
                                    // non-empty.
                                    deviceId = DeviceUtils.getUuid(true);
                                }
                            }else{
                                deviceId = DeviceUtils.getUuid(true);
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                        // Reached by every derivation path; for example
                        // 123e4567-e89b-12d3-a456-426614174000 becomes the 32-character string
                        // 123e4567e89b12d3a456426614174000.
                        if (StringUtils.isEmpty(deviceId)) {
                            deviceId = uuid.toString().replace("-", "");
                        }
                        // apply writes asynchronously, but the static field already holds the
                        // value, so callers in this process see it at once.
                        sharedPreferences.edit().putString(deviceIdKey, deviceId).apply();
                    }

                }
            }
        }
    }


    /**
     * Reads the first 32 characters of DeviceUtils.getUuid(false) as eight 4-character hex groups
     * and keeps each group's value mod 10; for example the group 00ff is 255 and yields 5. The
     * string must hold at least 32 hex characters. Leading zeros vanish in the final parse, so the
     * result has at most eight digits and always fits an int. It does not use the cached deviceId.
     */
    public static int getNumericId() {
        //返回由8个数字拼成的整数，此整数不能保证唯一。
        StringBuffer sb = new StringBuffer();
        String str = DeviceUtils.getUuid(false);
        for (int i = 0; i < 8; i++) {
            sb.append(digits[Integer.parseInt(str.substring(i * 4, (i + 1) * 4), 16) % 10]);
        }
        return Integer.parseInt(sb.toString());
    }


    public String getDeviceId() {
        Logger.debug("getDeviceId", "getDeviceId:" + deviceId);
        return deviceId;
    }
}
