/*
 * Encrypts UTF-8 text to Base64 and back with AES in CBC mode, using PKCS5 padding and a key and
 * IV fixed in this class. Both methods build a fresh Cipher through getCipher. Failures surface as
 * unchecked exceptions: IllegalStateException when encrypting, IllegalArgumentException when
 * decrypting.
 */
package com.welsario.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加解密，UTF-8 文本，标准Base64（不换行）。
 * 客户端与服务端使用同一个key和iv。
 */
public class AESCryptUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    // 16字节key与iv
    private static final String KEY = "wxy2aes4key6abcd";
    private static final String IV = "wxy2aes4iv8efgh0";

    /**
     * 加密，返回Base64密文
     */
    public static String encrypt(String plainText) {
        try {
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
            // PKCS5 padding adds 1 to 16 bytes, so an empty string becomes one 16-byte block (24
            // Base64 characters), and 16 bytes of text become 32.
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(encrypted);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES encrypt failed", e);
        }
    }

    /**
     * 解密Base64密文，密文不合法时抛出异常
     */
    public static String decrypt(String cipherText) {
        try {
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
            // Malformed Base64 throws IllegalArgumentException from the decoder itself. A wrong
            // key or damaged data typically fails the padding check and is wrapped below.
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(cipherText));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("AES decrypt failed", e);
        }
    }

    private static Cipher getCipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8));
        cipher.init(mode, keySpec, ivSpec);
        return cipher;
    }
}
