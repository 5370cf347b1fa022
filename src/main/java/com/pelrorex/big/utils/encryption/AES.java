package com.pelrorex.big.utils.encryption;

import com.pelrorex.big.utils.compress.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC/PKCS5Padding. The 256-bit key is the SHA-256 of the UTF-8 key string, so a key of any
 * length works. The cipher text is Base64(16-byte IV followed by the encrypted UTF-8 bytes). The IV is
 * derived from key and text, so the same text under the same key always gives the same cipher text:
 * callers compare and look up encrypted values (soccer's target-point map, GameWorld.getRandomValue).
 * Decrypting with the wrong key fails with an exception (bad padding) or yields junk.
 */
public class AES {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public AES() {
    }

    public String encrypt(String plainText, String key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        System.arraycopy(MessageDigest.getInstance("SHA-256").digest((key + '\u0000' + plainText).getBytes(StandardCharsets.UTF_8)), 0, iv, 0, IV_LENGTH);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return new String(Base64.encodeBase64(out), StandardCharsets.US_ASCII);
    }

    public String decrypt(String cipherText, String key) throws Exception {
        byte[] data = Base64.decodeBase64(cipherText);
        if (data == null || data.length < IV_LENGTH * 2 || data.length % IV_LENGTH != 0) {
            throw new IllegalArgumentException("Not an AES cipher text");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(Arrays.copyOf(data, IV_LENGTH)));
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
