package net.telvitia.android.util.crypto;

import android.util.Base64;

/**
 * Reversible encoding of stored text values: the UTF-8 bytes are XORed with the key's bytes and
 * written as Base64. decode gives null for text that is not such an encoding.
 */
public final class StringCodec {
    private StringCodec() {
    }

    private static byte[] xor(byte[] data, String key) throws Exception {
        byte[] k = key == null ? new byte[0] : key.getBytes("UTF-8");
        for (int i = 0; k.length > 0 && i < data.length; i++) {
            data[i] ^= k[i % k.length];
        }
        return data;
    }

    public static String encode(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.encodeToString(xor(text.getBytes("UTF-8"), key), Base64.NO_WRAP);
        } catch (Exception err) {
            return null;
        }
    }

    public static String decode(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            return new String(xor(Base64.decode(text, Base64.NO_WRAP), key), "UTF-8");
        } catch (Exception err) {
            return null;
        }
    }
}
