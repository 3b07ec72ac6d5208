/*
 * Provides hashing and encoding helpers: MD5 digests of strings or file contents rendered as
 * lowercase hex, Base64 encoding and decoding through the Android Base64 class, and RSA decryption
 * with a public key supplied as Base64 text. Both MD5 paths end in bytesToHex, which calls
 * byteToHex for each byte and looks the two digits up in HEX_DIGITS. The MD5 helpers print
 * failures and return null. Decryption instead throws to the caller.
 */
package com.fenvidor.comic.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Coder {

    private static final String[] HEX_DIGITS = {
            "0", "1", "2", "3", "4", "5", "6", "7",
            "8", "9", "a", "b", "c", "d", "e", "f"
    };

    private static String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIGKLMN";

    // MD5加密，32位
    public static final String md5(String origin) {
        String resultString = null;
        // Empty or null input yields null rather than a digest; otherwise the 16-byte digest
        // becomes 32 hex characters, taken from the string's bytes in the platform default
        // charset.
        if (!TextUtils.isEmpty(origin)) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(origin.getBytes());
                resultString = bytesToHex(md.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return resultString;
    }


    public static final String md5OfFile(File file) {
        final byte[] bytes = new byte[1024];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            int len;
            // Reads in 1024-byte chunks until read returns -1, feeding only the bytes actually
            // read; the finally block closes the stream whether hashing succeeds or not.
            while ((len = in.read(bytes)) > 0) {
                messageDigest.update(bytes, 0, len);
            }
            return bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            buffer.append(byteToHex(bytes[i]));
        }
        return buffer.toString();
    }

    private static String byteToHex(byte b) {
        int tempInt = b;
        // Java bytes are signed, so negatives are shifted into 0..255 first; for example -1
        // becomes 255, giving d1 = 15 and d2 = 15, hence "ff".
        if (tempInt < 0) {
            tempInt += 256;
        }
        int d1 = tempInt / 16;
        int d2 = tempInt % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }


    public static final String base64Encode(byte[] data) {
        // NO_WRAP keeps the encoded output on a single line with no line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static final byte[] base64Decode(String encode) {
        return Base64.decode(encode, Base64.DEFAULT);
    }

    //公开的密匙解密
    public static byte[] decryptWithPublicKey(String publicKey, byte[] encodeBytes) throws Exception {
        // The key text must be Base64 of an X.509 SubjectPublicKeyInfo encoding, which toPublicKey
        // turns into an RSA key; malformed keys or data surface as exceptions to the caller.
        byte[] publicKeyBytes = Coder.base64Decode(publicKey);
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, toPublicKey(publicKeyBytes));
        return cipher.doFinal(encodeBytes);
    }

    private static PublicKey toPublicKey(byte[] keyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(x509EncodedKeySpec);
    }

}
