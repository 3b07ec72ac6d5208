/*
 * Computes MD5 digests of strings or files and returns them as lower-case hex, 32 characters for
 * the 16-byte digest. Both entry points get a fresh MessageDigest and share the same hex
 * conversion.
 */
package com.fenvidor.library.downloader.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as lower-case hex. */
public final class Coder {

    private Coder() {
    }

    public static String encodeMD5(String text) {
        MessageDigest digest = newMd5();
        try {
            // The text is hashed as UTF-8 bytes; the IOException catch covers the checked encoding
            // exception of getBytes.
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The digest of the file's bytes, or null when the file cannot be read. */
    public static String encodeMD5(File file) {
        MessageDigest digest = newMd5();
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            // Reads 8192-byte chunks until end of stream, so the file never has to fit in memory.
            // An empty file gives the digest of no bytes.
            while ((count = input.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            // Any read failure, a missing file included, returns null instead of throwing.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static MessageDigest newMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte value : bytes) {
            // The high nibble comes first; & 0xF removes sign extension. Byte -1 shifted right by
            // 4 stays -1, masked it is 15, giving "ff".
            hex.append(Character.forDigit((value >> 4) & 0xF, 16)).append(Character.forDigit(value & 0xF, 16));
        }
        return hex.toString();
    }
}
