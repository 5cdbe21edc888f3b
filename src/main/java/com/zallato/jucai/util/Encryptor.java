/*
 * Encrypts a UTF-8 string with AES under a key built into the class and returns the ciphertext as
 * single-line Base64. A new Cipher is created on each call, so calls share no cipher state;
 * transform is simply another name for encrypt.
 */
package com.zallato.jucai.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES 加密, 结果为 Base64 */
public class Encryptor {
    private static final byte[] KEY = "zallato.jucai.k1".getBytes();
    private static final Encryptor instance = new Encryptor();

    public static Encryptor getInstance() {
        return instance;
    }

    public String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // PKCS5 padding rounds up to whole 16-byte blocks. For example, a 5-byte text gives 16
        // bytes (24 Base64 characters), and a 16-byte text gives 32 bytes (44 characters).
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public String transform(String text) throws Exception {
        return encrypt(text);
    }
}
