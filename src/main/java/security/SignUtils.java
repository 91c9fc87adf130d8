/*
 * One static function. It creates a fresh Mac on every call, so the class holds no state and
 * concurrent calls never share a Mac instance.
 */
package security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signs: the Base64 text (standard alphabet, padded, one line) of the HmacSHA256 of the
 * data under the key, both taken as UTF-8.
 */
public class SignUtils {
    private static final String ALGORITHM = "HmacSHA256";

    public static String sign(String key, String data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(ALGORITHM);
        // A null key or null data fails with a NullPointerException at getBytes.
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
        // HmacSHA256 yields 32 bytes, which encode to 44 Base64 characters with padding. NO_WRAP
        // keeps them on one line.
        return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
