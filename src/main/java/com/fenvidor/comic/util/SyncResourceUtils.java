/*
 * Checks resource files against digests listed in a config.json stored beside them, and decodes
 * server data into a typed object. verifyResources reads config.json as a map from file name to
 * expected MD5 and compares each file's MD5 from Coder with it. decodeSecureJson base64-decodes
 * the input, decrypts it with the built-in public key through Coder, cuts out the embedded JSON
 * and parses it with GsonUtils.
 */
package com.fenvidor.comic.util;

import android.text.TextUtils;

import com.fenvidor.library.util.log.Log;

import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

public class SyncResourceUtils {

    private SyncResourceUtils() {
    }

    // 按 config.json 中记录的 MD5 校验资源文件，至少有一个文件校验通过才返回 true
    public static boolean verifyResources(String assetsPath) {
        // Stays false unless a file gets checked, so a missing directory, empty config or config
        // holding only skipped keys gives false; any mismatched, missing or unreadable file stops
        // the loop with false, so true means every listed file matched.
        boolean result = false;
        File dataDir = new File(assetsPath);
        if (dataDir.exists()) {
            File configFile = new File(assetsPath, "config.json");
            try {
                String configJson = FileUtils.readFileToString(configFile);
                if (!TextUtils.isEmpty(configJson)) {
                    final JSONObject configObj = new JSONObject(configJson);
                    if (configObj != null && configObj.length() > 0) {
                        Iterator<?> it = configObj.keys();
                        while (it.hasNext()) {
                            String fileName = (String) it.next();
                            // These entries are not resource files: the config itself, a version
                            // entry and a directory metadata file are skipped without affecting
                            // the result.
                            if ("config.json".equals(fileName) || "version".equals(fileName)
                                    || ".DS_Store".equalsIgnoreCase(fileName)) {
                                continue;
                            }

                            File file = new File(dataDir, fileName);
                            if (file.exists() && file.canRead()) {
                                String md5 = Coder.md5OfFile(file);
                                String value = configObj.getString(fileName);
                                // The comparison is case-sensitive, so expected digests must use
                                // the same letter case as the output of Coder.md5OfFile.
                                if (value != null && value.equals(md5)) {
                                    result = true;
                                } else {
                                    result = false;
                                    if (Log.isDebug()) {
                                        Log.i(SyncResourceUtils.class.getSimpleName(), "checkResource, key: " + fileName + ", value: " + value + " is failure.");
                                    }
                                    break;
                                }
                            } else {
                                result = false;
                                break;
                            }
                        }
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } catch (Exception e) {
                // An unreadable config file or invalid JSON lands here and also gives false.
                result = false;
                if (Log.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    // 用公钥解密数据，并截取其中的 JSON 部分解析为对象
    public static <T> T decodeSecureJson(String secureJson, Class<T> cls) {
        // Stays null for empty input, any decoding, decryption or parsing failure, or decrypted
        // text without a matching brace pair.
        T data = null;
        if (!TextUtils.isEmpty(secureJson)) {
            try {
                String pubkey = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAkkk1ax/5B4f2MWxZHsE6u9ma5b0Z0UHJKRIAUnLzYqrl8OlOa6S2PwUN/r1PYO3p4q8mPAZDOiffnXKdqyqTymfnEFAi1m8npvKoqizjOUBdge3dnjspTuZzgpulqfcECjD5xsWJQhY7vHhokK3TYtZcWjaYBFLlNkbqtP6QZHSNyYYtmtUB9PjI+UUKyWZJZobAURVyIDH1n8gO1PPns94uSvl+B5ZOXkWr5E9YAaVrvl09MMcfSfwqtlsIb6gHDieas8xItrzyMMDuGONcbG+SQV5VyM0zy5UxsTs/naa4sjX71SS0cm4lp8sq59xGULyWi05wsxUa/xVKwSOCEG4jTd7eQFNtmrdr7qQ8mcKG9iETJe6eFEgBCbUgV9OFeEiPDcUkXe9Gl+yj5P6oriEFD6bIMEQXS8fqxnt7A+7BGNK5E7lVccYqGBmV4QN/xif3i4eWs4oecDuU88wWZINXOwpNgsYMeBRcs296akrt/On7hao88mJKffbXwyna7zZgDRdmzfyXmP771PQvv+1gFd4U8KT3I/qASD9E8KLPwFMiTxmPIRXVbxmnhOUP32esBhABEQB9SUmsZAa2jA1fPkhUEEovgA1xlH3khs/OKdlRfppbUEoYpdcmVIVU720hnAZzrPZ5uAkmA0Vq2z1pIpponyT7GB0G5L5vajMCAwEAAQ==";
                byte[] bytes = Coder.decryptWithPublicKey(pubkey, Coder.base64Decode(secureJson));
                // The bytes are decoded with the platform default charset, which on Android is
                // UTF-8.
                String secureJsonStr = new String(bytes);
                // Keeps the span from the first { to the last }, dropping any text around the
                // JSON; for example xx{"a":1}yy yields {"a":1}.
                int startIndex = secureJsonStr.indexOf("{");
                int endIndex = secureJsonStr.lastIndexOf("}");
                if (startIndex >= 0 && endIndex > startIndex) {
                    String json = secureJsonStr.substring(startIndex, endIndex + 1);
                    if (Log.isDebug()) {
                        Log.i(cls.getSimpleName(), "dataSecret: " + json);
                    }
                    data = GsonUtils.fromJson(json, cls);
                }
            } catch (Exception e) {
                if (Log.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
}
