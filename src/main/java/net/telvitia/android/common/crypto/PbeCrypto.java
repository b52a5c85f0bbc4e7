/*
 * Encrypts and decrypts bytes with a key derived from a password and salt. Both directions share
 * one routine that differs only in cipher mode, so decrypting needs the same password and salt
 * that encrypting used.
 */
package net.telvitia.android.common.crypto;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password-based encryption (PBEWithMD5AndDES) with an 8-byte salt that the caller stores beside
 * the cipher text. Decrypting with the wrong password throws.
 */
public final class PbeCrypto {
    private static final String ALGORITHM = "PBEWithMD5AndDES";
    /**
     * Key-derivation rounds; changing this value derives a different key, so earlier cipher text
     * no longer decrypts.
     */
    private static final int ITERATIONS = 20;

    private PbeCrypto() {
    }

    public static byte[] newSalt() {
        // The algorithm takes an 8-byte salt; each call makes a fresh random one.
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        return salt;
    }

    private static byte[] run(int mode, byte[] data, String password, byte[] salt) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // A null password throws here, before any cipher work.
        cipher.init(mode, factory.generateSecret(new PBEKeySpec(password.toCharArray())),
                new PBEParameterSpec(salt, ITERATIONS));
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(byte[] data, String password, byte[] salt) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data, password, salt);
    }

    public static byte[] decrypt(byte[] data, String password, byte[] salt) throws Exception {
        return run(Cipher.DECRYPT_MODE, data, password, salt);
    }
}
