/*
 * Encrypts a UTF-8 string with DES in ECB mode using the class's fixed key and PKCS5 padding. It
 * returns the ciphertext as single-line Base64.
 */
package com.qr.yiai.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密，用于生成WebSocket连接的token
 */
public class DesUtil {

    /**
     * 与服务端约定的密钥（8字节）
     */
    private static final String KEY = "YOUR_KEY";

    /**
     * DES/ECB/PKCS5Padding加密，结果为Base64（不换行），调用方再做URL编码
     */
    public static String encryptByDes(String data) throws Exception {
        // DESKeySpec uses the first 8 bytes of the key bytes and throws InvalidKeyException when
        // fewer than 8 are given.
        SecretKey key = SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8)));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS5 padding always rounds up to the next 8-byte block. A 10-byte input gives 16 bytes
        // of ciphertext, and an exactly 8-byte input also gives 16.
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
