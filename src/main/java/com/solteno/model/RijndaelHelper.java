package com.solteno.model;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protocol encryption of the e-mail and password the requests send when
 * enable_rijndael_encryption is on: Rijndael with a 128-bit block (AES), a 256-bit key, CBC and
 * PKCS#7 padding, as Base64 text. The server holds the same key and IV and reads the values back.
 */
public class RijndaelHelper {
    /** Shared with the server; 32 bytes of UTF-8. */
    public static final String KEY = "NetCabRijndaelProtocolKey2016#32";
    /** Shared with the server; 16 bytes of UTF-8. */
    public static final String IV = "NetCabRijndaelIV";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /** Encrypts the UTF-8 bytes of text; null stays null. */
    public static String Encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Rijndael encryption failed", e);
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
