/*
 * Converts MD5 digests to lower-case hex through one helper. digest and its alias hash work on a
 * string's UTF-8 bytes. matches streams a file in 8 KB chunks and compares its digest with an
 * expected hex value, ignoring case and surrounding spaces.
 */
package net.telvitia.android.util.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex: of text (UTF-8) for cache keys and request signatures, and of a
 * file's bytes for checking a download.
 */
public final class Digest {
    private Digest() {
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask clears the sign that Java's signed byte carries through the shift: byte -1
            // (0xff) gives 15 and 15, so "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static String digest(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception err) {
            // Checked failures come back unchecked, so callers need no try.
            throw new IllegalStateException(err);
        }
    }

    public static String hash(String text) {
        return digest(text);
    }

    public static boolean matches(File file, String hex) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return hex(md.digest()).equalsIgnoreCase(hex.trim());
    }
}
