/*
 * Encrypts text to a single Base64 line and decrypts it back, using one fixed key and IV for every
 * call.
 */
package com.dormenex.userside.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of the app's own stored login record (Base64 text).
 */
public class AESUtils {
    /**
     * Both strings are 16 ASCII characters, giving the 16-byte key and the 16-byte IV that CBC
     * mode needs.
     */
    private static final byte[] KEY = "dormenexUserSide".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "UserSideDormenex".getBytes(StandardCharsets.UTF_8);

    public static String encode(String text) {
        try {
            // Failures are rethrown unchecked, so callers of encode need no try block.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unlike encode, this passes on checked exceptions, e.g. for bad Base64 or wrong padding.
     */
    public static String decode(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        // A new Cipher is built per call because Cipher objects hold state between calls.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
