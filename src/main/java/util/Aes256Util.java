/*
 * Encrypts text with AES-256 in GCM mode under a key given as text. The result is one Base64
 * string that carries the random nonce ahead of the sealed bytes.
 */
package util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/GCM with a 32-byte text key: a fresh 12-byte nonce, then the cipher text, as Base64.
 */
public class Aes256Util {
    private static final int NONCE_LENGTH = 12;
    private static final int TAG_BITS = 128;

    public static String encrypt(String key, String data) throws GeneralSecurityException {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        // The key's UTF-8 bytes, not its character count, must be 32, so a 32-character key with
        // any non-ASCII letter fails here.
        if (keyBytes.length != 32) {
            throw new java.security.InvalidKeyException("AES-256 needs a 32-byte key");
        }
        byte[] nonce = new byte[NONCE_LENGTH];
        new SecureRandom().nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(TAG_BITS, nonce));
        // GCM appends the 16-byte tag, so 5 bytes of data give 12 + 5 + 16 = 33 bytes, which
        // Base64 turns into 44 characters.
        byte[] sealed = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[nonce.length + sealed.length];
        System.arraycopy(nonce, 0, out, 0, nonce.length);
        System.arraycopy(sealed, 0, out, nonce.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
