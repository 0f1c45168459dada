/*
 * AES/ECB with PKCS5 padding of request and answer bodies, as hex text, under a key made per
 * request from its timestamp and the app's secret.
 */
package com.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okio.ByteString;

public class AESECBUtils {
    /**
     * The key of one request: the first 16 hex digits of MD5(timestamp + secretKey).
     */
    public static String keyFilter(String timestamp, String secretKey) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((timestamp + secretKey).getBytes(StandardCharsets.UTF_8));
            return ByteString.of(digest).hex().substring(0, 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * hexKey: the key is hex text of the key bytes, else the key bytes are its UTF-8 text.
     */
    public static String encryptToHexString(String text, String key, boolean hexKey) throws GeneralSecurityException {
        return ByteString.of(cipher(Cipher.ENCRYPT_MODE, key, hexKey).doFinal(text.getBytes(StandardCharsets.UTF_8))).hex();
    }

    public static String decryptToHexString(String hexText, String key, boolean hexKey) throws GeneralSecurityException {
        byte[] text = cipher(Cipher.DECRYPT_MODE, key, hexKey).doFinal(ByteString.decodeHex(hexText).toByteArray());
        return new String(text, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, boolean hexKey) throws GeneralSecurityException {
        byte[] keyBytes = hexKey ? ByteString.decodeHex(key).toByteArray() : key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }
}
