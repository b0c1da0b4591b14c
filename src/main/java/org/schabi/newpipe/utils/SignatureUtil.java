/*
 * Builds and checks request signatures: createSign joins appkey, timestamp and appSecret with &
 * and returns the lowercase hex MD5 of the UTF-8 text, and checkSign recomputes and compares it.
 */
package org.schabi.newpipe.utils;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.spec.SecretKeySpec;

public class SignatureUtil {

    private static final String AESTYPE = "AES/ECB/PKCS5Padding";

    //签名(MD5)
    public static String createSign(String appkey, String appSecret, Long timestamp) {

        //预签名
        StringBuilder preSign = new StringBuilder();
        // Example: key k, timestamp 42 and secret s give k&42&s; a null timestamp appears as the
        // word null.
        preSign.append(appkey).append("&").append(timestamp).append("&").append(appSecret);

        return MD5(preSign.toString()).toLowerCase();
    }

    //签名验证
    public static boolean checkSign(String appkey, String appSecret, Long timestamp, String sign) {
        String expected = SignatureUtil.createSign(appkey, appSecret, timestamp);
        // The incoming sign is lowercased first; MessageDigest.isEqual compares the full arrays
        // rather than stopping at the first difference.
        return MessageDigest.isEqual(sign.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8),
                expected.getBytes(StandardCharsets.UTF_8));
    }


    public static String MD5(String sourceStr) {
        String pwd = null;
        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            byte[] bytes = md.digest(sourceStr.getBytes(StandardCharsets.UTF_8));
            pwd = byteToHex(bytes).toUpperCase();
        } catch (Exception ignored) {
        }
        return pwd;
    }


    public static String byteToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        String tmp;
        for (byte aByte : bytes) {
            // Masking with 0xFF turns negative bytes into 0 to 255, and padding makes every byte
            // two digits: -1 gives ff, 10 gives 0a.
            tmp = Integer.toHexString(aByte & 0XFF);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            builder.append(tmp);
        }

        return builder.toString();
    }

    // AES


    private static Key generateKey(String key) throws Exception {
        // Takes the first 16 characters of key, so a shorter key throws
        // StringIndexOutOfBoundsException; ASCII text yields 16 bytes, an AES-128 key.
        return new SecretKeySpec((key.substring(0, 16)).getBytes(), "AES");
    }

}
